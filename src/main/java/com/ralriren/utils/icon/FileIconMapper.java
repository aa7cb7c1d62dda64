/*
 * Maps a file name to a category string by its lowercased extension, and maps each category to a
 * default drawable resource id. A third table lists the categories that need an extra album-style
 * icon. All three tables are filled once in the static block. Lookups then go from extension to
 * category to icon id, and names with no extension or an unlisted one become "other".
 */
package com.ralriren.utils.icon;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.player2.DrawableRes2;
import app.util.LogUtils;

public class FileIconMapper {
    /**
     * 文件扩展名与文件类别的映射表，相同类型的文件加载统一的图标
     */
    public static final Map<String, String> extensionCategories = new HashMap<>();
    /**
     * Keyed by category; some keys, such as audio_album, app_bundle, gallery_video and artist, are
     * never produced from an extension here and must be supplied as category strings directly.
     */
    public static final Map<String, Integer> categoryIcons = new HashMap<>();
    /**
     * The categories for which needAlbumCate answers true; the document categories pdf, ppt, word
     * and xls are not in it.
     */
    public static final Set<String> albumCategories = new HashSet<>();

    static {
        //pdf
        extensionCategories.put("pdf", "pdf");
        //ppt、word
        extensionCategories.put("ppt", "ppt");
        extensionCategories.put("pptx", "ppt");
        // Keys must stay lowercase, because lookups lowercase the extension first; a key such as
        // "DOCX" could never match.
        extensionCategories.put("doc", "word");
        extensionCategories.put("docx", "word");
        extensionCategories.put("wps", "word");
        //excel
        extensionCategories.put("xls", "xls");
        extensionCategories.put("xlsx", "xls");
        //音乐
        extensionCategories.put("mp3", "audio");
        extensionCategories.put("wav", "audio");
        extensionCategories.put("ogg", "audio");
        extensionCategories.put("mid", "audio");
        extensionCategories.put("midi", "audio");
        extensionCategories.put("wma", "audio");
        extensionCategories.put("aac", "audio");
        extensionCategories.put("ra", "audio");
        extensionCategories.put("amr", "audio");
        extensionCategories.put("aiff", "audio");
        extensionCategories.put("ogm", "audio");
        extensionCategories.put("m4a", "audio");
        extensionCategories.put("f4a", "audio");
        extensionCategories.put("flac", "audio");
        extensionCategories.put("ape", "audio");
        //视频
        extensionCategories.put("avi", "video");
        extensionCategories.put("rm", "video");
        extensionCategories.put("wmv", "video");
        extensionCategories.put("mov", "video");
        extensionCategories.put("3gp", "video");
        extensionCategories.put("mp4", "video");
        extensionCategories.put("m4v", "video");
        extensionCategories.put("mkv", "video");
        extensionCategories.put("asf", "video");
        extensionCategories.put("flv", "video");
        extensionCategories.put("rmvb", "video");
        extensionCategories.put("mpeg", "video");
        extensionCategories.put("divx", "video");
        extensionCategories.put("xvid", "video");
        extensionCategories.put("vob", "video");
        extensionCategories.put("f4v", "video");
        extensionCategories.put("webm", "video");
        extensionCategories.put("mpg", "video");
        //图片
        extensionCategories.put("png", "image");
        extensionCategories.put("gif", "image");
        extensionCategories.put("jpg", "image");
        extensionCategories.put("jpeg", "image");
        extensionCategories.put("bmp", "image");
        extensionCategories.put("wbmp", "image");

        extensionCategories.put("apk", "apk");

        // 关于各种文件后缀所对应的载入分类，对应的默认图片
        categoryIcons.put("pdf", DrawableRes2.svg_music_default_icon);
        categoryIcons.put("ppt", DrawableRes2.svg_music_default_icon);
        categoryIcons.put("word", DrawableRes2.svg_music_default_icon);
        categoryIcons.put("xls", DrawableRes2.svg_music_default_icon);
        categoryIcons.put("audio", DrawableRes2.svg_music_default_icon);
        categoryIcons.put("audio_album", DrawableRes2.svg_music_default_icon);
        categoryIcons.put("video", DrawableRes2.svg_music_default_icon);
        categoryIcons.put("image",DrawableRes2.svg_music_default_icon);
        categoryIcons.put("apk", DrawableRes2.mx_ic_type_apk);
        categoryIcons.put("app_bundle", DrawableRes2.mx_ic_type_apk);
        categoryIcons.put("gallery_video", DrawableRes2.svg_music_default_icon);
        categoryIcons.put("other", DrawableRes2.svg_music_default_icon);
        categoryIcons.put("artist", DrawableRes2.ic_mx_artists_icon);

        // 关于所"需要专辑图标"的类型
        albumCategories.add("audio_album");
        albumCategories.add("video");
        albumCategories.add("image");
        albumCategories.add("apk");
        albumCategories.add("app_bundle");
        albumCategories.add("gallery_video");
        albumCategories.add("artist");
        albumCategories.add("audio");
    }

    /**
     * 得到后缀名方法
     */
    private static String getExpendName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        // lastIndexOf takes only the last suffix, so "a.tar.gz" gives "gz", ".mp3" gives "mp3",
        // and a trailing dot gives an empty string.
        int position = fileName.lastIndexOf(".");
        if (position < 0 || position >= fileName.length()) {
            return "";
        }
        try {
            return fileName.substring(position + 1).toLowerCase(Locale.ROOT);
        } catch (IndexOutOfBoundsException e) {
            return "";
        }

    }

    /**
     * 获得指定 LoadIconCate 模型对应的图标。
     */
    public static int getFileDefaultIconResouceIdByLoadCate(LoadIconCate iconModel) {
        // The Integer from the map is unboxed to int, so a category that is not a key of
        // categoryIcons throws NullPointerException.
        return categoryIcons.get(iconModel.getLoadCate());
    }

    /**
     * 返回文件夹的载入分类
     */
    public static String getFolderLoadCate() {
        // The folder category is a fixed string, and it is not in albumCategories, so
        // needAlbumCate returns false for it.
        return "folder";
    }

    /**
     * 根据文件名字得到对应的所要加载的分类，根据不同的分类加载不同的默认图片
     */
    public static String getLoadCateByFileName(String fileName) {
        // Checking the flag first avoids building the message string when logging is off.
        if (LogUtils.logEnabled) {
            LogUtils.logDebug("loadcate", "get load cate :" + fileName);
        }

        String extensionName = getExpendName(fileName);
        // 没有扩展名
        if (TextUtils.isEmpty(extensionName))
            return "other";
        // containsKey sends unlisted extensions to "other" instead of null; for example,
        // "Song.MP3" becomes "mp3" and then "audio", while "notes.txt" becomes "other".
        if (extensionCategories.containsKey(extensionName)) {
            // 扩展名
            return extensionCategories.get(extensionName);
        } else
            return "other";
    }

    /**
     * 对于指定的 分类名 ，判断它是否要求额外确定专辑图标
     *
     * @param loadcate 分类名
     */
    public static boolean needAlbumCate(String loadcate) {
        // The match is exact and case-sensitive, and a null category simply gives false.
        return albumCategories.contains(loadcate);
    }

}
