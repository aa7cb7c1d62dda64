/*
 * Request builder identified by a video ID whose callback receives VideoData.
 */
package net.rentarex;

import video.model.VideoData;

public class VideoRequestBuilder extends RequestBuilder<VideoRequestBuilder, VideoData> {
    public final String videoId;

    public VideoRequestBuilder(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }
}
