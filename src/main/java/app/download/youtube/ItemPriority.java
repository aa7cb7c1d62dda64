/*
 * Ranks a parsed item from 1 to 4: default audio in m4a or mp3 gets 1, other m4a/mp3 gets 2, other
 * default audio gets 3, and everything else gets 4.
 */
package app.download.youtube;

import com.ralriren.discover.dao.entity.ParsedItem;

public class ItemPriority {
    public static int getItemPriority(ParsedItem item) {
        boolean isAudioIsDefault = item.isAudioIsDefault();
        int audioIsShow = "m4a".equals(item.getSuffix()) || "mp3".equals(item.getSuffix()) ? 1 : 0;
        return (!isAudioIsDefault || audioIsShow == 0) ? audioIsShow != 0 ? 2 : isAudioIsDefault ? 3 : 4 : 1;
    }
}
