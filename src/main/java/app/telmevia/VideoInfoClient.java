/*
 * Fetches parsed video data for a request by delegating to a VideoParser, by default wiring a
 * DefaultWebpageDownloader and a YoutubeParser that share one HttpClientFactory.
 */
package app.telmevia;

import app.youtube.parser.ParserHelper;

import com.ralriren.ytparse.YoutubeParser;

import net.rentarex.VideoRequestBuilder;

import net.result.ApiResult;

import video.model.VideoData;

import net.downloader.DefaultWebpageDownloader;
import net.downloader.WebpageDownloader;
import net.client.HttpClientFactory;

public class VideoInfoClient {
    public final HttpClientFactory config;
    public final WebpageDownloader client;
    public final VideoParser parser;


    public VideoInfoClient() {
        this(HttpClientFactory.buildDefault());
    }


    /**
     * The downloader is built from config and then passed, along with a ParserHelper wrapping it,
     * to the YoutubeParser, so parsing and helper requests go through the same downloader.
     */
    public VideoInfoClient(HttpClientFactory config) {
        this.config = config;
        this.client = new DefaultWebpageDownloader(config);
        this.parser = new YoutubeParser(config, client,
                new ParserHelper(client));
    }

    public VideoInfoClient(HttpClientFactory config, WebpageDownloader client) {
        this(config, client,
                new YoutubeParser(config, client, new ParserHelper(client)));
    }

    public VideoInfoClient(HttpClientFactory config, WebpageDownloader client,
                           VideoParser parser) {
        this.config = config;
        this.parser = parser;
        this.client = client;
    }


    public HttpClientFactory getConfig() {
        return config;
    }

    /**
     * Returns whatever the parser produces; this class adds no error or result handling of its
     * own.
     */
    public ApiResult<VideoData> getVideoInfo(VideoRequestBuilder requestBuilder) {
        return parser.parseVideo(requestBuilder);
    }


}
