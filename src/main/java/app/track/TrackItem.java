/*
 * Holds one selectable media track: its Media3 Format, group and index positions, source code and
 * checked state. From these it derives a display name and a stable identifier, each cached in a
 * public field after the first build. getShowName joins a label, or a "#index" fallback, with a
 * localized language name. getStableId prefers the format id, then a composite key, then a fixed
 * or clock-based id.
 */
package app.track;

import android.text.TextUtils;

import androidx.media3.common.Format;
import androidx.media3.common.TrackGroup;

import java.util.Locale;

public class TrackItem {

    public boolean checked;
    public int customIndex;
    public Format format;
    public int groupIndex;
    public String stableId;
    public String showName;
    public int trackFrom;
    public TrackGroup trackGroup;
    public int trackIndex;
    public int trackType;

    /**
     * Splits on underscore first, then on hyphen, and uses only the first two parts as language
     * and country; for example "pt_BR" gives Locale("pt", "BR"). Extra parts are ignored. Input
     * such as "en-" splits to a single element, and the resulting index exception is caught, so it
     * returns null just as empty input does.
     */
    private Locale getLocaleByLanguageStr(String languageStr) {
        Locale locale;
        try {
            if (TextUtils.isEmpty(languageStr)) return null;
            if (languageStr.contains("_")) {
                String[] languageCodes = languageStr.split("_");

                locale = new Locale(languageCodes[0], languageCodes[1]);
            } else if (languageStr.contains("-")) {
                String[] languageCodes = languageStr.split("-");

                locale = new Locale(languageCodes[0], languageCodes[1]);
            } else {
                locale = new Locale(languageStr);
            }
            return locale;
        } catch (Throwable ignored) {
            return null;
        }
    }

    public int getCustomIndex() {
        return this.customIndex;
    }

    public Format getFormat() {
        return this.format;
    }

    /**
     * Returns an empty string rather than null when no format is set.
     */
    public String getFormatId() {
        Format format = this.format;
        return format != null ? format.id : "";
    }

    public int getGroupIndex() {
        return this.groupIndex;
    }

    public String getShowName() {
        // With no format, the name is reset to "unknown" on every call and overwrites any cached
        // name.
        if (this.format == null) {
            this.showName = "unknown";
        } else {
            StringBuilder showName;
            if (this.showName == null) {
                String displayLanguage = "";
                // A missing language or the undetermined code "und" becomes empty, so no locale
                // and no bracketed suffix follow.
                String language = !TextUtils.isEmpty(this.format.language) && !"und".equalsIgnoreCase(this.format.language) ? this.format.language : "";
                Locale locale = getLocaleByLanguageStr(language);
                if (locale != null) {
                    displayLanguage = locale.getDisplayName(Locale.getDefault());
                }

                // AI-translated tracks show only the language name and are not cached
                if (this.trackFrom == 4) {
                    return displayLanguage;
                }

                // A label takes priority over the index fallback; for example no label,
                // customIndex 2 and language "fr" give "#2 - [French]" under an English default
                // locale.
                if (!TextUtils.isEmpty(this.format.label)) {
                    showName = new StringBuilder();
                    showName.append("");
                    showName.append(this.format.label);
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("#");
                    sb.append(this.customIndex);
                    String sb2 = sb.toString();
                    showName = new StringBuilder();
                    showName.append(sb2);
                }

                String name = showName.toString();
                showName = new StringBuilder();
                showName.append(name);

                if (!TextUtils.isEmpty(displayLanguage)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(" - [");
                    sb.append(displayLanguage);
                    sb.append("]");
                    showName.append(sb.toString());
                }

                // The name is cached only here, so later changes to format or label don't show
                // until showName is cleared.
                this.showName = showName.toString();
            }
        }

        return this.showName;
    }

    public String getStableId() {
        // Built once and cached; a null or empty stableId triggers a rebuild.
        if (TextUtils.isEmpty(this.stableId)) {
            int trackFrom = this.trackFrom;
            // Source 0 always maps to the same fixed id, so all such items share it.
            if (trackFrom == 0) {
                this.stableId = "custom:111";
            } else if (this.format != null && !TextUtils.isEmpty(this.format.id)) {
                this.stableId = "fid:" + this.format.id;
            } else {
                // With no format, the type is forced to -1 so the composite branches, which
                // dereference format, are skipped.
                int trackType = this.format != null ? this.trackType : -1;
                // Type 3 keys on selection flags and type 1 on channel count, each alongside
                // language and label; for example language "en", a null label and flags 1 give
                // "composite:en:null:1".
                if (trackType == 3) {
                    this.stableId = "composite:" + this.format.language + ":" + this.format.label + ":" + this.format.selectionFlags;
                } else if (trackType == 1) {
                    this.stableId = "composite:" + this.format.language + ":" + this.format.label + ":" + this.format.channelCount;
                } else {
                    // The clock-based id stays stable only because it is cached on this object.
                    this.stableId = "custom:" + System.currentTimeMillis();
                }
            }
        }

        return this.stableId;
    }

    public int getTrackFrom() {
        return this.trackFrom;
    }

    public TrackGroup getTrackGroup() {
        return this.trackGroup;
    }

    public int getTrackIndex() {
        return this.trackIndex;
    }

    public int getTrackType() {
        return this.trackType;
    }

    public boolean isChecked() {
        return this.checked;
    }

    /**
     * Source 4 is the same code that getShowName treats specially, returning only the language
     * name.
     */
    public boolean isTrackFromAiTranslate() {
        return this.trackFrom == 4;
    }

    /**
     * Source 3 is reported as external.
     */
    public boolean isTrackFromExternal() {
        return this.trackFrom == 3;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCustomIndex(int customIndex) {
        this.customIndex = customIndex;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public void setTrackFrom(int trackFrom) {
        this.trackFrom = trackFrom;
    }

    public void setTrackGroup(TrackGroup trackGroup) {
        this.trackGroup = trackGroup;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public void setTrackType(int trackType) {
        this.trackType = trackType;
    }
}
