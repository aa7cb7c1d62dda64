package core;

/**
 * Hooks into the runtime, set up in the main process before anything else runs
 * (MusiXApp.attachBaseContext). It stops the finalizer watchdog: on slow devices a finalizer that
 * runs long makes the watchdog kill the app with a TimeoutException. Where the runtime has no
 * such daemon (any non-Android VM) this throws, and the caller goes on without it.
 */
public class SystemHooks {
    public static void hook() throws Exception {
        Class<?> watchdog = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
        java.lang.reflect.Field instance = watchdog.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        Object daemon = instance.get(null);
        java.lang.reflect.Method stop = watchdog.getSuperclass().getDeclaredMethod("stop");
        stop.setAccessible(true);
        stop.invoke(daemon);
    }
}
