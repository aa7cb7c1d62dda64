/*
 * Treats non-empty scene names prefixed "i_" as internal notification scenes.
 */
package app.ads2;

import android.text.TextUtils;

public class NotificationScene {


    public static boolean isInternalNotificationScene(String scene){

        return !TextUtils.isEmpty(scene) && scene.startsWith("i_");
    }
}
