package stubserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Starts the server stand-in before the tests (named as a listener in app/pom.xml's surefire setup). */
public class StubServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        StubServer.start();
    }
}
