/*
 * Turns a video request into an ApiResult holding VideoData, as VideoInfoClient uses it.
 */
package app.telmevia;

import net.rentarex.VideoRequestBuilder;

import net.result.ApiResult;

import video.model.VideoData;

public interface VideoParser {

    ApiResult<VideoData> parseVideo(VideoRequestBuilder requestBuilder);
}
