package com.ralriren.extractor.stream;

import com.ralriren.extractor.Info;

/** Stand-in for the extractor library's stream info (library not served by any registry). */
public class StreamInfo extends Info {
    public StreamInfo(int serviceId, String url, String name) {
        super(serviceId, url, name);
    }
}
