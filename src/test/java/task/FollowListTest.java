/*
 * Installs two packages in the shadow package manager, one as a user app and one flagged as a
 * system app, then runs GetFollowTask. The follow_list preference must hold three names, one of
 * which is not installed. FollowedInstallEvent's pns_hit must list only the followed package
 * installed without FLAG_SYSTEM.
 */
package task;

import static com.ralriren.db.DataTestSupport.off;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Set;

import app.net.OnlineTestSupport;
import app.postevent.FollowedInstallEvent;
import app.prefs.PreferenceManager;

/** The followed apps (flw /appFollow) are kept, and those the user installed are reported (FollowedInstallEvent). */
@RunWith(RobolectricTestRunner.class)
public class FollowListTest {

    /**
     * Registers a package with the given ApplicationInfo flags: 0 for a user-installed app,
     * FLAG_SYSTEM for one that is part of the system.
     */
    private static void install(Context context, String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void followedAppsAreKeptAndTheInstalledOnesReported() {
        Application app = OnlineTestSupport.start();
        install(app, "com.example.radio", 0);
        install(app, "com.example.tuner", ApplicationInfo.FLAG_SYSTEM);

        off(() -> {
            new GetFollowTask(app).doRun();
            return null;
        });
        // Set.of ignores order, so the check does not depend on how the list was stored.
        assertEquals(Set.of("com.example.radio", "com.example.podcasts", "com.example.tuner"), PreferenceManager.getStringSetV2("follow_list"));

        // the installs report names the followed apps the user installed (not the system one)
        assertEquals(List.of("com.example.radio"), new FollowedInstallEvent("").createData().get("pns_hit"));
    }
}
