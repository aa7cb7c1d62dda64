package com.ralriren.extractor;

import com.ralriren.extractor.downloader.Downloader;

/**
 * Stand-in for the extractor library's entry point (library not served by any registry). It holds
 * the app's downloader and one service, id 0, that reads the media catalogue from the YouTube hosts
 * (answered here by the server stand-in).
 */
public final class NewPipe {
    private static Downloader downloader;
    private static final StreamingService SERVICE = new StreamingService(0, "YouTube");

    private NewPipe() {
    }

    public static void init(Downloader d) {
        downloader = d;
    }

    public static Downloader getDownloader() {
        return downloader;
    }

    public static StreamingService getService(int serviceId) throws com.ralriren.extractor.exceptions.ExtractionException {
        if (serviceId != SERVICE.getServiceId()) {
            throw new com.ralriren.extractor.exceptions.ExtractionException("There is no service with id " + serviceId);
        }
        return SERVICE;
    }

    /** Service filter by id (the app's app.filter2.ServiceIdPredicate calls it). */
    public static boolean a(int serviceId, StreamingService service) {
        return service.getServiceId() == serviceId;
    }

    /** Service filter by name (the app's app.filter2.ServiceNamePredicate calls it). */
    public static boolean c(String name, StreamingService service) {
        return service.getServiceName().equals(name);
    }
}
