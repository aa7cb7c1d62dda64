package com.ralriren.extractor.services.ytb.extractors;

import com.ralriren.extractor.potoken.PoTokenProvider;

/**
 * Stand-in for the extractor library's YouTube settings (the library is not served here): keeps
 * the token provider the app sets at start.
 */
public class YoutubeExtractor {
    public static volatile PoTokenProvider poTokenProvider;

    public static void setPoTokenProvider(PoTokenProvider provider) {
        poTokenProvider = provider;
    }
}
