package app.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Folder creation and copying for moving downloads to another storage location.
 */
public class DownloaderInitializer {

    /**
     * Makes the folder and its parents; fails when a file stands in the way.
     */
    public static void forceMkdir(File dir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("Cannot create directory " + dir);
        }
    }

    /**
     * Copies the folder's content, sub-folders included, into destDir (made if needed).
     */
    public static void copyDirectory(File srcDir, File destDir) throws IOException {
        forceMkdir(destDir);
        File[] children = srcDir.listFiles();
        if (children == null) {
            throw new IOException("Cannot list directory " + srcDir);
        }
        for (File child : children) {
            File target = new File(destDir, child.getName());
            if (child.isDirectory()) {
                copyDirectory(child, target);
            } else {
                Files.copy(child.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
    }

    public static void copyFileToDirectory(File srcFile, File destDir) throws IOException {
        forceMkdir(destDir);
        Files.copy(srcFile.toPath(), new File(destDir, srcFile.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
    }
}
