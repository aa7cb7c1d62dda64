/*
 * Stream and archive helpers. copy moves bytes between buffered streams, and unzip uses it to
 * extract each file entry of a zip into a target directory through StorageAccess, summing the
 * bytes written. gzip and unGzip convert whole byte arrays in memory. getSupportApi scans an
 * archive's lib/ entries to report which native ABI widths it carries, and is64 reports the
 * bitness of the running process. copy, unzip and getSupportApi swallow errors, so their callers
 * get partial results instead of exceptions.
 */
package app.util;

import android.os.Build;

import storage.StorageAccess;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ArchiveUtils {

    /**
     * Copies until end of stream and returns the byte count. Any error ends the loop silently, and
     * the count so far is returned. Both streams are closed on every path, so the caller must not
     * use them afterwards.
     */
    public static int copy(InputStream in, OutputStream out) {
        byte[] data = new byte[8 * 1024];
        int len;
        int total = 0;
        BufferedInputStream input = new BufferedInputStream(in, 8192);
        BufferedOutputStream output = new BufferedOutputStream(out, 8192);
        try {
            while ((len = input.read(data, 0, data.length)) != -1) {
                output.write(data, 0, len);
                total += len;
            }
            // The flush pushes the last partly filled buffer, such as a 100-byte tail, out to the
            // stream before it is closed.
            output.flush();
        }catch (Throwable e){

        }
        IoUtils.closeQuietly(output);
        IoUtils.closeQuietly(input);
        return total;
    }

    /**
     * Returns a map whose keys "32" and "64" both start as false. Entries are read in archive
     * order, and marking only begins after a "lib/" directory entry is seen, so an archive with no
     * explicit "lib/" entry reports false for both. A read error returns whatever was marked so
     * far.
     */
    public static Map<String, Boolean> getSupportApi(String path) {
        Map<String, Boolean> supportMap = new HashMap<>();
        supportMap.put("32", false);
        supportMap.put("64", false);
        String name;
        boolean hasLibName = false;
        try {
            ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(path));
            while (true) {
                ZipEntry zipEntry = zipInputStream.getNextEntry();
                if (zipEntry == null) {
                    break;
                }
                name = zipEntry.getName();
                if (LogUtils.logEnabled)
                LogUtils.logDebug("TAG", "getName:" + name + ",hasLib=" + hasLibName);
                if (!hasLibName && name.equals("lib/"))
                    hasLibName = true;
                if (hasLibName) {
                    // The "lib/armeabi" prefix matches both armeabi and armeabi-v7a folders.
                    if (name.startsWith("lib/armeabi")) {
                        supportMap.put("32", true);
                    } else if (name.startsWith("lib/arm64")|| name.equals("lib/x86_64")) {
                        supportMap.put("64", true);
                    } else {
                        // The lib/ entries are taken to be contiguous, so the first name outside
                        // lib after them ends the scan.
                        if (!name.startsWith("lib")) {
                            break;
                        }
                    }
                }
                zipInputStream.closeEntry();
            }
            zipInputStream.close();
        } catch (Exception e){
            return supportMap;
        }
        return supportMap;
    }

    /**
     * Compresses the whole array in memory, with the output buffer sized to the input as a
     * starting hint. finish writes the gzip trailer before toByteArray; without it the returned
     * bytes would be truncated.
     */
    public static byte[] gzip(byte[] data) throws IOException {
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
             GZIPOutputStream gzipOutputStream = new GZIPOutputStream(bos)) {
            gzipOutputStream.write(data, 0, data.length);
            gzipOutputStream.finish();
            bos.flush();
            return bos.toByteArray();
        }
    }

    /**
     * On API 23 and later the platform reports whether this process is 64-bit. Older releases fall
     * back to checking whether the os.arch property contains "64", as "aarch64" or "x86_64" do.
     */
    public static boolean is64() {
        if (Build.VERSION.SDK_INT >= 23) {
            return android.os.Process.is64Bit();
        }
        String arch = System.getProperty("os.arch");
        return (arch != null && arch.contains("64"));
    }

    /**
     * Inflates the whole array in 2 KB reads. Input that is not valid gzip throws IOException to
     * the caller.
     */
    public static byte[] unGzip(byte[] data) throws IOException {
        try (GZIPInputStream gzIn = new GZIPInputStream(new ByteArrayInputStream(data));
             ByteArrayOutputStream os = new ByteArrayOutputStream(data.length)) {
            byte[] buffer = new byte[2048];
            int n;

            while ((n = gzIn.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            byte[] result = os.toByteArray();
            os.flush();
            return result;
        }
    }

    /**
     * Extracts each non-directory entry under tempDir and returns the total bytes written. Any
     * error ends extraction and returns the partial total.
     */
    public static long unzip(File zipFile, File tempDir) {
        long totalSize = 0;
        ZipFile zf = null;
        OutputStream os = null;
        try {
            zf = new ZipFile(zipFile);
            // The trailing separator makes the prefix check below reject siblings: with a target
            // of "/tmp/out", the path "/tmp/out2/a" does not start with "/tmp/out/".
            String targetDir = tempDir.getCanonicalPath() + File.separator;
            for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                if (entry.isDirectory()) {
                    continue;
                }
                File outFile = new File(tempDir, entry.getName());
                // skip entries that would be written outside the target directory
                if (!outFile.getCanonicalPath().startsWith(targetDir)) {
                    continue;
                }

                // copy already closes this stream. The close at the end of the method covers the
                // case where a failure interrupts an entry.
                os = StorageAccess.getInstance().createAndOpenFileAbsolutePathIfNotExist(outFile.getAbsolutePath()).getOutputStream();
                totalSize += copy(zf.getInputStream(entry), os);
                os.close();
            }
        } catch (Throwable throwable) {
        }
        IoUtils.closeQuietly(zf);
        IoUtils.closeQuietly(os);
        return totalSize;
    }
}
