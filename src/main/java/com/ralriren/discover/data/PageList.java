package com.ralriren.discover.data;

import com.ralriren.discover.dao.entity.HomeAlbumItemEntity;

import java.util.List;

/**
 * Reply of /v2/list for a list of albums or playlists.
 */
public class PageList {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<HomeAlbumItemEntity> list;

        public List<HomeAlbumItemEntity> getList() {
            return list;
        }
    }
}
