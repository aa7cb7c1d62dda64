/*
 * Gets a file's extension after removing every ".temp" occurrence and then the Mx suffix. Both
 * overloads run the same steps, one on File.getName and one on the given string.
 */
package app.audio.reader;

import com.ralriren.manager.MxSuffixUtils;

import java.io.File;

public class FileExtensions {

    /**
     * 提取文件的后缀名（先去掉 ".temp" 和 Mx 后缀），没有后缀时返回空字符串
     */
    public static String getExtension(File file) {
        String name = file.getName().replace(".temp", "");
        name = MxSuffixUtils.removeMxSuffixForFileName(name);
        // Only the last dot counts; "a.b.flac" gives "flac", and a trailing dot as in "a." gives
        // "".
        int index = name.lastIndexOf(".");
        if (index == -1) {
            return "";
        }
        return name.substring(index + 1);
    }

    /**
     * 提取文件名的后缀名（先去掉 ".temp" 和 Mx 后缀），没有后缀时返回空字符串
     */
    public static String getExtension(String file) {
        String name = file.replace(".temp", "");
        name = MxSuffixUtils.removeMxSuffixForFileName(name);
        int index = name.lastIndexOf(".");
        if (index == -1) {
            return "";
        }
        return name.substring(index + 1);
    }
}
