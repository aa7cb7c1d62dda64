package com.ralriren.extractor.stream;

/** Stand-in for the extractor library's description text (library not served by any registry). */
public class Description {
    public static final Description EMPTY_DESCRIPTION = new Description("");
    private final String content;

    public Description(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return content;
    }
}
