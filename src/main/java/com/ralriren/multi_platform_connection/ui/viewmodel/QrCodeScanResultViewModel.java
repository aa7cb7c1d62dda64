/*
 * Turns scanned QR text into a ConnectItem through QrParser and publishes an accepted item through
 * LiveData. acceptResult only parses and publishes nothing; the caller decides whether to pass the
 * item on to setOKResult.
 */
package com.ralriren.multi_platform_connection.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.xx.videoplayer.util.ConsumableData;

import qrcode.QrParser;
import qrcode.ConnectItem;

public class QrCodeScanResultViewModel extends AndroidViewModel {

    public final MutableLiveData<ConsumableData<ConnectItem>> connectItemLiveData = new MutableLiveData<>();

    public QrCodeScanResultViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<ConsumableData<ConnectItem>> getConnectItemLiveData() {
        return connectItemLiveData;
    }

    public ConnectItem acceptResult(String result) {
        return QrParser.fromQrScannedUrl(result);
    }

    public void setOKResult(ConnectItem item) {
        // Each call wraps the item in a new ConsumableData and sets it, so observers are notified
        // even when the same item is accepted twice.
        connectItemLiveData.setValue(new ConsumableData<>(item));
    }
}
