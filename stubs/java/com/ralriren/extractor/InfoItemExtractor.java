package com.ralriren.extractor;

/** Stand-in for the extractor library's item extractor type (library not served by any registry). */
public interface InfoItemExtractor {
}
