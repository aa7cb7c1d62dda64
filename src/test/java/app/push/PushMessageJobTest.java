/*
 * Drives push messages end to end. Broadcasts shaped like incoming push data are sent to the app's
 * own package, and the test then waits on the notification manager shadow and on
 * PushMessageRepository until the receiver has stored, shown and timestamped the messages. push
 * builds the common extras with an expiry an hour ahead, shown finds a posted notification by its
 * title, and startWithWebView grants the notification permission and registers a web view package.
 * The first test covers channels, duplicate and expired messages, taps and the pre-Android-12
 * upgrade layout; the second checks that a tap carries its own message's URL.
 */
package app.push;

import static com.ralriren.db.DataTestSupport.off;
import static com.ralriren.db.DataTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralriren.dao.entity.PushMessageEntity;
import com.ralriren.db.AppDatabase;
import com.ralriren.db.DataTestSupport;
import com.ralriren.manager.UpgradePushHandler;
import com.ralriren.ui.SplashActivity;
import com.ralriren.webview.DymicIconWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import app.importer.UpgradeNotifier;
import app.res2.Drawable2;
import app.res2.ResourceIds;

import notification.NotificationChannels;

/**
 * Job: push messages. The app's channels are made at start; a pushed message (the data payload
 * the receiver gets) is stored in tb_push once and shown as a notification (on the "event" channel,
 * an upgrade on "update");
 * a tap is counted (StatisticsUpdateClick), brings up the app and, for an H5 message, opens its page.
 * Before Android 12 the upgrade notice shows in its own views.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageJobTest {

    private static Intent push(String type, String mid, String title) {
        // expire is in seconds since the epoch, set to now plus 3600 so the message is still
        // valid; desc is the title plus " details", which the upgrade view check relies on.
        return new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setPackage("com.pelnotra.mena")
                .putExtra("type", type)
                .putExtra("x_mid", mid)
                .putExtra("title", title)
                .putExtra("desc", title + " details")
                .putExtra("expire", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
    }

    private static Notification shown(NotificationManager notifications, String title) {
        // Matching is done on EXTRA_TITLE; String.valueOf turns a missing title into the text
        // null, which no test title equals. The first match is returned.
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return n;
            }
        }
        return null;
    }

    /** The app started with notifications allowed and a system web view to open H5 pages in. */
    private static Application startWithWebView() {
        Application context = DataTestSupport.start();
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        // The H5 tap opens DymicIconWebViewActivity, so a current web view package is registered
        // before any push arrives.
        ShadowWebView.setCurrentWebViewPackage(webView);
        return context;
    }

    @Test
    public void pushedMessagesAreStoredShownAndTheirTapsCounted() throws Exception {
        Application context = startWithWebView();
        NotificationManager notifications = context.getSystemService(NotificationManager.class);

        // Channels are created before any push, so their importances can be read and the
        // notifications land on existing channel ids.
        NotificationChannels.CreateNotificationChannel(context);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications.getNotificationChannel("event").getImportance());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications.getNotificationChannel("update").getImportance());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, notifications.getNotificationChannel("download").getImportance());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, notifications.getNotificationChannel("function").getImportance());
        assertNotNull(notifications.getNotificationChannel("MusicPlayer"));

        // an H5 message, an action message and an upgrade message (no upgrade entry is on screen)
        UpgradePushHandler.setUpgradeItemIsShowing(false);
        // Type 5 carries its page address in param1; type 4 is a plain action message, and type 2
        // carries the upgrade details as JSON in instruction.
        context.sendBroadcast(push("5", "m-h5", "New charts").putExtra("param1", "https://app-site.example/charts").putExtra("param3", "1"));
        context.sendBroadcast(push("4", "m-action", "Your playlist is ready"));
        context.sendBroadcast(push("2", "m-upgrade", "Update available")
                .putExtra("instruction", "{\"upgradeAppInfo\":{\"appver\":1316,\"channel\":\"gp\",\"srctype\":1}}"));
        // The broadcasts are handled asynchronously, so the test waits until all three titles have
        // been posted.
        waitFor("all shown", () -> shown(notifications, "New charts") != null && shown(notifications, "Your playlist is ready") != null
                && shown(notifications, "Update available") != null);
        assertEquals("update", shown(notifications, "Update available").getChannelId());
        PushMessageRepository messages = PushMessageRepository.getInstance(AppDatabase.getInstance(context));
        // The notify time is written to the stored message after posting, so it is waited for
        // separately rather than read at once.
        waitFor("the show noted", () -> messages.getMessage("m-h5").getNotifyTime() > 0);
        // off returns the value its block reads from the repository; the type stored for m-h5 is
        // the integer parsed from the type extra, 5.
        assertEquals(5, off(() -> messages.getMessage("m-h5").getType()).intValue());
        Notification h5 = shown(notifications, "New charts");
        assertEquals("event", h5.getChannelId());

        // the same message again is not shown twice; an expired one is not shown
        int count = shadowOf(notifications).getAllNotifications().size();
        // Re-sending m-h5 must not post again, and m-old expires at 1000 seconds after the epoch,
        // long past. m-last goes last, so once it shows, the two before it are taken as handled.
        context.sendBroadcast(push("5", "m-h5", "New charts"));
        context.sendBroadcast(push("4", "m-old", "Old news").putExtra("expire", "1000"));
        context.sendBroadcast(push("4", "m-last", "Last one"));
        waitFor("the last one shown", () -> shown(notifications, "Last one") != null);
        // Only m-last adds a notification; for example, 3 posted before means 4 now.
        assertEquals(count + 1, shadowOf(notifications).getAllNotifications().size());
        // The expired message is not even stored, not just hidden.
        assertTrue(off(() -> messages.getMessage("m-old") == null));

        // a tap: counted, the app comes up, the H5 page opens in the app's web view
        h5.contentIntent.send();
        // Sending the pending intent records a click time on the stored message before the
        // activities are checked.
        waitFor("the tap counted", () -> messages.getMessage("m-h5").getClickTime() > 0);
        Intent page = shadowOf(context).getNextStartedActivity();
        assertEquals(DymicIconWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page address arrives as the url extra and is the same value sent in param1.
        assertEquals("https://app-site.example/charts", page.getStringExtra("url"));
        assertEquals(SplashActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());

        // on Android 10 (below 11 and 12) the upgrade notice has the app icon and its own views (title, text)
        PushMessageEntity upgrade = off(() -> messages.getMessage("m-upgrade"));
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to Q by reflection so UpgradeNotifier takes its pre-Android-12 path;
        // the finally block restores the real level even if createNotification throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            new UpgradeNotifier(context, upgrade, null).createNotification();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The notice is looked up under the identity hash code of the entity's x_mid string.
        // Identity hashes differ between equal strings, so this is the same instance the entity
        // holds.
        Notification own = shadowOf(notifications).getNotification(System.identityHashCode(upgrade.getX_mid()));
        assertEquals(Drawable2.ic_launcher, own.getSmallIcon().getResId());
        // The RemoteViews are inflated into a throwaway FrameLayout so their text views can be
        // found by id.
        View views = own.contentView.apply(context, new FrameLayout(context));
        assertEquals("Update available", ((TextView) views.findViewById(ResourceIds.update_title)).getText().toString());
        // The body is the desc extra, which push built as the title plus " details".
        assertEquals("Update available details", ((TextView) views.findViewById(ResourceIds.update_tv)).getText().toString());
    }

    @Test
    public void aTapOnTheLaterOfTwoH5MessagesOpensItsOwnPage() throws Exception {
        Application context = startWithWebView();
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        NotificationChannels.CreateNotificationChannel(context);

        context.sendBroadcast(push("5", "m-news", "News").putExtra("param1", "https://app-site.example/news").putExtra("param3", "1"));
        waitFor("the first shown", () -> shown(notifications, "News") != null);
        // The second message is sent only after the first is shown, so both notifications are
        // posted when the tap happens.
        context.sendBroadcast(push("5", "m-top", "Top songs").putExtra("param1", "https://app-site.example/top").putExtra("param3", "1"));
        waitFor("the second shown", () -> shown(notifications, "Top songs") != null);

        // The tap on the later notification must open m-top's address even though the earlier H5
        // notification is still posted.
        shown(notifications, "Top songs").contentIntent.send();
        PushMessageRepository messages = PushMessageRepository.getInstance(AppDatabase.getInstance(context));
        waitFor("the tap counted", () -> messages.getMessage("m-top").getClickTime() > 0);
        assertEquals("https://app-site.example/top", shadowOf(context).getNextStartedActivity().getStringExtra("url"));
    }
}
