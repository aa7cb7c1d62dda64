package ads.core;

import java.util.Locale;

/**
 * Puts a script into an HTML page so that it runs before the page's own scripts: right after the
 * opening head tag, else after the opening html tag, else at the very start.
 */
public final class HtmlScriptBuilder {

    private HtmlScriptBuilder() {
    }

    public static String inject(String scriptContent, String htmlSource) {
        String script = "<script type=\"text/javascript\">" + scriptContent + "</script>";
        String lower = htmlSource.toLowerCase(Locale.ROOT);
        for (String tag : new String[]{"<head", "<html"}) {
            int start = lower.indexOf(tag);
            int end = start < 0 ? -1 : lower.indexOf('>', start);
            if (end >= 0) {
                return htmlSource.substring(0, end + 1) + script + htmlSource.substring(end + 1);
            }
        }
        return script + htmlSource;
    }
}
