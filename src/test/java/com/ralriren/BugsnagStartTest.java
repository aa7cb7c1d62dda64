package com.ralriren;

import static com.ralriren.db.DataTestSupport.waitFor;

import com.bugsnag.android.Bugsnag;
import com.ralriren.db.DataTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Crash reporting: the app's start starts the real Bugsnag SDK with the manifest's placeholder key, and a handled error does not break the app (its servers are not reached). */
@RunWith(RobolectricTestRunner.class)
public class BugsnagStartTest {

    @Test
    public void bugsnagStartsWithTheApp() throws Exception {
        DataTestSupport.start();
        waitFor("Bugsnag started by MusiXApp", Bugsnag::isStarted);
        Bugsnag.leaveBreadcrumb("opened the player");
        Bugsnag.notify(new IllegalStateException("handled"));
    }
}
