package com.ralriren.discover.data;

import com.ralriren.discover.dao.entity.NewHomeEntity;

import java.util.List;

/**
 * Reply of /v2/page for the mixed, list-down and list-show tabs: one page of sections. hasMore is
 * 0 on the last page.
 */
public class DiscoverPageList {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<NewHomeEntity> page;
        private int hasMore;

        public List<NewHomeEntity> getPage() {
            return page;
        }

        public int getHasMore() {
            return hasMore;
        }
    }
}
