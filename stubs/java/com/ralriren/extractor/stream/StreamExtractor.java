package com.ralriren.extractor.stream;

import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;
import com.ralriren.extractor.Image;
import com.ralriren.extractor.InfoItem;
import com.ralriren.extractor.InfoItemExtractor;
import com.ralriren.extractor.InfoItemsCollector;
import com.ralriren.extractor.StreamingService;
import com.ralriren.extractor.exceptions.ExtractionException;
import com.ralriren.extractor.exceptions.ParsingException;
import com.ralriren.extractor.exceptions.SignInConfirmNotBotException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the extractor library's stream page reader (library not served by any registry).
 * fetchPage reads the watch page of the link's video id from the catalogue; the getters read it.
 */
public class StreamExtractor {
    private static final Pattern ID = Pattern.compile("(?:[?&]v=|youtu\\.be/|/shorts/|/embed/)([\\w-]{6,})");
    private final StreamingService service;
    private final String url;
    private JsonObject page;

    public StreamExtractor(StreamingService service, String url) throws ParsingException {
        this.service = service;
        this.url = url;
        if (url == null || !ID.matcher(url).find()) {
            throw new ParsingException("not a video link: " + url);
        }
    }

    /** A watch page that asks to sign in is reported as the sign-in error. */
    public void fetchPage() throws IOException, ExtractionException {
        Matcher matcher = ID.matcher(url);
        matcher.find();
        page = service.fetchJson("https://www.youtube.com/watch?v=" + matcher.group(1));
        JsonObject status = page.getObject("playabilityStatus", new JsonObject());
        if ("LOGIN_REQUIRED".equals(status.getString("status"))) {
            throw new SignInConfirmNotBotException(status.getString("reason"));
        }
    }

    private JsonObject page() throws ParsingException {
        if (page == null) {
            throw new ParsingException("fetchPage was not called");
        }
        return page;
    }

    public String getId() throws ParsingException {
        return page().getString("id");
    }

    public String getName() throws ParsingException {
        return page().getString("name");
    }

    public String getUploaderName() throws ParsingException {
        return page().getString("uploader");
    }

    public long getLength() throws ParsingException {
        return page().getLong("duration");
    }

    public Description getDescription() throws ParsingException {
        return new Description(page().getString("description", ""));
    }

    public String getCategory() throws ParsingException {
        return page().getString("category", "");
    }

    public List<String> getTags() throws ParsingException {
        List<String> tags = new ArrayList<>();
        JsonArray array = page().getArray("tags");
        for (int i = 0; i < array.size(); i++) {
            tags.add(array.getString(i));
        }
        return tags;
    }

    public List<Image> getThumbnails() throws ParsingException {
        return Image.fromJson(page().getArray("thumbnails"));
    }

    public StreamType getStreamType() throws ParsingException {
        return StreamType.valueOf(page().getString("streamType", "VIDEO_STREAM"));
    }

    public String getHlsUrl() throws ParsingException {
        return page().getString("hlsUrl", "");
    }

    public List<AudioStream> getAudioStreams() throws ExtractionException {
        List<AudioStream> streams = new ArrayList<>();
        for (Object o : page().getArray("audioStreams")) {
            streams.add(new AudioStream((JsonObject) o));
        }
        return streams;
    }

    public List<VideoStream> getVideoStreams() throws ExtractionException {
        return videoStreams(false);
    }

    public List<VideoStream> getVideoOnlyStreams() throws ExtractionException {
        return videoStreams(true);
    }

    private List<VideoStream> videoStreams(boolean videoOnly) throws ParsingException {
        List<VideoStream> streams = new ArrayList<>();
        for (Object o : page().getArray("videoStreams")) {
            VideoStream stream = new VideoStream((JsonObject) o);
            if (stream.isVideoOnly() == videoOnly) {
                streams.add(stream);
            }
        }
        return streams;
    }

    public InfoItemsCollector<? extends InfoItem, ? extends InfoItemExtractor> getRelatedItems() throws ExtractionException {
        return InfoItemsCollector.of(service.getServiceId(), service.toItems(page().getArray("related")));
    }
}
