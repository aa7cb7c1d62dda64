package com.ralriren.discover.data;

import com.ralriren.discover.dao.entity.NewEntity;

import java.util.List;

/**
 * Reply of /v2/list for an album or playlist: one page of its songs. hasMore is 0 on the last
 * page.
 */
public class Song {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<NewEntity> songs;
        private int hasMore;

        public List<NewEntity> getSongs() {
            return songs;
        }

        public int getHasMore() {
            return hasMore;
        }
    }
}
