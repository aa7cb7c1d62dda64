/*
 * Maps locale keys to shared pattern objects, filled once when the class loads and read by exact
 * key. Keys are a bare language code or a language plus "_" and a region or script, the same shape
 * LocalePatternLookup builds. There is no fallback: a key absent from the map, such as "en_AU",
 * gives null rather than the "en" entry.
 */
package app.locale2;

import java.util.HashMap;
import java.util.Map;

import app.timeago.LocalePatternAf;
import app.timeago.LocalePatternAm;
import app.timeago.LocalePatternAr;
import app.timeago.AzerbaijaniTimeAgo;
import app.timeago.LocalePatternBe;
import app.timeago.LocalePatternBg;
import app.timeago.LocalePatternBn;
import app.timeago.LocalePatternBs;
import app.timeago.LocalePatternCa;
import app.timeago.LocalePatternCs;
import app.timeago.LocalePatternDa;
import app.timeago.LocalePatternDe;
import app.timeago.LocalePatternEl;
import app.timeago.LocalePatternEn;
import app.timeago.LocalePatternEnGb;
import app.timeago.LocalePatternEs;
import app.timeago.LocalePatternEs419;
import app.timeago.LocalePatternEsUs;
import app.timeago.LocalePatternEt;
import app.timeago.LocalePatternEu;
import app.timeago.LocalePatternFa;
import app.timeago.LocalePatternFi;
import app.timeago.LocalePatternFil;
import app.timeago.LocalePatternFr;
import app.timeago.LocalePatternFrCa;
import app.timeago.LocalePatternGl;
import app.timeago.LocalePatternGu;
import app.timeago.LocalePatternHi;
import app.timeago.LocalePatternHr;
import app.timeago.HungarianTimeAgo;
import app.timeago.LocalePatternHy;
import app.timeago.LocalePatternId;
import app.timeago.LocalePatternIs;
import app.timeago.LocalePatternIt;
import app.timeago.LocalePatternIw;
import app.timeago.LocalePatternJa;
import app.timeago.LocalePatternKa;
import app.timeago.LocalePatternKk;
import app.timeago.LocalePatternKm;
import app.timeago.LocalePatternKn;
import app.timeago.LocalePatternKo;
import app.timeago.LocalePatternKy;
import app.timeago.LocalePatternLo;
import app.timeago.LocalePatternLt;
import app.timeago.LocalePatternLv;
import app.timeago.LocalePatternMk;
import app.timeago.LocalePatternMl;
import app.timeago.LocalePatternMn;
import app.timeago.LocalePatternMr;
import app.timeago.LocalePatternMs;
import app.timeago.LocalePatternMy;
import app.timeago.LocalePatternNe;
import app.timeago.LocalePatternNl;
import app.timeago.LocalePatternNo;
import app.timeago.LocalePatternPa;
import app.timeago.LocalePatternPl;
import app.timeago.LocalePatternPt;
import app.timeago.LocalePatternPtPt;
import app.timeago.LocalePatternRo;
import app.timeago.LocalePatternRu;
import app.timeago.LocalePatternSi;
import app.timeago.LocalePatternSk;
import app.timeago.LocalePatternSl;
import app.timeago.LocalePatternSq;
import app.timeago.LocalePatternSr;
import app.timeago.LocalePatternSrLatn;
import app.timeago.LocalePatternSv;
import app.timeago.LocalePatternSw;
import app.timeago.LocalePatternTa;
import app.timeago.LocalePatternTe;
import app.timeago.LocalePatternTh;
import app.timeago.LocalePatternTr;
import app.timeago.LocalePatternUk;
import app.timeago.LocalePatternUr;
import app.timeago.LocalePatternUz;
import app.timeago.LocalePatternVi;
import app.timeago.LocalePatternZhCn;
import app.timeago.LocalePatternZhHk;
import app.timeago.TraditionalChineseTimeAgo;
import app.timeago.LocalePatternZu;

/**
 * Has only static members and is used through getPattern and the public map, never through
 * instances.
 */
public class LocalePatternRegistry {

    /**
     * Keyed by exact, case-sensitive strings: "en_GB" matches, but "en_gb" or "en-GB" does not.
     */
    public static final Map<String, LocalePattern> patternsByLocale = new HashMap<>();

    static {
        // Each getInstance call runs once, at class initialization, so lookups share the objects
        // stored here.
        patternsByLocale.put("af", LocalePatternAf.getInstance());
        patternsByLocale.put("am", LocalePatternAm.getInstance());
        patternsByLocale.put("ar", LocalePatternAr.getInstance());
        // Most keys map to a class named after the code, but az, hu and zh_TW use differently
        // named classes; these are stored the same way, so they must also be LocalePattern
        // instances.
        patternsByLocale.put("az", AzerbaijaniTimeAgo.getInstance());
        patternsByLocale.put("be", LocalePatternBe.getInstance());
        patternsByLocale.put("bg", LocalePatternBg.getInstance());
        patternsByLocale.put("bn", LocalePatternBn.getInstance());
        patternsByLocale.put("bs", LocalePatternBs.getInstance());
        patternsByLocale.put("ca", LocalePatternCa.getInstance());
        patternsByLocale.put("cs", LocalePatternCs.getInstance());
        patternsByLocale.put("da", LocalePatternDa.getInstance());
        patternsByLocale.put("de", LocalePatternDe.getInstance());
        patternsByLocale.put("el", LocalePatternEl.getInstance());
        // Bare "en" is reached only with a null or empty country; any other country needs its own
        // key, such as en_GB below.
        patternsByLocale.put("en", LocalePatternEn.getInstance());
        // Regional keys put the language first, then an underscore, then the country, matching
        // what LocalePatternLookup builds.
        patternsByLocale.put("en_GB", LocalePatternEnGb.getInstance());
        patternsByLocale.put("es", LocalePatternEs.getInstance());
        // A numeric region works as a key too: LocalePatternLookup builds es_419 from language es
        // and country 419.
        patternsByLocale.put("es_419", LocalePatternEs419.getInstance());
        // es_US and es_419 are separate entries, and neither is consulted for the other.
        patternsByLocale.put("es_US", LocalePatternEsUs.getInstance());
        patternsByLocale.put("et", LocalePatternEt.getInstance());
        patternsByLocale.put("eu", LocalePatternEu.getInstance());
        patternsByLocale.put("fa", LocalePatternFa.getInstance());
        patternsByLocale.put("fi", LocalePatternFi.getInstance());
        // A three-letter language code, so keys are not limited to two letters.
        patternsByLocale.put("fil", LocalePatternFil.getInstance());
        patternsByLocale.put("fr", LocalePatternFr.getInstance());
        patternsByLocale.put("fr_CA", LocalePatternFrCa.getInstance());
        patternsByLocale.put("gl", LocalePatternGl.getInstance());
        patternsByLocale.put("gu", LocalePatternGu.getInstance());
        patternsByLocale.put("hi", LocalePatternHi.getInstance());
        patternsByLocale.put("hr", LocalePatternHr.getInstance());
        patternsByLocale.put("hu", HungarianTimeAgo.getInstance());
        patternsByLocale.put("hy", LocalePatternHy.getInstance());
        patternsByLocale.put("id", LocalePatternId.getInstance());
        patternsByLocale.put("is", LocalePatternIs.getInstance());
        patternsByLocale.put("it", LocalePatternIt.getInstance());
        // Only the code iw is registered, so a lookup with he, the current ISO code for the same
        // language, returns null.
        patternsByLocale.put("iw", LocalePatternIw.getInstance());
        patternsByLocale.put("ja", LocalePatternJa.getInstance());
        patternsByLocale.put("ka", LocalePatternKa.getInstance());
        patternsByLocale.put("kk", LocalePatternKk.getInstance());
        patternsByLocale.put("km", LocalePatternKm.getInstance());
        patternsByLocale.put("kn", LocalePatternKn.getInstance());
        patternsByLocale.put("ko", LocalePatternKo.getInstance());
        patternsByLocale.put("ky", LocalePatternKy.getInstance());
        patternsByLocale.put("lo", LocalePatternLo.getInstance());
        patternsByLocale.put("lt", LocalePatternLt.getInstance());
        patternsByLocale.put("lv", LocalePatternLv.getInstance());
        patternsByLocale.put("mk", LocalePatternMk.getInstance());
        patternsByLocale.put("ml", LocalePatternMl.getInstance());
        patternsByLocale.put("mn", LocalePatternMn.getInstance());
        patternsByLocale.put("mr", LocalePatternMr.getInstance());
        patternsByLocale.put("ms", LocalePatternMs.getInstance());
        patternsByLocale.put("my", LocalePatternMy.getInstance());
        patternsByLocale.put("ne", LocalePatternNe.getInstance());
        patternsByLocale.put("nl", LocalePatternNl.getInstance());
        // Likewise only no is registered here, not nb or nn.
        patternsByLocale.put("no", LocalePatternNo.getInstance());
        patternsByLocale.put("pa", LocalePatternPa.getInstance());
        patternsByLocale.put("pl", LocalePatternPl.getInstance());
        // pt_PT has its own key below, but pt_BR has none, so a lookup with country BR gets null,
        // not this entry.
        patternsByLocale.put("pt", LocalePatternPt.getInstance());
        patternsByLocale.put("pt_PT", LocalePatternPtPt.getInstance());
        patternsByLocale.put("ro", LocalePatternRo.getInstance());
        patternsByLocale.put("ru", LocalePatternRu.getInstance());
        patternsByLocale.put("si", LocalePatternSi.getInstance());
        patternsByLocale.put("sk", LocalePatternSk.getInstance());
        patternsByLocale.put("sl", LocalePatternSl.getInstance());
        patternsByLocale.put("sq", LocalePatternSq.getInstance());
        patternsByLocale.put("sr", LocalePatternSr.getInstance());
        // Latn is a script, not a country, so LocalePatternLookup reaches this key only if the
        // caller passes Latn as the country argument.
        patternsByLocale.put("sr_Latn", LocalePatternSrLatn.getInstance());
        patternsByLocale.put("sv", LocalePatternSv.getInstance());
        patternsByLocale.put("sw", LocalePatternSw.getInstance());
        patternsByLocale.put("ta", LocalePatternTa.getInstance());
        patternsByLocale.put("te", LocalePatternTe.getInstance());
        patternsByLocale.put("th", LocalePatternTh.getInstance());
        patternsByLocale.put("tr", LocalePatternTr.getInstance());
        patternsByLocale.put("uk", LocalePatternUk.getInstance());
        patternsByLocale.put("ur", LocalePatternUr.getInstance());
        patternsByLocale.put("uz", LocalePatternUz.getInstance());
        patternsByLocale.put("vi", LocalePatternVi.getInstance());
        // There is no bare zh key, so zh with a null or empty country returns null; only zh_CN,
        // zh_HK and zh_TW resolve.
        patternsByLocale.put("zh_CN", LocalePatternZhCn.getInstance());
        patternsByLocale.put("zh_HK", LocalePatternZhHk.getInstance());
        patternsByLocale.put("zh_TW", TraditionalChineseTimeAgo.getInstance());
        // Once this block finishes the map holds 80 distinct keys, one per line, with none
        // overwritten.
        patternsByLocale.put("zu", LocalePatternZu.getInstance());
    }

    /**
     * A plain HashMap get: it returns null for unknown keys and for a null key, and it does no
     * normalisation of case or separators.
     */
    public static LocalePattern getPattern(String locale) {
        return patternsByLocale.get(locale);
    }
}
