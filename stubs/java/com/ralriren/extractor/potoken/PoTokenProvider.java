package com.ralriren.extractor.potoken;

/**
 * Stand-in for the extractor library's proof-of-origin token provider (the library is not served
 * here). The app hands the provider to YoutubeExtractor at start; the stand-in extractor asks it
 * for no tokens, so it holds nothing but the shared instance.
 */
public class PoTokenProvider {
    public static final PoTokenProvider instance = new PoTokenProvider();
}
