/*
 * Shows a general push message as a notification, taking the title, text, icon URL, sound and
 * vibration straight from a PushMessageEntity; tapping it sends the common push action.
 */
package notification;

import android.content.Context;
import android.content.Intent;

import com.ralriren.dao.entity.PushMessageEntity;

/**
 * 通用类型的push通知
 */
public class CommonPushNotification extends BaseNotification<PushMessageEntity> {


    public CommonPushNotification(Context context, PushMessageEntity pushMessageEntity) {
        super(context, pushMessageEntity);
    }

    @Override
    public void createNotification() {
        super.createNotification();
    }

    @Override
    public void fillIntent(Intent intent) {
        super.fillIntent(intent);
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
    public String pendingIntentAction() {
        return "com.pelnotra.mena.notification.FB_PUSH_COMMON";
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
        // The id comes from the identity of the x_mid String object, not from its text, so two
        // equal strings held in different objects usually give different ids. A null x_mid gives
        // 0.
        return System.identityHashCode(data.getX_mid());
    }

    @Override
    public String getIconUrl() {
        return data.getIconurl();
    }
}
