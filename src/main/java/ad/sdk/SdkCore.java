/*
 * Tracks one-time SDK setup. init starts the config, device, client, thread, log, privacy, session
 * and task services once, guarded by a plain boolean. release calls SessionService stop.
 */
package ad.sdk;

import android.content.Context;

import service.ConfigService;
import service.DeviceService;
import service.PrivacyService;
import service.SessionService;
import service.TaskService;

import sdkutil.ClientInit;
import sdkutil.LogInit;
import sdkutil.Preconditions;
import sdkutil.ThreadInit;

public class SdkCore {
    public boolean initialized;

    private void checkContext(Context context) {
        Preconditions.checkNotNull(context, "Application Context cannot be null");
    }

    public String getVersion() {
        return "1.5.7-Vungle";
    }

    public void release() {
        Preconditions.checkMainThread();
        SessionService.getInstance().stop();
    }

    /**
     * Init all services required by SDK, only on the first call.
     *
     * @param context - Cannot be null
     */
    public void init(Context context) {
        // Runs before the flag test, so the context is checked on every call, even after setup.
        checkContext(context);

        if (!isInitialized()) {
            // The flag is set before any service starts, so if one init throws, later calls skip
            // setup rather than retry it.
            setInitialized(true);

            //Init all services
            ConfigService.getInstance().init(context);
            DeviceService.getInstance().init(context);
            ClientInit.init(context);
            ThreadInit.init(context);
            LogInit.init(context);
            PrivacyService.getInstance().init(context);
            SessionService.getInstance().init(context);
            TaskService.getInstance().init(context);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
}
