package com.ralriren.extractor.potoken;

/**
 * Stand-in for the extractor library's proof-of-origin token source (library not served by any
 * registry). The catalogue stand-in asks for no tokens, so the shared instance has no members.
 */
public interface PoTokenProvider {
    PoTokenProvider instance = new PoTokenProvider() {
    };
}
