/*
 * Holds one app-wide live-data channel that carries permission item strings, each wrapped in a
 * OneShotHolder, to whoever observes it.
 */
package com.xx.videoplayer.util;

import app.util.MutableLiveData2;
import app.util.OneShotHolder;

public class PermissionItemNotifier {

    public static MutableLiveData2<OneShotHolder<String>> permissionItemLiveData = new MutableLiveData2<>();

    public static MutableLiveData2<OneShotHolder<String>> getPermissionItemLiveData() {
        return permissionItemLiveData;
    }

    public static void setPermissionItemLiveData(String permissionItem) {
        // Each call wraps the item in a fresh holder, so every post is a new value.
        permissionItemLiveData.postValue(new OneShotHolder<>(permissionItem));
    }
}
