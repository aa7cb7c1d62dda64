package com.ralriren.extractor;

/** Stand-in for the extractor library's media formats (library not served by any registry). */
public enum MediaFormat {
    MPEG_4(0x0, "MPEG-4", "mp4", "video/mp4"),
    WEBM(0x20, "WebM", "webm", "video/webm"),
    M4A(0x100, "m4a", "m4a", "audio/mp4"),
    WEBMA(0x200, "WebM", "webm", "audio/webm"),
    MP3(0x300, "MP3", "mp3", "audio/mpeg");

    public final int id;
    public final String name;
    public final String suffix;
    public final String mimeType;

    MediaFormat(int id, String name, String suffix, String mimeType) {
        this.id = id;
        this.name = name;
        this.suffix = suffix;
        this.mimeType = mimeType;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getMimeType() {
        return mimeType;
    }

    /** Format filters (the app's app.filter2 predicates call them): by mime type, suffix, id, name. */
    public static boolean a(String mimeType, MediaFormat format) {
        return format.mimeType.equals(mimeType);
    }

    public static boolean b(String suffix, MediaFormat format) {
        return format.suffix.equals(suffix);
    }

    public static boolean c(int id, MediaFormat format) {
        return format.id == id;
    }

    public static boolean d(String name, MediaFormat format) {
        return format.name.equals(name);
    }
}
