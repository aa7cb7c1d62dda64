/*
 * Holds the directory list for the grant dialog in a MediatorLiveData. Each reload attaches
 * StorageAuthList.loadData as a one-shot source whose first value is copied over. The first load
 * runs in the constructor, and the list survives configuration changes.
 */
package com.ralriren.ui.auth;

import android.app.Application;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.storage.StorageAuthList;

import com.ralriren.dao.entity.AuthEntity;

import java.util.List;

/**
 * 文件夹列表
 */
@RequiresApi(Build.VERSION_CODES.R)
public class AuthListViewModel extends AndroidViewModel {

	public MediatorLiveData<List<AuthEntity>> allDirectoryLiveData = new MediatorLiveData<>();

	public AuthListViewModel(@NonNull Application application) {
		super(application);

		reload();
	}

	public MutableLiveData<List<AuthEntity>> getAllDirectoryLiveData() {
		return allDirectoryLiveData;
	}

	/**
	 * The source removes itself after its first value, so later emissions from it are ignored.
	 * Each call adds a new source.
	 */
	public void reload(){
		LiveData<List<AuthEntity>> source = StorageAuthList.loadData();
		this.allDirectoryLiveData.addSource(source, value -> {
			allDirectoryLiveData.removeSource(source);
			allDirectoryLiveData.setValue(value);
		});
	}
}
