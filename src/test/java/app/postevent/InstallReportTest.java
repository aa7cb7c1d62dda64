/*
 * Installs a fake package backed by a small file in the cache and broadcasts PACKAGE_ADDED for it.
 * It then polls the x_push table until an ad_install row appears, and checks that row's JSON for
 * the package name, the version name and the file's md5.
 */
package app.postevent;

import static com.ralriren.db.DataTestSupport.off;
import static com.ralriren.db.DataTestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;

import com.ralriren.db.AppDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import app.analytics.EventPoster2;
import app.net.Md5Utils;
import app.net.OnlineTestSupport;

/** An app the user installs is reported (the app's ApplicationReceiver queues an AdInstallEvent with the APK's package, version and md5). */
@RunWith(RobolectricTestRunner.class)
public class InstallReportTest {

    /**
     * Returns the content of the first ad_install row, or an empty string when there is none, and
     * the cursor closes with the try block.
     */
    private static String report(Application ctx) {
        try (Cursor c = AppDatabase.getInstance(ctx).query("SELECT event_content FROM x_push WHERE event_id='ad_install'", null)) {
            return c.moveToFirst() ? c.getString(0) : "";
        }
    }

    @Test
    public void anInstalledAppIsReported() throws Exception {
        // OnlineTestSupport supplies fresh repositories and a Wi-Fi network.
        Application ctx = OnlineTestSupport.start();
        // a batch went out just now, so the report waits in the queue for the next one
        EventPoster2.LogEventPoster.updateSyncTime(System.currentTimeMillis());
        File apk = new File(ctx.getCacheDir(), "radio.apk");
        // The bytes are arbitrary, and the md5 check below is computed from this same file.
        Files.write(apk.toPath(), "radio app".getBytes("UTF-8"));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.radio";
        info.versionName = "2.1";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        // sourceDir points at the written file, whose md5 the report must carry.
        shadowOf(ctx.getPackageManager()).installPackage(info);

        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.radio"));
        // The broadcast is sent only once a receiver for it is registered, or it would reach
        // nobody.
        waitFor("the package receiver registered at start", () -> shadowOf(ctx).hasReceiverForIntent(added));
        ctx.sendBroadcast(added);
        waitFor("the install reported", () -> !report(ctx).isEmpty());
        String report = off(() -> report(ctx));
        assertTrue(report, report.contains("\"pn\":\"com.example.radio\"") && report.contains("\"vn\":\"2.1\""));
        assertTrue(report, report.contains("\"md5\":\"" + Md5Utils.computeMd5(apk) + "\""));
    }
}
