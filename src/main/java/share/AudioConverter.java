/*
 * Remuxes an audio file's compressed track into a new container in the share cache without
 * re-encoding. If that fails, it falls back to a renamed byte copy, and last of all to the source
 * path itself. convert calls convertInternal. That method picks the first audio track whose MIME
 * type maps to a MediaMuxer output format and copies its samples one by one into a file named from
 * a hash of the path, size and modification time. Later calls reuse that file when it holds more
 * than 10 bytes. Both copy paths look up the source through MainDataRepository.getUriByPath first.
 */
package share;

import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.ralriren.db.AppDatabase;

import app.file.CommonFileUtil;
import app.netdata.MainDataRepository;
import app.util.IoUtils;
import app.util.LogUtils;
import app.util.Pair2;
import app.util.StorageHelper;
import storage.StorageAccess;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AudioConverter implements PathConverter {

    /**
     * Keeps the source file name but swaps a known extension for .m4a and drops .mxx. Here
     * cacheDir is already the hashed subfolder that convertNoSuffix passes in, so song.webm
     * becomes <cacheDir>/song.m4a.
     */
    private String createNoCustomSuffixPath(String oldPath, String cacheDir) {
        String newName = new File(oldPath).getName()
                .replaceAll(".mxx", "")
                .replaceAll(".m4a", ".m4a")
                .replaceAll(".webm", ".m4a")
                .replaceAll(".mp4", ".m4a")
                .replaceAll(".weba", ".m4a");
        return cacheDir + "/" + newName;
    }

    /**
     * Names the remux target by the hex hash of path + length + lastModified. Replacing or editing
     * the source yields a new cache name, while repeat shares of an unchanged file land on the
     * same one.
     */
    private String createTempAacPath(String oldPath, String cacheDir) {
        File file = new File(oldPath);
        String suffix = Integer.toHexString((oldPath + file.length() + file.lastModified()).hashCode()) + ".m4a";
        return cacheDir + "/" + suffix;
    }

    /**
     * Copies the source bytes unchanged into <cacheDir>/<hex hash>/<renamed file>, which keeps a
     * readable name while the hash folder separates same-named sources. A cached copy larger than
     * 10 bytes is returned as is. Missing parent folders are created first so the copy has a place
     * to land.
     */
    public String convertNoSuffix(String oldPath, String cacheDir) {
        File source = new File(oldPath);
        String resultPath = createNoCustomSuffixPath(oldPath, cacheDir + "/"
                + Integer.toHexString((oldPath + source.length() + source.lastModified()).hashCode()));
        File morMusicFile = new File(resultPath);
        if (morMusicFile.exists() && morMusicFile.length() > 10) {
            return resultPath;
        }
        File parentFile = morMusicFile.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
        return compatCopyFile(oldPath, resultPath);
    }

    /**
     * Maps a track MIME type to the muxer formats to try, in order, or returns null so the caller
     * skips the track. AAC, AMR-WB and 3GPP audio go to MPEG-4. Vorbis goes to WebM on API 21 and
     * on 23 and above. Opus needs API 23, with OGG tried before WebM from API 29.
     */
    private List<Integer> acceptMimeAndReturnOutputFormat(String mime) {
        if ("audio/3gpp".equalsIgnoreCase(mime) || "audio/amr-wb".equalsIgnoreCase(mime)
                || "audio/mp4a-latm".equalsIgnoreCase(mime)) {
            return Collections.singletonList(MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP && "audio/vorbis".equalsIgnoreCase(mime)) {
            return Collections.singletonList(MediaMuxer.OutputFormat.MUXER_OUTPUT_WEBM);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && "audio/vorbis".equalsIgnoreCase(mime)) {
            return Collections.singletonList(MediaMuxer.OutputFormat.MUXER_OUTPUT_WEBM);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && "audio/opus".equalsIgnoreCase(mime)) {
            // Opus: OGG first where available, WebM as fallback
            List<Integer> integers = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                integers.add(MediaMuxer.OutputFormat.MUXER_OUTPUT_OGG);
            }
            integers.add(MediaMuxer.OutputFormat.MUXER_OUTPUT_WEBM);
            return integers;
        } else {
            return null;
        }
    }

    private String convertInternal(String oldPath, String cacheDir) {
        String resultPath = createTempAacPath(oldPath, cacheDir);
        File tempFile = new File(resultPath);
        if (LogUtils.debugEnabled) Log.e("wa_share", "start convert resultPath=" + resultPath
                + ",exists=" + tempFile.exists() + ",file=" + tempFile.length());
        // A result of 10 bytes or less is treated as a failed earlier attempt and rebuilt.
        if (tempFile.exists() && tempFile.length() > 10) {
            return resultPath;
        }

        // A failure to pre-create the file is only logged; MediaMuxer opens resultPath itself
        // further down.
        try {
            StorageAccess.getInstance().createFileIfNotExist(resultPath);
        } catch (IOException e) {
            if (LogUtils.debugEnabled) Log.e("wa_share", "start convert ");
        }
        MediaExtractor mediaExtractor = null;
        MediaMuxer mediaMuxer = null;
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            long start = System.currentTimeMillis();
            if (LogUtils.debugEnabled) Log.e("wa_share", "start=" + start);
            // When a content URI is stored for the path, the extractor reads through the content
            // resolver. The AssetFileDescriptor overload of setDataSource exists only from API 24,
            // so older devices and paths without a URI use the raw file path.
            String res = MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).getUriByPath(oldPath);
            if (LogUtils.debugEnabled) Log.e("wa_share", "uri=" + res);
            mediaExtractor = new MediaExtractor();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !TextUtils.isEmpty(res)) {
                assetFileDescriptor = StorageHelper.getInstance().getContentResolver().openAssetFileDescriptor(Uri.parse(res), "r", null);
                mediaExtractor.setDataSource(assetFileDescriptor);
            } else {
                mediaExtractor.setDataSource(oldPath);
            }

            int writeAudioIndex = -1;
            int trackCount = mediaExtractor.getTrackCount();
            for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) {
                MediaFormat trackFormat = mediaExtractor.getTrackFormat(trackIndex);
                if (LogUtils.debugEnabled) Log.e("wa_share", trackIndex + " trackFormat=" + trackFormat);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                // Only audio tracks are considered. The loop stops at the first one for which some
                // output format accepts the track, so later tracks are never read.
                if (mime.startsWith("audio/")) {
                    mediaExtractor.selectTrack(trackIndex);
                    Pair2<Integer, MediaMuxer> indexAndMediaMuxer = findMatchTrackAndReturnMediaMuxer(mime, resultPath, trackFormat);
                    if (indexAndMediaMuxer != null) {
                        writeAudioIndex = indexAndMediaMuxer.getKey();
                        mediaMuxer = indexAndMediaMuxer.getValue();
                        if (writeAudioIndex >= 0) {
                            break;
                        }
                    }
                }
            }

            // Reached when there is no audio track or none maps to a usable format. Throwing
            // routes control to the catch, which deletes the temp file and leads to the plain-copy
            // fallback.
            if (writeAudioIndex < 0) {
                throw new IllegalStateException("Failed to add the track to the muxer,writeAudioIndex < 0");
            }
            if (mediaMuxer == null) {
                throw new IllegalStateException("mediaMuxer is null");
            }
            mediaMuxer.start();

            // One reusable buffer of 51200 × 10 = 512000 bytes receives each compressed sample,
            // and bufferInfo is refilled for every sample.
            int read = 51200 * 10;
            ByteBuffer buffer = ByteBuffer.allocate(read);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

            long writeTotalLength = 0;
            while (true) {
                final int sampleSize = mediaExtractor.readSampleData(buffer, 0);
                long presentationTimeUs = mediaExtractor.getSampleTime();
                // Samples stamped exactly 0, or below -1, are skipped without being written.
                // getSampleTime returns -1 once no sample is left, which the next check treats as
                // the end.
                if (presentationTimeUs < -1 || presentationTimeUs == 0) {
                    mediaExtractor.advance();
                    continue;
                }

                // End of data: readSampleData gives a negative size and getSampleTime gives -1. If
                // zero bytes were written, the temp file is removed and the source path is
                // returned directly, which skips the plain-copy fallback further down.
                if (presentationTimeUs < 0 || sampleSize < 0) {
                    if (LogUtils.debugEnabled) {
                        Log.e("wa_share", "finish end totalSize=" + writeTotalLength
                                + ",formartTotalSize=" + Formatter.formatFileSize(StorageHelper.getInstance(), writeTotalLength)
                                + ",duration=" + (System.currentTimeMillis() - start));
                    }

                    final long writeLength = writeTotalLength;
                    if (writeLength <= 0) {
                        tempFile.delete();
                        // 转换失败 返回原始文件
                        return oldPath;
                    } else {
                        IoUtils.closeQuietly(assetFileDescriptor);
                        return resultPath;
                    }
                }

                // The running byte count only decides success at the end. The key-frame flag is
                // carried over so the muxer sees the same sync samples as the source.
                writeTotalLength += sampleSize;
                boolean isKeyframe = (mediaExtractor.getSampleFlags() & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;

                bufferInfo.size = sampleSize;
                bufferInfo.flags = isKeyframe ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                bufferInfo.offset = 0;
                bufferInfo.presentationTimeUs = presentationTimeUs;
                mediaMuxer.writeSampleData(writeAudioIndex, buffer, bufferInfo);
                mediaExtractor.advance();
            }
        } catch (Throwable e) {
            // Any failure discards the partial output and lets execution reach the plain-copy
            // fallback after finally. This includes an IOException from creating the MediaMuxer
            // and the IllegalStateExceptions thrown above.
            tempFile.delete();
            if (LogUtils.debugEnabled) {
                Log.e("wa_share", "finish end e=" + e);
            }
        } finally {
            // Runs on every exit from the try, including the successful returns, so the
            // descriptor, muxer and extractor are released even when resultPath is handed back.
            IoUtils.closeQuietly(assetFileDescriptor);
            safeReleaseMediaMuxer(mediaMuxer);
            safeReleaseMediaExtractor(mediaExtractor);
        }
        // Fallback after a failed remux: the renamed copy is used only if it holds more than 10
        // bytes. Otherwise it is deleted and the original path is returned.
        try {
            String s = convertNoSuffix(oldPath, cacheDir);
            File saveFile = new File(s);
            if (saveFile.exists() && saveFile.length() > 10) {
                return s;
            }
            saveFile.delete();
        } catch (Throwable e) {
        }
        return oldPath;
    }



    /**
     * Release errors are swallowed so cleanup in finally cannot replace the result being returned.
     */
    private void safeReleaseMediaExtractor(MediaExtractor mediaExtractor) {
        try {
            mediaExtractor.release();
        } catch (Throwable e) {
        }
    }



    /**
     * Tries each candidate format by opening a fresh MediaMuxer on resultPath and adding the
     * track. The first format whose addTrack succeeds returns its track index with the still-open
     * muxer, which the caller starts and releases. A rejected format's muxer is released before
     * the next try, so for Opus on API 29 WebM is used only if OGG throws. Returns null when no
     * format is listed or all are rejected. An IOException from the constructor propagates to the
     * caller.
     */
    private Pair2<Integer, MediaMuxer> findMatchTrackAndReturnMediaMuxer(String mime, String resultPath, MediaFormat trackFormat) throws IOException {
        List<Integer> outputFormats = acceptMimeAndReturnOutputFormat(mime);
        if (outputFormats == null || outputFormats.isEmpty())return null;
        int writeAudioIndex = -1;
        MediaMuxer mediaMuxer = null;
        for (int i = 0; i < outputFormats.size(); i++) {
            mediaMuxer = new MediaMuxer(resultPath, outputFormats.get(i));
            try {
                writeAudioIndex = mediaMuxer.addTrack(trackFormat);
                if (LogUtils.debugEnabled) LogUtils.logError("wa_share", "outputFormat " + outputFormats.get(i));
                return new Pair2<>(writeAudioIndex, mediaMuxer);
            } catch (Exception e) {
                safeReleaseMediaMuxer(mediaMuxer);
                if (i == outputFormats.size() - 1) {
                    break;
                }
            }
        }
        if (LogUtils.debugEnabled) LogUtils.logError("wa_share", "writeAudioIndex=" + writeAudioIndex + ",mediaMuxer=" + mediaMuxer);
        return null;
    }

    private void safeReleaseMediaMuxer(MediaMuxer mediaMuxer) {
        try {
            mediaMuxer.release();
        } catch (Throwable e) {

        }
    }


    /**
     * Case-insensitive extension check that decides whether createConverterByPath routes a file
     * here. For example, Track.WEBA qualifies, while .mp3 and .mp4 do not.
     */
    public static boolean support(String oldPath) {
        String lowerCase = oldPath.toLowerCase(Locale.ROOT);
        return lowerCase.endsWith(".m4a") || lowerCase.endsWith(".webm") || lowerCase.endsWith(".weba")
                || lowerCase.endsWith(".mxx");
    }

    @Override
    public String convert(String oldPath, String cacheDir) {
        return convertInternal(oldPath, cacheDir);
    }


    /**
     * Prefers copying through the stored content URI. If there is none, or that copy fails,
     * StorageAccess copies by path. Returns resultPath on success, otherwise oldPath so the caller
     * can still share the source.
     */
    private String compatCopyFile(String oldPath, String resultPath) {
        String uri = MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).getUriByPath(oldPath);
        boolean result = false;
        if (!TextUtils.isEmpty(uri)) {
            result = CommonFileUtil.copyFileByUriToResultPath(uri, resultPath);
        }
        if (LogUtils.debugEnabled) Log.e("wa_share", "compatCopyFile result=" + result + ",resultPath=" + resultPath + ",uri=" + uri);

        if (!result) {
            result = StorageAccess.getInstance().copyFile(oldPath, resultPath);
            if (LogUtils.debugEnabled) Log.e("wa_share", "compatCopyFile result=" + result + ",resultPath=" + resultPath + ",targetPath=" + oldPath);
        }
        return result ? resultPath : oldPath;

    }
}
