/*
 * Shows a push message that points at a web page. It uses the same entity fields as the common
 * push, with its own action and two extra intent values.
 */
package notification;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.ralriren.dao.entity.PushMessageEntity;

/**
 * h5 push创建通知，根据传入数据创建
 */

public class H5PushNotification extends BaseNotification<PushMessageEntity> {

    public H5PushNotification(Context context, PushMessageEntity data) {
        super(context, data);
    }

    @Override
    public void createNotification() {
        super.createNotification();
    }

    @Override
    public void fillIntent(@NonNull Intent intent) {
        super.fillIntent(intent);
        // param1 goes out as h5_url and param3 as h5_jump; param2 is not read. Both extras are
        // added after x_mid in the broadcast intent, and a null param is put as a null extra.
        intent.putExtra("h5_url", data.getParam1());
        intent.putExtra("h5_jump", data.getParam3());
    }

    @Override
    public CharSequence getTitle() {
        return data.getTitle();
    }

    @Override
    public String getX_mid() {
        return data.getX_mid();
    }

    @Override
    public CharSequence getDesc() {
        return data.getDesc();
    }

    @Override
    public boolean isViberate() {
        return data.isViberate();
    }

    @Override
    public boolean isSound() {
        return data.isSound();
    }

    @Override
    public int notificationId() {
        return System.identityHashCode(data.getX_mid());
    }

    @Override
    public String pendingIntentAction() {
        return "com.pelnotra.mena.notification.FB_PUSH_H5";
    }

    @Override
    public String getIconUrl() {
        return data.getIconurl();
    }
}
