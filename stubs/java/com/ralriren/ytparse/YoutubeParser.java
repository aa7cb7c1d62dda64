package com.ralriren.ytparse;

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
import model.VideoInfo;
import video.model.VideoData;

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
        com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
        data.put("title", json.get("name").getAsString());
        data.put("author", json.get("uploader").getAsString());
        data.put("lengthSeconds", json.get("duration").getAsLong());
        data.put("viewCount", json.get("views").getAsLong());
        data.put("shortDescription", json.has("description") ? json.get("description").getAsString() : "");
        data.put("isLive", "LIVE_STREAM".equals(json.get("streamType").getAsString()));
        data.put("thumbnail", com.alibaba.fastjson.JSON.parseObject("{\"thumbnails\":" + json.getAsJsonArray("thumbnails") + "}"));
        VideoInfo details = new VideoInfo(data, "https://www.youtube.com/watch?v=" + requestBuilder.getVideoId());
        return ApiResult.from(new VideoData(details, audio, video, muxed));
    }
}
