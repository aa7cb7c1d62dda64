package com.ralriren.webview.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * The page a web screen shows: its URL and the request headers to load it with. The screen loads
 * the page each time getUrlHeadersLiveData delivers headers; those come from installUrlHeaders,
 * which a screen's own model overrides to add its headers.
 */
public class BaseWebViewViewModel extends AndroidViewModel {
    public final String url;
    public final MediatorLiveData<Map<String, String>> urlHeadersLiveData = new MediatorLiveData<>();
    public boolean headersInstalled;

    public BaseWebViewViewModel(@NonNull Application application, String url) {
        super(application);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public LiveData<Map<String, String>> getUrlHeadersLiveData() {
        if (!headersInstalled) {
            headersInstalled = true;
            LiveData<Map<String, String>> headers = installUrlHeaders();
            urlHeadersLiveData.addSource(headers, map -> {
                urlHeadersLiveData.removeSource(headers);
                urlHeadersLiveData.setValue(map);
            });
        }
        return urlHeadersLiveData;
    }

    /** No extra headers. */
    public LiveData<Map<String, String>> installUrlHeaders() {
        return new MutableLiveData<>(new HashMap<>());
    }
}
