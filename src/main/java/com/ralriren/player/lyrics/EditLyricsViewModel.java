/*
 * Turns a lyrics path into a LiveData of the stored lyrics entity for that path. loadLyricByPath
 * sets the path, and switchMap moves resultLiveData over to the DAO query for the newest path.
 */
package com.ralriren.player.lyrics;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import app.util.StorageHelper;

import com.ralriren.dao.entity.SimpleLyricsEntity;
import com.ralriren.db.AppDatabase;

public class EditLyricsViewModel extends AndroidViewModel {

    public MutableLiveData<String> inputPathLiveData;
    public LiveData<SimpleLyricsEntity> resultLiveData;

    public EditLyricsViewModel(@NonNull Application application) {
        super(application);
        inputPathLiveData = new MutableLiveData<>();
        // Each new path switches to the lyrics query for that path
        resultLiveData = Transformations.switchMap(inputPathLiveData, input -> {
            // An empty or null path, or a query that throws, yields a LiveData holding null, which
            // the fragment's observer treats as no stored lyrics.
            if (!TextUtils.isEmpty(input)) {
                try {
                    return AppDatabase.getInstance(StorageHelper.getInstance()).lyricsDao().queryLyricsBody(input);
                } catch (Throwable e) {
                    // ignore
                    return new MutableLiveData<>(null);
                }
            } else {
                return new MutableLiveData<>(null);
            }
        });
    }

    public LiveData<SimpleLyricsEntity> getResultLiveData() {
        return resultLiveData;
    }

    public void loadLyricByPath(String lyricsPath) {
        // setValue has to be called on the main thread.
        inputPathLiveData.setValue(lyricsPath);
    }


}
