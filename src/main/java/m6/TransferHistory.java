/*
 * Copies a peer's file offer (FileInfoData) into a mutable record tagged with the sender's id,
 * whose int state takes one of the four constants, with fields for bytes done and the saved path.
 */
package m6;

import com.ralriren.multi_platform_connection.data.request.FileInfoData;

/**
 * One file offered by a peer, from the offer until it is saved (or fails).
 */
public class TransferHistory {
    public static final int STATE_WAITING = 0;
    public static final int STATE_TRANSFERRING = 1;
    public static final int STATE_FINISHED = 2;
    public static final int STATE_FAILED = 3;

    public String fromDid;
    public String dlKey;
    public String dlKeyTag;
    public String name;
    public long size;
    public String format;
    /**
     * Every new record, including each one from(), starts as STATE_WAITING.
     */
    public int state = STATE_WAITING;
    public long finishedSize;
    public String savedPath;

    /**
     * Leaves finishedSize at 0 and savedPath null.
     */
    public static TransferHistory from(String fromDid, FileInfoData info) {
        TransferHistory history = new TransferHistory();
        history.fromDid = fromDid;
        history.dlKey = info.getDl_key();
        history.dlKeyTag = info.getDl_key_tag();
        history.name = info.getName();
        history.size = info.getSize();
        history.format = info.getFormat();
        return history;
    }

    public boolean isVideo() {
        // Only the exact string "video" matches; a null format gives false.
        return "video".equals(format);
    }
}
