/*
 * Bound service that returns the same SaverBinder to every client; the binder is created once, in
 * the constructor.
 */
package com.ralriren.opr.saver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import saver.SaverBinder;

public class OProSaverService extends Service {

    public SaverBinder binder;

    public OProSaverService() {
        binder = new SaverBinder();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
