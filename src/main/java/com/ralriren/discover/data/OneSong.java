package com.ralriren.discover.data;

import com.ralriren.discover.dao.entity.SearchEntity;

/**
 * Reply of /mx/onetry: the song the search server holds on its CDN for a video id, or no song.
 */
public class OneSong {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private SearchEntity song;

        public SearchEntity getSong() {
            return song;
        }
    }
}
