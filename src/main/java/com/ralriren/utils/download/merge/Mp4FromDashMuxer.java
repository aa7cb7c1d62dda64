/*
 * Copies the first video track of one file and the first audio track of another, sample by sample,
 * into a new MP4 through MediaMuxer: all video samples first, then all audio. Progress comes from
 * the video's timestamps. The return value tells whether output exists, and result() tells whether
 * a failure came from a full disk.
 */
package com.ralriren.utils.download.merge;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.nio.ByteBuffer;

import app.util.LogUtils;

/**
 * Joins the video track of a video-only MP4 (a DASH stream) and the audio track of an audio file
 * into one MP4, with Android's MediaExtractor and MediaMuxer.
 */
public class Mp4FromDashMuxer {
    private static final String TAG = "Mp4FromDashMuxer";

    /**
     * True when outPath holds both tracks. The listener hears progress (0-100, by the video's
     * timestamps) and then result(), true when the write failed for want of space.
     */
    @SuppressLint("WrongConstant")
    public boolean run(String videoPath, String audioPath, String outPath, MergeProgressListener listener) {
        MediaExtractor video = new MediaExtractor();
        MediaExtractor audio = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean noSpace = false;
        boolean ok = false;
        try {
            video.setDataSource(videoPath);
            audio.setDataSource(audioPath);
            int videoTrack = selectTrack(video, "video/");
            int audioTrack = selectTrack(audio, "audio/");
            if (videoTrack < 0 || audioTrack < 0) {
                throw new IllegalArgumentException("missing track video=" + videoTrack + " audio=" + audioTrack);
            }
            MediaFormat videoFormat = video.getTrackFormat(videoTrack);
            // The duration is in microseconds, like the sample times. When the format has none, no
            // progress is reported during the copy.
            long duration = videoFormat.containsKey(MediaFormat.KEY_DURATION) ? videoFormat.getLong(MediaFormat.KEY_DURATION) : 0;
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // MediaMuxer requires both tracks to be added before start.
            int outVideo = muxer.addTrack(videoFormat);
            int outAudio = muxer.addTrack(audio.getTrackFormat(audioTrack));
            muxer.start();
            // One buffer is reused for every sample, and the muxer reads info.size bytes from it
            // at offset 0.
            ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int lastPercent = -1;
            for (MediaExtractor extractor : new MediaExtractor[]{video, audio}) {
                int target = extractor == video ? outVideo : outAudio;
                while (true) {
                    info.size = extractor.readSampleData(buffer, 0);
                    // A negative size marks the end of this extractor's selected track.
                    if (info.size < 0) {
                        break;
                    }
                    info.offset = 0;
                    info.presentationTimeUs = extractor.getSampleTime();
                    // The extractor's sample flags, such as the sync-frame flag, are passed on as
                    // buffer flags; this constant mismatch is what the lint suppression covers.
                    info.flags = extractor.getSampleFlags();
                    muxer.writeSampleData(target, buffer, info);
                    if (extractor == video && duration > 0 && listener != null) {
                        // Capped at 99 until the muxer has stopped. Example: a sample at
                        // 30,000,000 µs of a 120,000,000 µs video gives 25. A percent is sent only
                        // when it changes.
                        int percent = (int) Math.min(99, info.presentationTimeUs * 100 / duration);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            listener.progress(percent);
                        }
                    }
                    extractor.advance();
                }
            }
            muxer.stop();
            // Success also needs a non-empty output file after stop.
            ok = new File(outPath).length() > 0;
            if (listener != null) {
                listener.progress(100);
            }
        } catch (Throwable e) {
            // ENOSPC is the system's no-space error, and String.valueOf turns a null message into
            // text so the check cannot throw. A missing track also lands here and does not count
            // as a space failure.
            noSpace = String.valueOf(e.getMessage()).contains("ENOSPC");
            if (LogUtils.logEnabled) {
                LogUtils.logError(TAG, "mux failed e=" + e);
            }
        } finally {
            video.release();
            audio.release();
            if (muxer != null) {
                // Errors from release are swallowed, so the method still reports its result.
                try {
                    muxer.release();
                } catch (Throwable ignored) {
                }
            }
        }
        if (listener != null) {
            // Called once, after everything is released, on success and failure alike.
            listener.result(noSpace);
        }
        return ok;
    }

    private static int selectTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                // Selecting the track makes readSampleData return only its samples. The first
                // matching track wins, and -1 means none matched.
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }
}
