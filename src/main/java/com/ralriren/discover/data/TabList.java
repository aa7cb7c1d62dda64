package com.ralriren.discover.data;

import java.util.List;

/**
 * Reply of /v2/tab: the discover tabs in display order.
 */
public class TabList {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<TabInfo> list;

        public List<TabInfo> getList() {
            return list;
        }
    }
}
