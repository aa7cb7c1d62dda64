/*
 * Abstract contract for ad loaders: load returns observable AppInfo for an input, while
 * forceLoadAndCache preloads without returning anything.
 */
package ads;

import android.content.Context;

import androidx.lifecycle.LiveData;

import app.appinfo.AppInfo;

public abstract class AdLoader<D> {

    public abstract LiveData<AppInfo> load(D input, Context context);

    public abstract void forceLoadAndCache(D input, Context context);
}
