package com.ralriren.extractor.downloader;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the extractor library's downloader SPI (library not served by any registry). The app
 * hands its own HTTP client in through NewPipe.init; every page the stand-in reads goes through it.
 */
public abstract class Downloader {

    /** One GET request; the returned body is the page text. */
    public abstract Response get(String url, Map<String, String> headers) throws IOException;

    public Response get(String url) throws IOException {
        return get(url, java.util.Collections.emptyMap());
    }
}
