/*
 * Picks a cover URL: the first image at least 120 wide or estimated as medium resolution,
 * otherwise the last image's URL, and an empty string for a null or empty list.
 */
package app.download.youtube;

import android.text.TextUtils;

import com.ralriren.extractor.Image;

import java.util.List;

public class CoverUrlPicker {
    public static String getCoverUrl(List<Image> covers) {
        String fileCoverUrl = "";
        if (covers == null) {
            return "";
        }
        for (Image cover : covers) {
            if (cover.getWidth() >= 120 || cover.getEstimatedResolutionLevel() == Image.ResolutionLevel.MEDIUM) {
                fileCoverUrl = cover.getUrl();
                break;
            }
        }
        if (TextUtils.isEmpty(fileCoverUrl) && !covers.isEmpty()) {
            fileCoverUrl = covers.get(covers.size() - 1).getUrl();
        }
        return fileCoverUrl;
    }
}
