package app.data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.util.AppExecutors;
import app.util.DeviceInfo3;
import app.util.GsonProvider;
import app.util.OneShotHolder;
import app.util.StorageHelper;

/**
 * The text of the hidden "Device Info" dialog: the device and app details the app sends as its
 * public request header, as JSON. Each load posts a new one-shot value.
 */
public class VersionDetailRepository {
    private final MutableLiveData<OneShotHolder<String>> detail = new MutableLiveData<>();

    public LiveData<OneShotHolder<String>> asLiveData() {
        return detail;
    }

    public void loadDetailInfo() {
        AppExecutors.getInstance().localScanIo().execute(() -> detail.postValue(new OneShotHolder<>(
                GsonProvider.getGson().toJson(DeviceInfo3.getDevicePublicJson(StorageHelper.getInstance())))));
    }
}
