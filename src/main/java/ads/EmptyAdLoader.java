/*
 * Loader that always yields no ad. It emits null as soon as it is observed and has a no-op
 * forceLoadAndCache, so callers fall through to their fallback path.
 */
package ads;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.appinfo.AppInfo;

public class EmptyAdLoader extends AdLoader<String> {

    @Override
    public LiveData<AppInfo> load(String s, Context context) {
        MutableLiveData<AppInfo> liveData = new MediatorLiveData<>();
        // An explicit null emission lets observers react immediately rather than wait forever.
        liveData.setValue(null);
        return liveData;
    }

    @Override
    public void forceLoadAndCache(String s, Context context) {

    }
}
