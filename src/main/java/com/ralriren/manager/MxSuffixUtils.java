/*
 * Adds or strips the wrapper suffixes .mxx (audio) and .mvx or .mvv (video) on file names.
 * Matching is case-insensitive. Stripping also trims the inner extension back to a known audio or
 * video suffix taken from FileCategory.
 */
package com.ralriren.manager;

import android.text.TextUtils;

import app.file.CommonFileUtil;
import app.file.FileCategory;

import java.util.List;
import java.util.Locale;

/**
 * 用于增加和去除mxx, mvx，mvv后缀的工具类
 */
public class MxSuffixUtils {

    /**
     * 增加后缀
     * @param fileName 文件名称
     * @param contentCategory 文件类型
     * @return 带后缀的文件名称
     */
    public static String addMxSuffixForFileName(String fileName, String contentCategory) {
        // TextUtils.isEmpty is true for null as well as for "", so both come back unchanged.
        if (TextUtils.isEmpty(fileName)) {
            return fileName;
        }

        // This is a case-insensitive check, so "A.MXX" is not suffixed twice. Only .mxx and .mvx
        // count here, so a name ending in .mvv still gets a new suffix.
        if (fileName.toLowerCase(Locale.ROOT).endsWith(".mxx") ||
                fileName.toLowerCase(Locale.ROOT).endsWith(".mvx")) {
            return fileName;
        }

        // Example: "a.mp3" with "audio" gives "a.mp3.mxx". Any other category, null included,
        // leaves the name as it is.
        if ("audio".equals(contentCategory)) {
            fileName += ".mxx";
        } else if ("video".equals(contentCategory)) {
            fileName += ".mvx";
        }
        return fileName;
    }

    /**
     * 移除特定后缀
     * @param fileName 文件名称
     * @return 原始的文件名称
     */
    public static String removeMxSuffixForFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return fileName;
        }

        // The outer suffix is dropped first. The remaining name's own extension is then cut off,
        // lowercased and rebuilt from the audio suffix list.
        if (fileName.toLowerCase(Locale.ROOT).endsWith(".mxx")) {
            String newName = CommonFileUtil.getNameNoExtension(fileName);
            String suffix = CommonFileUtil.getExtension(newName).toLowerCase(Locale.ROOT);
            String resultName = newName.replace(CommonFileUtil.getExtension(newName), "");
            List<String> audioList = FileCategory.getAudioSuffixList();
            for (String item : audioList) {
                // Entries are tried in list order and the first one that prefixes the extension
                // wins. For example, with "mp3" in the list, ".mp3abc" becomes ".mp3". If nothing
                // matches, the lowercased extension is kept as it is.
                if (suffix.startsWith("." + item)) {
                    suffix = "." + item;
                    break;
                }
            }
            resultName += suffix;
            return resultName;
        } else if (fileName.toLowerCase(Locale.ROOT).endsWith(".mvx") || fileName.toLowerCase(Locale.ROOT).endsWith(".mvv")) {
            // This is the same rebuild as the audio branch, but it checks against FileCategory's
            // video suffix list.
            String newName = CommonFileUtil.getNameNoExtension(fileName);
            String suffix = CommonFileUtil.getExtension(newName).toLowerCase(Locale.US);
            String resultName = newName.replace(CommonFileUtil.getExtension(newName), "");
            List<String> audioList = FileCategory.getVideoSuffixList();
            for (String item : audioList) {
                if (suffix.startsWith("." + item)) {
                    suffix = "." + item;
                    break;
                }
            }
            resultName += suffix;
            return resultName;
        }

        // Names without any of the three suffixes are returned unchanged.
        return fileName;
    }
}
