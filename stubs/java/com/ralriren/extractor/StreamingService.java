package com.ralriren.extractor;

import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;
import com.grack.nanojson.JsonParser;
import com.grack.nanojson.JsonParserException;
import com.ralriren.extractor.downloader.Response;
import com.ralriren.extractor.exceptions.ContentNotAvailableException;
import com.ralriren.extractor.exceptions.ExtractionException;
import com.ralriren.extractor.exceptions.ParsingException;
import com.ralriren.extractor.linkhandler.SearchQueryHandlerFactory;
import com.ralriren.extractor.playlist.PlaylistInfoItem;
import com.ralriren.extractor.stream.StreamExtractor;
import com.ralriren.extractor.stream.StreamInfoItem;
import com.ralriren.extractor.stream.StreamType;
import com.ralriren.extractor.suggestion.SuggestionExtractor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the extractor library's YouTube service (library not served by any registry). It reads
 * the catalogue pages (search results, watch pages, suggestions) as JSON from the YouTube hosts
 * through the app's downloader; the server stand-in answers them from its media catalogue.
 */
public class StreamingService {
    private final int serviceId;
    private final String serviceName;

    public StreamingService(int serviceId, String serviceName) {
        this.serviceId = serviceId;
        this.serviceName = serviceName;
    }

    public int getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public SearchQueryHandlerFactory getSearchQHFactory() {
        return new SearchQueryHandlerFactory();
    }

    public SuggestionExtractor getSuggestionExtractor() {
        return new SuggestionExtractor(this);
    }

    public StreamExtractor getStreamExtractor(String url) throws ExtractionException {
        return new StreamExtractor(this, url);
    }

    /** Reads one catalogue page; a 404 means the content is not there, a 429 (too many requests) asks for a reCaptcha. */
    public String fetch(String url) throws ExtractionException {
        if (NewPipe.getDownloader() == null) {
            throw new ExtractionException("downloader is not set");
        }
        try {
            Response response = NewPipe.getDownloader().get(url);
            if (response.responseCode() == 404) {
                throw new ContentNotAvailableException("This content is not available: " + url);
            }
            if (response.responseCode() == 429) {
                throw new ContentNotAvailableException("reCaptcha Challenge requested: " + url);
            }
            if (response.responseCode() >= 400) {
                throw new ExtractionException("HTTP " + response.responseCode() + " for " + url);
            }
            return response.responseBody();
        } catch (IOException e) {
            throw new ExtractionException("could not get " + url, e);
        }
    }

    public JsonObject fetchJson(String url) throws ExtractionException {
        try {
            return JsonParser.object().from(fetch(url));
        } catch (JsonParserException e) {
            throw new ParsingException("could not parse " + url, e);
        }
    }

    /** Turns catalogue entries into stream and playlist items. */
    public List<InfoItem> toItems(JsonArray array) {
        if (array == null) {
            return Collections.emptyList();
        }
        List<InfoItem> items = new ArrayList<>();
        for (Object o : array) {
            JsonObject json = (JsonObject) o;
            InfoItem item;
            if ("playlist".equals(json.getString("type"))) {
                PlaylistInfoItem playlist = new PlaylistInfoItem(serviceId, json.getString("url"), json.getString("name"));
                playlist.setUploaderName(json.getString("uploader"));
                playlist.setStreamCount(json.getLong("streamCount"));
                item = playlist;
            } else {
                StreamInfoItem stream = new StreamInfoItem(serviceId, json.getString("url"), json.getString("name"),
                        StreamType.valueOf(json.getString("streamType", "VIDEO_STREAM")));
                stream.setUploaderName(json.getString("uploader"));
                stream.setDuration(json.getLong("duration"));
                stream.setViewCount(json.getLong("views", -1));
                item = stream;
            }
            item.setThumbnails(Image.fromJson(json.getArray("thumbnails")));
            items.add(item);
        }
        return items;
    }
}
