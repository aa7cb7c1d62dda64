package com.ralriren.ui.downloader;

import com.ralriren.discover.dao.entity.HotLabelEntity;

import java.util.List;

/**
 * The discover server's answer to the hot-label request: the hot search labels under result.list.
 */
public class HotLabel {
    public Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        public List<HotLabelEntity> list;

        public List<HotLabelEntity> getList() {
            return list;
        }
    }
}
