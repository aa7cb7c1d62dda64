/*
 * Runs the startup permission check on a background executor and posts the outcome as a one-shot
 * integer code for SplashActivity.handleCheckPermissionGrantCode. checkAllPermissions posts 1 when
 * base permissions are missing and storage permission is not held. It posts 2 when none are
 * missing but MiuiUtils.canConnectToNetCard() is false. It posts 0 otherwise, including when base
 * permissions are missing but storage permission is held.
 */
package com.ralriren.ui;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.util.AppExecutors;
import app.util.MiuiUtils;
import app.util.OneShotHolder;
import app.util.StoragePermissions;

public class SplashViewModel extends AndroidViewModel {
    public MutableLiveData<OneShotHolder<Integer>> permissionGrantState = new MutableLiveData<>();

    public SplashViewModel(@NonNull Application application) {
        super(application);
    }

    public void checkAllPermissions() {
        AppExecutors.getInstance().localScanIo().execute(() -> {
            String[] needRequestBasePermissions = StoragePermissions.needRequestBasePermissions(getApplication());
            if (needRequestBasePermissions != null && needRequestBasePermissions.length > 0) {
                permissionGrantState.postValue(new OneShotHolder<>(StoragePermissions.hasStoragePermission() ? 0 : 1));
            } else {
                if (!MiuiUtils.canConnectToNetCard()) {
                    permissionGrantState.postValue(new OneShotHolder<>(2));
                } else {
                    permissionGrantState.postValue(new OneShotHolder<>(0));
                }
            }
        });
    }

    public LiveData<OneShotHolder<Integer>> getPermissionGrant() {
        return permissionGrantState;
    }
}
