package connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ralriren.multi_platform_connection.qr.XQRCodeAnalyzer;
import com.ralriren.multi_platform_connection.ui.event.HandshakeEvent;
import com.ralriren.multi_platform_connection.ui.viewmodel.JoinEventViewModel;
import com.ralriren.multi_platform_connection.ui.viewmodel.QrCodeScanResultViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.util.StorageHelper;
import pcpeer.PcPeer;
import pcpeer.QrCameraFrames;
import qrcode.ConnectItem;
import qrcode.QRCodeResultListener;
import repository.ResItem;
import repository.ResRepository;

/**
 * Job 82: the camera sees the PC's QR code, the phone joins the PC's session through its own local
 * web server, and a file the PC sends lands in the app's storage and in the received list.
 */
@RunWith(RobolectricTestRunner.class)
public class PcReceiveFileTest {
    private final PcPeer pc = new PcPeer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        app = RuntimeEnvironment.getApplication();
        StorageHelper.initContext(app, true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        pc.start();
    }

    @After
    public void tearDown() {
        pc.stop();
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void scanConnectAndReceiveAFile() throws Exception {
        List<String> scanned = new ArrayList<>();
        XQRCodeAnalyzer analyzer = new XQRCodeAnalyzer(new QRCodeResultListener() {
            @Override
            public void onAnalyzerResult(String result) {
                scanned.add(result);
            }

            @Override
            public void onAnalyzerError(String reason) {
            }
        }, Runnable::run);
        QrCameraFrames.feed(analyzer, pc.qrText("HomeWifi"));
        assertEquals(List.of(pc.qrText("HomeWifi")), scanned);

        ConnectItem item = new QrCodeScanResultViewModel(app).acceptResult(scanned.get(0));
        assertNotNull(item);
        JoinEventViewModel join = new JoinEventViewModel(app);
        AtomicReference<HandshakeEvent> result = new AtomicReference<>();
        join.getPoster().asLiveData().observeForever(result::set);
        join.doHandshake(item);
        waitFor(() -> result.get() != null);
        assertTrue(result.get().isSuccess());
        assertEquals(1, ConnectionManager.getInstance().getOtherClientsCount());

        byte[] song = "ID3 a song from the PC".getBytes();
        List<List<ResItem>> received = new ArrayList<>();
        ResRepository.getInstance().loadRes("audio", 0).observeForever(received::add);
        assertEquals(0, pc.sendFile("song.mp3", "audio", song));
        waitFor(() -> !pc.acks.isEmpty());

        assertEquals(0, pc.acks.get(0).get("result_code").getAsInt());
        ResItem item0 = received.get(received.size() - 1).get(0);
        assertEquals("song.mp3", item0.getCompatName());
        File saved = new File(item0.getRealSavedPath());
        assertEquals(new File(StorageHelper.getXExternalFilesDir(), "mpc/audio/song.mp3"), saved);
        assertArrayEquals(song, Files.readAllBytes(saved.toPath()));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
