/*
 * Drives the connect-to-PC flow end to end under Robolectric, against a PcPeer that is started
 * before each test and stopped after it. Both tests go through openAndScan, which opens the
 * connect screen, taps scan and feeds the QR text to the scan fragment's analyzer. waitFor then
 * runs the main looper in real time until the expected fragment shows. One test checks the
 * session, the PC's acknowledgement, the connected screen's count, the repository entry and the
 * bytes on disk. The other stops the PC before scanning and checks the failed screen's reason.
 * ConnectionManager is a singleton shared by both tests, so tearDown clears it.
 */
package connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.ralriren.multi_platform_connection.R;
import com.ralriren.multi_platform_connection.qr.XQRCodeAnalyzer;
import com.ralriren.multi_platform_connection.ui.MPCConnectFailedFragment;
import com.ralriren.multi_platform_connection.ui.MPCConnectedFragment;
import com.ralriren.multi_platform_connection.ui.MPCMainNavFragment;
import com.ralriren.multi_platform_connection.ui.MPCNormalFragment;
import com.ralriren.multi_platform_connection.ui.MPCQrScanFragment;
import com.ralriren.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.net.OnlineTestSupport;
import app.util.AppExecutors;
import app.util.StorageHelper;
import pcpeer.PcPeer;
import pcpeer.QrCameraFrames;
import repository.ResItem;
import repository.ResRepository;

/**
 * From the connect-PC screen (opened through its entry, MPCMainNavFragment.safeShow) the user scans the PC's QR code (the camera's frames come from a
 * stand-in), the phone joins the PC's session through its own local web server, and a file the PC
 * sends lands in the app's storage, in the received list and in the connected screen's count.
 */
@RunWith(RobolectricTestRunner.class)
public class PcReceiveFileTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own peer, started in setUp.
     */
    private final PcPeer pc = new PcPeer();
    private Application application;

    @Before
    public void setUp() throws Exception {
        // Set before the app starts and cleared in tearDown, so the property holds only while one
        // of this class's tests runs.
        System.setProperty("robolectric.bindRealServices", "true");
        application = OnlineTestSupport.start();
        // The PC must be listening before a test builds its QR text or scans.
        pc.start();
    }

    @After
    public void tearDown() {
        pc.stop();
        // As closing the connect-PC screen does: the next test starts without a session.
        ConnectionManager.getInstance().clear();
        // Removes the property set in setUp, so it does not carry over to later test classes in
        // the same JVM.
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void scanConnectAndReceiveAFile() throws Exception {
        // The connected screen is reached asynchronously after the scan, so the test polls for it
        // instead of checking at once.
        MPCMainNavFragment main = openAndScan(pc.qrText("HomeWifi"));
        waitFor(() -> main.getCurrentFragment() instanceof MPCConnectedFragment);
        // Once connected, the session holds exactly one other client, the PC.
        assertEquals(1, ConnectionManager.getInstance().getOtherClientsCount());
        MPCConnectedFragment connected = (MPCConnectedFragment) main.getCurrentFragment();

        // Arbitrary bytes, compared byte for byte at the end to show the file is stored unchanged.
        byte[] song = "ID3 a song from the PC".getBytes();
        // The test expects sendFile to return 0; the phone's acknowledgement arrives later, in
        // pc.acks.
        assertEquals(0, pc.sendFile("song.mp3", "audio", song));
        waitFor(() -> !pc.acks.isEmpty());
        // A result_code of 0 in the first acknowledgement is the phone's answer to this file.
        assertEquals(0, pc.acks.get(0).get("result_code").getAsInt());
        // Built from the same resource the screen formats, with "1" as the argument, so the check
        // does not depend on the string's wording.
        String one = String.format(application.getString(R.string.mpc_has_received), "1");
        waitFor(() -> one.contentEquals(connected.binding.musicCountCountTv.getText()));

        List<List<ResItem>> received = new ArrayList<>();
        // observeForever records every emission; idling the main looper delivers pending values,
        // and the last list recorded is the newest state.
        ResRepository.getInstance().loadRes("audio", 0).observeForever(received::add);
        shadowOf(Looper.getMainLooper()).idle();
        // If nothing had been delivered, size() - 1 would be -1 and the get would throw.
        ResItem item0 = received.get(received.size() - 1).get(0);
        assertEquals("song.mp3", item0.getCompatName());
        File saved = new File(item0.getRealSavedPath());
        // The file is expected under mpc/audio in the app's external files dir, keeping the name
        // the PC sent.
        assertEquals(new File(StorageHelper.getXExternalFilesDir(), "mpc/audio/song.mp3"), saved);
        assertArrayEquals(song, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aPcThatIsGoneEndsOnTheFailedScreenWithTheReason() throws Exception {
        // The QR text is built while the peer runs, and the peer is then stopped, so the code
        // points at a PC that no longer answers.
        String qr = pc.qrText("");
        pc.stop();
        MPCMainNavFragment main = openAndScan(qr);
        waitFor(() -> main.getCurrentFragment() instanceof MPCConnectFailedFragment);
        MPCConnectFailedFragment failed = (MPCConnectFailedFragment) main.getCurrentFragment();
        // The reason shown is the server-not-open one, formatted into the failed description the
        // same way the screen formats it.
        assertEquals(String.format(application.getString(R.string.mpc_connect_failed_des),
                application.getString(R.string.mpc_connect_failed_reason_server_not_open)),
                failed.binding.connectedFailedReasonTv.getText().toString());
        // A failed connection leaves no other client in the session.
        assertEquals(0, ConnectionManager.getInstance().getOtherClientsCount());
    }

    /** The module's entry opens the connect-PC screen over the main screen; its scan button opens the camera. */
    private MPCMainNavFragment openAndScan(String qrText) throws Exception {
        // Granted before the activity is built, so none of these permissions needs to be requested
        // during the flow.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.POST_NOTIFICATIONS);
        // windowFocusChanged(true) gives the window focus as a foreground screen has, and the idle
        // runs the main-thread work that setup posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();
        // safeShow adds the fragment under TAG, which is how it is looked up next; the idle that
        // follows makes MPCNormalFragment current before its scan button is clicked.
        MPCMainNavFragment.safeShow(activity);
        MPCMainNavFragment main = (MPCMainNavFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MPCMainNavFragment.TAG);
        shadowOf(Looper.getMainLooper()).idle();
        ((MPCNormalFragment) main.getCurrentFragment()).binding.scanButton.performClick();
        // The scan screen appears asynchronously after the click.
        waitFor(() -> main.getCurrentFragment() instanceof MPCQrScanFragment);
        // What the camera would hand the screen's analyzer once it sees the PC's QR code.
        QrCameraFrames.feed(new XQRCodeAnalyzer((MPCQrScanFragment) main.getCurrentFragment(),
                AppExecutors.getMainThreadExecutor()), qrText);
        // Returns before the connection is decided; each caller waits for the screen it expects.
        return main;
    }

    /**
     * Polls for at most 20 seconds of wall time: each round advances the main looper by 50 ms,
     * then sleeps 20 ms so that work on other threads can progress.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // One more idle after the loop lets results posted at the deadline land before the final
        // check, which fails with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
