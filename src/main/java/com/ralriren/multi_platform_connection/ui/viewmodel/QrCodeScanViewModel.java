/*
 * Signals that the camera may be initialized by setting a ConsumableData holding true. The value
 * is only ever set to true, never to false.
 */
package com.ralriren.multi_platform_connection.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.xx.videoplayer.util.ConsumableData;

public class QrCodeScanViewModel extends AndroidViewModel {
    public final MutableLiveData<ConsumableData<Boolean>> canInitCameraLiveData = new MutableLiveData<>();

    public QrCodeScanViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<ConsumableData<Boolean>> getCanInitCamera() {
        return canInitCameraLiveData;
    }

    public void handleInitCamera() {
        // setValue requires the main thread, so this must be called from the UI thread.
        canInitCameraLiveData.setValue(new ConsumableData<>(true));
    }
}
