/*
 * Declares parsing operations that pull the client version, player script URL, initial data,
 * player config, subtitle languages and integers out of fetched HTML, JSON, XML and text; the
 * page-shaped inputs may throw BadPageException.
 */
package app.youtube.parser;

import com.alibaba.fastjson.JSONObject;
import com.ralriren.ytparse.YtException;

import java.util.List;

public interface YtParser {
    String extractClientVersionFromContext(JSONObject ytContext);

    String extractJsUrlFromConfig(JSONObject playerConfig, String html5PlayerJsUrl) throws YtException.BadPageException;

    JSONObject extractInitialDataFromHtml(String html) throws YtException.BadPageException;

    JSONObject extractPlayerConfigFromHtml(String html) throws YtException.BadPageException;

    List<String> extractSubtitlesLanguagesFromXml(String subtitlesLanguagesXml) throws YtException.BadPageException;

    int extractIntegerFromText(String text);
}
