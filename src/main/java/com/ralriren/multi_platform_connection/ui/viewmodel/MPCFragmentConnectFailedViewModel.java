/*
 * Stops the connection service server as soon as this failure-screen ViewModel is built, so the
 * server side takes no further requests. onCleared only delegates to the superclass.
 */
package com.ralriren.multi_platform_connection.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.ralriren.multi_platform_connection.service.ConnectServiceManager;

public class MPCFragmentConnectFailedViewModel extends AndroidViewModel {
    public MPCFragmentConnectFailedViewModel(@NonNull Application application) {
        super(application);
        // 清掉这个server 相当于让server端不能再接受请求
        ConnectServiceManager.getInstance().stopServiceServer();
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }
}
