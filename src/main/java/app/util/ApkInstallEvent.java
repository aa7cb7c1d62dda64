/*
 * Carries install and uninstall notices through one shared MutableLiveData2 stream. Factory
 * methods build an event with an integer type code, post publishes it, and observers test the code
 * with the is... predicates.
 */
package app.util;

public class ApkInstallEvent {
    /**
     * Process-wide stream. post goes through postValue(value, true), so posts made before the main
     * thread runs are merged and observers see only the last one.
     */
    public static MutableLiveData2<ApkInstallEvent> events = new MutableLiveData2<>();
        /**
         * The type codes are private, so callers create events through the factories and check
         * them through the predicates.
         */
        private static final int APK_INSTALLED = 0;
        private static final int APK_UNINSTALL = 1;
    private static final int BUNDLE_CLICK_INSTALL = 10;
    private static final int BUNDLE_INSTALL_FAILED = 11;
    private static final int BUNDLE_STREAM_COMMITED = 12;
    public String packageName;
    public String installName;
    public String installPath;
    public int eventType;
    public boolean bundle;

    public static MutableLiveData2<ApkInstallEvent> getApkInstallEventXEvents() {
        return events;
    }

    public static void post(ApkInstallEvent event) {
        events.postValue(event);
    }

    public static ApkInstallEvent apkInstalled(String packageNameXX) {
        return new ApkInstallEvent(packageNameXX, APK_INSTALLED);
    }

    public static ApkInstallEvent apkUninstalled(String packageNameXX) {
        return new ApkInstallEvent(packageNameXX, APK_UNINSTALL);
    }

    /**
     * The only factory that sets installPath, installName and bundle; the other factories leave
     * them null or false.
     */
    public static ApkInstallEvent apkClickInstall(String packageNameXX, String installPath, String installName, boolean bundle) {
        return new ApkInstallEvent(packageNameXX, installPath, installName, BUNDLE_CLICK_INSTALL, bundle);
    }

    public static ApkInstallEvent apkInstallFailed(String packageNameXX) {
        return new ApkInstallEvent(packageNameXX, BUNDLE_INSTALL_FAILED);
    }


    public static ApkInstallEvent bundleStreamCommitedEvent(String packageNameXX) {
        return new ApkInstallEvent(packageNameXX, BUNDLE_STREAM_COMMITED);
    }


    /**
     * Leaves packageName null, so getPackageName returns null for events built here.
     */
    public ApkInstallEvent(String installPathXX, String installNameXX, int eventType) {
        this.installName = installNameXX;
        this.installPath = installPathXX;
        this.eventType = eventType;
    }

    public ApkInstallEvent(String packageNameXX, int eventType) {
        this.packageName = packageNameXX;
        this.eventType = eventType;
    }

    public ApkInstallEvent(int eventType) {
        this.eventType = eventType;
    }

    /**
     * The path comes before the name, in the same order apkClickInstall passes them.
     */
    public ApkInstallEvent(String packageNameXX, String installPathXX, String installNameXX, int eventType, boolean booleanValue) {
        this.packageName = packageNameXX;
        this.installName = installNameXX;
        this.installPath = installPathXX;
        this.eventType = eventType;
        this.bundle = booleanValue;
    }

    public boolean isAppInstalled() {
        return eventType == APK_INSTALLED;
    }

    public boolean isAppUninstalled() {
        return eventType == APK_UNINSTALL;
    }

    public boolean isAppInstallClicked() {
        return eventType == BUNDLE_CLICK_INSTALL;
    }

    public boolean isAppInstallFailed() {
        return eventType == BUNDLE_INSTALL_FAILED;
    }

    /**
     * True only for events built by apkClickInstall with bundle true; every other constructor
     * leaves it false.
     */
    public boolean isBundle() {
        return this.bundle;
    }

    public boolean isAppBundleStreamCommited() {
        return eventType == BUNDLE_STREAM_COMMITED;
    }

    public String getPackageName() {
        return packageName;
    }
    public String getInstallName() {
        return installName;
    }
    public String getInstallPath() {
        return installPath;
    }


}
