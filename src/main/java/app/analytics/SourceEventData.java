/*
 * Gives events shared helpers that turn raw inputs into report codes: source-type codes, id-type
 * codes and the fallback from video id to url. isOpen is fixed to true for every subclass.
 */
package app.analytics;

import android.text.TextUtils;

import app.download.youtube.JsExtractorYtbManager;

import java.util.Locale;

public abstract class SourceEventData<SourceData> extends EventData<SourceData> {
    private SourceData sourceData;

    public SourceEventData(SourceData source) {
        super(source);
        sourceData = source;
    }

    SourceData getSourceData() {
        return sourceData;
    }

    /**
     *  1 其他，
     *  2 搜索
     *  3 sc
     *  4 ytb
     *  5 jx
     *  6 mdo
     *  7 ext js
     *  9 self js
     */
    public int getCmt(String from){
        // from must be non-null because it is lowercased first. Matching ignores case, so "YTB"
        // gives 4, and "extractor" gives 9 or 7 depending on the self JS extractor setting.
        switch (from.toLowerCase(Locale.ROOT)){
            case "ytb":
                return 4;
            case "joox":
                return 5;
            case "soundcloud":
                return 3;
            case "search":
                return 2;
            case "moundo":
                return 6;
            case "extractor":
                return JsExtractorYtbManager.useSelfJsExtractor() ? 9 : 7;
            default:
                return 1;
        }
    }

    /**
     * 1 vid 2 url
     */
    public int getVType(String from){
        // Also accepts null, which gives 2.
        return "ytb".equalsIgnoreCase(from) ? 1 : 2;
    }

    public String getVId(String videoId, String url){
        // A null or empty videoId falls back to url.
        return TextUtils.isEmpty(videoId) ? url : videoId;
    }

    @Override
    public boolean isOpen() {
        return true;
    }
}
