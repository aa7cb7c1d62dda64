/*
 * Holds the hot search reply: result wraps the list of HotLabelEntity labels, and each getter
 * returns null when its field was never filled.
 */
package com.ralriren.ui.downloader;

import com.ralriren.discover.dao.entity.HotLabelEntity;

import java.util.List;

/**
 * Reply of /mr/s/getHotSearchList: the hot search labels.
 */
public class HotLabel {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<HotLabelEntity> list;

        public List<HotLabelEntity> getList() {
            return list;
        }
    }
}
