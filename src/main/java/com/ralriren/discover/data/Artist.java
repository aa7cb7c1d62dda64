package com.ralriren.discover.data;

import com.ralriren.discover.dao.entity.ArtistNetEntity;

import java.util.List;

/**
 * Reply of /v2/page for the Artists tab: one page of artists. hasMore is 0 on the last page.
 */
public class Artist {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<ArtistNetEntity> page;
        private int hasMore;

        public List<ArtistNetEntity> getPage() {
            return page;
        }

        public int getHasMore() {
            return hasMore;
        }
    }
}
