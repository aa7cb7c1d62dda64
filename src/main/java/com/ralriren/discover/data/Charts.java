package com.ralriren.discover.data;

import com.ralriren.discover.dao.entity.ChartsEntity;

import java.util.List;

/**
 * Reply of /v2/page for a chart tab: the charts of that tab.
 */
public class Charts {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<ChartsEntity> page;

        public List<ChartsEntity> getPage() {
            return page;
        }
    }
}
