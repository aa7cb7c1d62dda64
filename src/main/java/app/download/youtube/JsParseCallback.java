package app.download.youtube;

import com.ralriren.discover.dao.entity.ParsedItem;

import java.util.List;

/**
 * Result of the page-script YouTube lookup (JsExtractorYtbManager): audio and video items, the
 * script's result text, title and author; or the error with the script's result text.
 */
public interface JsParseCallback {
    void onSuccess(List<ParsedItem> audioList, List<ParsedItem> videoList, String parseResult, String title, String author);

    void onError(Throwable throwable, String parseResult);
}
