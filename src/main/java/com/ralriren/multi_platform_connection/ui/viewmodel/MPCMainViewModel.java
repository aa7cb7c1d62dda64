/*
 * Checks the join preconditions asynchronously and publishes the boolean result wrapped in
 * ConsumableData. When the ViewModel is cleared, it stops the service server and then clears the
 * client-side ConnectionManager.
 */
package com.ralriren.multi_platform_connection.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralriren.multi_platform_connection.service.ConnectServiceManager;
import com.xx.videoplayer.util.ConsumableData;

import connection.ConnectionManager;

import precondition.PreConditionChecker;

public class MPCMainViewModel extends AndroidViewModel {

    public final MutableLiveData<ConsumableData<Boolean>> checkPreconditionsLiveData = new MutableLiveData<>();

    public MPCMainViewModel(@NonNull Application application) {
        super(application);
    }

    public void checkPreconditions() {
        // LiveData.setValue must run on the main thread, so this relies on the checker invoking
        // the callback there.
        PreConditionChecker.joinPreConditionsReady(canJoin -> {
            checkPreconditionsLiveData.setValue(new ConsumableData<>(canJoin));
        });
    }

    public LiveData<ConsumableData<Boolean>> getCheckPreconditionsReady() {
        return checkPreconditionsLiveData;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // The server is stopped before the client connection manager is cleared.
        ConnectServiceManager.getInstance().stopServiceServer();
        // 回收 client端
        ConnectionManager.getInstance().clear();
    }
}
