/*
 * Holds a parsed video's details and three format lists, returning each list just as the
 * constructor received it.
 */
package video.model;

import com.ralriren.ytparse.model.videos.formats.AudioFormat;
import com.ralriren.ytparse.model.videos.formats.VideoFormat;
import com.ralriren.ytparse.model.videos.formats.VideoWithAudioFormat;

import java.util.List;

import model.VideoInfo;

/** Stand-in for the YouTube-downloader library's parsed video (no registry serves the library). */
public class VideoData {
    private final VideoInfo details;
    private final List<AudioFormat> audioFormats;
    private final List<VideoFormat> videoFormats;
    private final List<VideoWithAudioFormat> videoWithAudioFormats;

    public VideoData(VideoInfo details, List<AudioFormat> audioFormats, List<VideoFormat> videoFormats,
                     List<VideoWithAudioFormat> videoWithAudioFormats) {
        this.details = details;
        this.audioFormats = audioFormats;
        this.videoFormats = videoFormats;
        this.videoWithAudioFormats = videoWithAudioFormats;
    }

    public VideoInfo details() {
        return details;
    }

    public List<AudioFormat> audioFormats() {
        return audioFormats;
    }

    /** Every video format, the muxed ones included. */
    public List<VideoFormat> videoFormats() {
        return videoFormats;
    }

    public List<VideoWithAudioFormat> videoWithAudioFormats() {
        return videoWithAudioFormats;
    }
}
