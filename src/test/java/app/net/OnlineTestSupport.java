package app.net;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.ralriren.db.DataTestSupport;

import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import app.ad.dao.AdRepository;
import app.analytics.EventPoster2;
import app.netdata.NetApiRepository;
import app.valdevex.WorkScheduler;

/**
 * Test set-up for the jobs that talk to the server stand-in: the app's context with fresh databases
 * (the repositories and the WorkManager an earlier test left are dropped), on a working Wi-Fi as a device reports it
 * (Robolectric's default network has no type name, and WorkManager's network constraint asks for
 * validated internet), and a WorkManager of this app (an earlier test's one keeps its enqueued work,
 * whose delays went with that test's main looper, so KEEP would add no new work).
 */
public final class OnlineTestSupport {
    private OnlineTestSupport() {
    }

    public static Application start() {
        Application app = DataTestSupport.start();
        ReflectionHelpers.setStaticField(NetApiRepository.class, "instance", null);
        ReflectionHelpers.setStaticField(AdRepository.class, "instance", null);
        EventPoster2.PosterBase.dao = null;
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        WorkScheduler.getInstance().workManager = WorkManager.getInstance(app);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
        // WorkManager too: one that an earlier test's app started watches that app's network
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        WorkScheduler.getInstance().workManager = WorkManager.getInstance(app);
        return app;
    }
}
