package com.ralriren.wiper;

/**
 * Part of the stand-in for the promoted-app tracking (see WiperChecker): collects and uploads no
 * list of installed packages.
 */
public class PendingPackagesChecker {

    public static void initializeUploadTask() {
    }
}
