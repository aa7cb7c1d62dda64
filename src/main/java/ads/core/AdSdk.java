/*
 * Starts the SDK once per instance: init checks that the context is non-null, marks itself
 * initialized, then passes the context to a fixed chain of core loaders, utility initializers, the
 * service registry and, last, the runtime. destroy first checks the main thread, then shuts that
 * runtime down.
 */
package ads.core;

import android.content.Context;

import core.InitManager;
import core.ModuleLoader;
import core.SdkRuntime;
import core.ServiceRegistry;

import utils.AdUtil;
import utils.ContextInitializer;
import utils.Preconditions;
import utils.ResourceInitializer;

public class AdSdk {

    public boolean initialized;

    private void requireContext(Context context) {
        Preconditions.checkNotNull(context, "Application Context cannot be null");
    }

    public String getVersion() {
        return "1.4.10-Tradplus";
    }

    public void destroy() {
        Preconditions.checkMainThread();
        SdkRuntime.getInstance().shutdown();
    }

    public void init(Context context) {
        requireContext(context);

        // The flag is set before the initializers run, so a repeated call is skipped even if an
        // earlier one threw partway through.
        if (!getInitialized()) {
            setInitialized(true);

            // 初始化核心服务与上下文
            InitManager.getInstance().init(context);
            ModuleLoader.getInstance().init(context);

            ContextInitializer.init(context);
            AdUtil.init(context);
            ResourceInitializer.init(context);
            ServiceRegistry.getInstance().init(context);
            SdkRuntime.getInstance().init(context);
        }
    }

    public boolean getInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
}
