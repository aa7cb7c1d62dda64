package com.ralriren.extractor.suggestion;

import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonParser;
import com.grack.nanojson.JsonParserException;
import com.ralriren.extractor.StreamingService;
import com.ralriren.extractor.exceptions.ExtractionException;
import com.ralriren.extractor.exceptions.ParsingException;
import com.ralriren.extractor.utils.ExtractorUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the extractor library's search suggestions (library not served by any registry): reads
 * YouTube's suggestion endpoint, a JSON array whose second element lists [text, ...] entries.
 */
public class SuggestionExtractor {
    private final StreamingService service;

    public SuggestionExtractor(StreamingService service) {
        this.service = service;
    }

    public List<String> suggestionList(String query) throws IOException, ExtractionException {
        String url = "https://suggestqueries-clients6.youtube.com/complete/search?client=youtube&ds=yt&xhr=t&q="
                + ExtractorUtils.encodeUrlUtf8(query);
        List<String> suggestions = new ArrayList<>();
        try {
            JsonArray entries = JsonParser.array().from(service.fetch(url)).getArray(1);
            for (Object entry : entries) {
                if (entry instanceof JsonArray && !ExtractorUtils.isBlank(((JsonArray) entry).getString(0))) {
                    suggestions.add(((JsonArray) entry).getString(0));
                }
            }
        } catch (JsonParserException e) {
            throw new ParsingException("could not parse suggestions", e);
        }
        return suggestions;
    }
}
