package com.ralriren.ytparse;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralriren.ytparse.model.videos.formats.AudioFormat;
import com.ralriren.ytparse.model.videos.formats.VideoFormat;
import com.ralriren.ytparse.model.videos.formats.VideoWithAudioFormat;

import java.util.ArrayList;
import java.util.List;

import app.telmevia.VideoParser;
import app.youtube.parser.ParserHelper;
import net.client.HttpClientFactory;
import net.downloader.WebpageDownloader;
import net.rentarex.DownloadRequest;
import net.rentarex.VideoRequestBuilder;
import net.result.ApiResult;
import video.model.VideoData;
import model.VideoInfo;

/**
 * Stand-in for the YouTube-downloader library's video parser (the library the app ships renamed; no
 * registry serves it): reads the watch page of the video id from the catalogue (JSON, answered by the
 * server stand-in) and sorts its streams into audio, video and muxed formats.
 */
public class YoutubeParser implements VideoParser {
    private final HttpClientFactory config;
    private final WebpageDownloader downloader;
    private final ParserHelper helper;

    public YoutubeParser(HttpClientFactory config, WebpageDownloader downloader, ParserHelper helper) {
        this.config = config;
        this.downloader = downloader;
        this.helper = helper;
    }

    @Override
    public ApiResult<VideoData> parseVideo(VideoRequestBuilder requestBuilder) {
        ApiResult<String> page = downloader.downloadWebpage(
                new DownloadRequest("https://www.youtube.com/watch?v=" + requestBuilder.getVideoId()));
        if (!page.ok()) {
            return ApiResult.error(new YtException.BadPageException("no watch page: " + page.error()));
        }
        JsonObject json = JsonParser.parseString(page.data()).getAsJsonObject();
        long durationMs = json.get("duration").getAsLong() * 1000L;
        List<AudioFormat> audio = new ArrayList<>();
        for (JsonElement e : json.getAsJsonArray("audioStreams")) {
            audio.add(new AudioFormat(e.getAsJsonObject(), durationMs));
        }
        List<VideoFormat> video = new ArrayList<>();
        List<VideoWithAudioFormat> muxed = new ArrayList<>();
        for (JsonElement e : json.getAsJsonArray("videoStreams")) {
            JsonObject stream = e.getAsJsonObject();
            if (stream.get("videoOnly").getAsBoolean()) {
                video.add(new VideoFormat(stream, durationMs));
            } else {
                VideoWithAudioFormat format = new VideoWithAudioFormat(stream, durationMs);
                muxed.add(format);
                video.add(format);
            }
        }
        // The video details as the watch page's videoDetails object gives them to model.VideoInfo.
        boolean live = "LIVE_STREAM".equals(json.get("streamType").getAsString());
        JSONObject details = new JSONObject();
        details.put("title", json.get("name").getAsString());
        details.put("author", json.get("uploader").getAsString());
        details.put("lengthSeconds", json.get("duration").getAsLong());
        details.put("isLive", live);
        details.put("isLiveContent", live);
        details.put("thumbnail", JSONObject.parseObject("{\"thumbnails\":" + json.getAsJsonArray("thumbnails") + "}"));
        return ApiResult.from(new VideoData(new VideoInfo(details, null), audio, video, muxed));
    }
}
