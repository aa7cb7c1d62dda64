/*
 * Maps file extensions and MIME type prefixes to short category codes. A static block fills the
 * audio and video suffix lists and suffixCategoryMap once, before any method runs. getCategory
 * takes the extension from getExpendName and looks it up in that map.
 * getCateByMimeTypeForWebDownload works on the MIME string instead, testing prefixes in a fixed
 * order. The suffix list getters hand out copies.
 */
package app.file;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FileCategory {

    /**
     * Category codes. The PHOTO, APK, PPT, DOC and EXCEL values differ from their names. VIDEO,
     * AUDIO, PHOTO, APK and LYRICS also serve as the MIME prefixes tested in
     * getCateByMimeTypeForWebDownload.
     */
    public static final String AUDIO = "audio";
    public static final String VIDEO = "video";
    public static final String PHOTO = "image";
    public static final String APK = "app";
    public static final String EBOOK = "ebook";
    public static final String PDF = "pdf";
    public static final String PPT = "p";
    public static final String DOC = "w";
    public static final String EXCEL = "x";
    public static final String ZIP = "zip";
    public static final String OTHER = "other";
    public static final String LYRICS = "lyrics";

    /**
     * Keys are lowercase extensions without the dot and values are the codes above. For a key
     * added twice, the later put wins.
     */
    public static final Map<String, String> suffixCategoryMap;
    /**
     * Every entry is also written into suffixCategoryMap as AUDIO, though a later video entry can
     * overwrite it.
     */
    public static final List<String> audioSuffixes;
    public static final List<String> videoSuffixes;

    static {
        suffixCategoryMap = new HashMap<>();

        audioSuffixes = new ArrayList<>();
        audioSuffixes.add("m4a");
        audioSuffixes.add("webm");
        audioSuffixes.add("mp3");
        audioSuffixes.add("mxx");
        audioSuffixes.add("wav");
        audioSuffixes.add("ogg");
        audioSuffixes.add("midi");
        audioSuffixes.add("mid");
        audioSuffixes.add("wma");
        audioSuffixes.add("aac");
        audioSuffixes.add("ra");
        audioSuffixes.add("amr");
        audioSuffixes.add("aiff");
        audioSuffixes.add("ogm");
        audioSuffixes.add("f4a");
        audioSuffixes.add("flac");
        audioSuffixes.add("ape");

        videoSuffixes = new ArrayList<>();
        videoSuffixes.add("mp4");
        videoSuffixes.add("3gp");
        videoSuffixes.add("3gpp");
        videoSuffixes.add("mvx");
        videoSuffixes.add("mvv");
        videoSuffixes.add("avi");
        videoSuffixes.add("rmvb");
        videoSuffixes.add("rm");
        videoSuffixes.add("wmv");
        videoSuffixes.add("mov");
        videoSuffixes.add("m4v");
        videoSuffixes.add("mkv");
        videoSuffixes.add("asf");
        videoSuffixes.add("flv");
        videoSuffixes.add("mpeg");
        videoSuffixes.add("divx");
        videoSuffixes.add("xvid");
        videoSuffixes.add("vob");
        videoSuffixes.add("f4v");
        videoSuffixes.add("webm");
        videoSuffixes.add("mpg");
        videoSuffixes.add("vid");

        suffixCategoryMap.put("pdf", PDF);

        suffixCategoryMap.put("ppt", PPT);
        suffixCategoryMap.put("pptx", PPT);

        suffixCategoryMap.put("doc", DOC);
        suffixCategoryMap.put("docx", DOC);
        suffixCategoryMap.put("wps", DOC);

        suffixCategoryMap.put("xls", EXCEL);
        suffixCategoryMap.put("xlsx", EXCEL);
        for (String suffix : audioSuffixes) {
            suffixCategoryMap.put(suffix, AUDIO);
        }
        // This loop runs after the audio loop, so a suffix found in both lists, here "webm", ends
        // up mapped to VIDEO, and getCategory("clip.webm") returns "video".
        for (String suffix : videoSuffixes) {
            suffixCategoryMap.put(suffix, VIDEO);
        }

        suffixCategoryMap.put("png", PHOTO);
        suffixCategoryMap.put("gif", PHOTO);
        suffixCategoryMap.put("jpg", PHOTO);
        suffixCategoryMap.put("jpeg", PHOTO);
        suffixCategoryMap.put("bmp", PHOTO);
        suffixCategoryMap.put("wbmp", PHOTO);
        suffixCategoryMap.put("webp", PHOTO);


        suffixCategoryMap.put("apk", APK);
        suffixCategoryMap.put("akk", APK);

        suffixCategoryMap.put("txt", EBOOK);
        suffixCategoryMap.put("chm", EBOOK);
        suffixCategoryMap.put("ebk", EBOOK);
        suffixCategoryMap.put("ebk1", EBOOK);
        suffixCategoryMap.put("ebk2", EBOOK);
        suffixCategoryMap.put("umd", EBOOK);
        suffixCategoryMap.put("epub", EBOOK);

        suffixCategoryMap.put("zip", ZIP);
        suffixCategoryMap.put("rar", ZIP);
        suffixCategoryMap.put("7z", ZIP);
        suffixCategoryMap.put("iso", ZIP);

    }


    /**
     * Matches by case-sensitive prefix, checked in order. "video/mp4" gives VIDEO, "image/png"
     * gives PHOTO, and "application/vnd.android.package-archive" gives APK; other "application/"
     * types give OTHER.
     * "Video/mp4" or an empty value gives OTHER.
     */
    public static String getCateByMimeTypeForWebDownload(String mimeType) {
        // Null or empty input gives OTHER before any prefix test.
        if (TextUtils.isEmpty(mimeType))
            return OTHER;
        // Lyrics is tested first, so a value starting with "lyrics" never reaches the later tests.
        if (mimeType.startsWith(LYRICS)) {
            return LYRICS;
        }
        // A value starting with "app" counts as APK unless it starts with "application/", so "app"
        // gives APK. Among "application/" types, only the package-archive type gives APK here.
        if ((mimeType.startsWith(APK) && !mimeType.startsWith("application/"))
                || mimeType.startsWith("application/vnd.android.package-archive")) {
            return APK;
        }
        if (mimeType.startsWith(VIDEO)) {
            return VIDEO;
        }
        if (mimeType.startsWith(AUDIO)) {
            return AUDIO;
        }
        if (mimeType.startsWith(PHOTO)) {
            return PHOTO;
        }
        return OTHER;
    }

    /**
     * Returns "" when the name is empty or has no extension, and null when the extension is not a
     * key in suffixCategoryMap. For example, "Song.MP3" yields "mp3" and then AUDIO, while
     * "notes.md" yields null.
     */
    public static String getCategory(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        } else {
            String expendName = getExpendName(fileName);
            if (TextUtils.isEmpty(expendName)) {
                return "";
            } else {
                return suffixCategoryMap.get(expendName);
            }
        }
    }

    /**
     * Takes the text after the last dot, lowercased with Locale.ROOT. So "a.tar.GZ" gives "gz",
     * "README" gives "" because it has no dot, and "file." gives "" because nothing follows the
     * dot.
     */
    public static String getExpendName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }

        int index = fileName.lastIndexOf(".");
        if (index >= 0 && index < fileName.length()) {
            try {
                return fileName.substring(index + 1).toLowerCase(Locale.ROOT);
            } catch (IndexOutOfBoundsException ignored) {
            }
        }
        return "";
    }

    public static List<String> getAudioSuffixList() {
        // Returns a new list each call, so a caller changing the result leaves audioSuffixes
        // untouched.
        return new ArrayList<>(audioSuffixes);
    }

    public static List<String> getVideoSuffixList() {
        return new ArrayList<>(videoSuffixes);
    }

}
