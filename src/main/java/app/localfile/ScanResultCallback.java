package app.localfile;

import com.ralriren.dao.entity.MusixEntity;

import java.util.List;

/**
 * Called once per SystemFilesPageTask run, including after a failed read.
 */
public interface ScanResultCallback {

    /**
     * Called when a page has been read.
     *
     * @param musicEntities entities read from the page, may be null on failure
     * @param lastId        id of the last row read
     */
    void onFinished(List<MusixEntity> musicEntities, long lastId);
}
