/*
 * Holds the latest typed key and publishes it as the current key when run. The caller schedules
 * run after getStartSearchDelayTime. checkSearchKeyValid accepts a result only if its key matches
 * both the published key and the latest wanted key.
 */
package app.search2;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

/**
 * search key input changed control.
 */
public class SearchKeyDebouncer implements Runnable {

    public String wantSearchKey;
    public MutableLiveData<String> currentSearchKeyLiveData = new MutableLiveData<>();

    public MutableLiveData<String> getCurrentSearchKeyLiveData() {
        return currentSearchKeyLiveData;
    }

    public void setWantSearchKey(String wantSearchKey) {
        this.wantSearchKey = wantSearchKey;
    }

    public String getCurrentSearchKey() {
        return currentSearchKeyLiveData.getValue();
    }

    /**
     * An empty or null key is published at once. Any other key waits 300, in whatever unit the
     * caller's scheduler uses.
     */
    public long getStartSearchDelayTime() {
        if (TextUtils.isEmpty(wantSearchKey)) {
            return 0;
        }
        return 300;
    }

    @Override
    public void run() {
        // LiveData.setValue must run on the main thread, so run has to be posted there.
        currentSearchKeyLiveData.setValue(wantSearchKey);
    }

    public boolean checkSearchKeyValid(String key) {
        // 当前搜索的词是这个key
        // 我最后想搜索的词也是这个key
        // 那么，这个key所触发的搜索请求就是对的。
        return TextUtils.equals(getCurrentSearchKey(), key) && TextUtils.equals(wantSearchKey, key);
    }
}
