/*
 * Keeps the paging state that list view models share: a loading flag, a last-page flag and a page
 * counter starting at 1. loadMore advances the page and calls the subclass's loadData only when no
 * load is running and more data is available.
 */
package com.ralriren.ui.discover.viewmodel;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import app.util.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class DiscoverBaseViewModel extends AndroidViewModel {

    public AtomicBoolean isLoading = new AtomicBoolean(false);
    public AtomicBoolean hasNoMore = new AtomicBoolean(false);
    public AtomicInteger pageIndex = new AtomicInteger(1);
    // The same page counter and last-page flag under the names the fixed-page view models use.
    public final AtomicInteger pageNo = pageIndex;
    public final AtomicBoolean noMoreData = hasNoMore;

    public DiscoverBaseViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Does nothing here; subclasses override it to fetch the page numbered pageIndex.
     */
    public void loadData() {
    }

    public void loadMore(){
        if (LogUtils.debugEnabled) {
            Log.d("ViewModel", "loadMoreSongs isLoadingMore=" + isLoading.get() + ",hasNoMore=" + hasNoMore.get());
        }

        if (!isLoading.get() && !hasNoMore.get() && !hasNoMore.get()) {
            // The page is advanced before loadData runs, so loadData fetches the next page; from
            // the start value of 1, the first loadMore asks for page 2.
            pageIndex.incrementAndGet();
            loadData();
        }
    }
}
