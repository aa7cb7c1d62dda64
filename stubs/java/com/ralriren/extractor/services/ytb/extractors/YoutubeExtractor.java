package com.ralriren.extractor.services.ytb.extractors;

import com.ralriren.extractor.potoken.PoTokenProvider;

/** Stand-in for the extractor library's YouTube stream extractor settings (library not served by any registry). */
public final class YoutubeExtractor {
    private static PoTokenProvider poTokenProvider;

    private YoutubeExtractor() {
    }

    public static void setPoTokenProvider(PoTokenProvider provider) {
        poTokenProvider = provider;
    }
}
