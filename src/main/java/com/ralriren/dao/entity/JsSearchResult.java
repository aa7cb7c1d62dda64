/*
 * Plain data holder for a search response. The outer object wraps one JsSearchEntity in param,
 * which carries a page number, the ctoken, type and v strings, and a list of JsSearchItem entries.
 * Each entry describes one result by title, artist, cover, duration, views and th_id. None of
 * these classes carries Room annotations, and none validates or parses values.
 */
package com.ralriren.dao.entity;

import java.util.List;

public class JsSearchResult {

    /**
     * Package-private with accessors; stays null until setParam is called.
     */
    JsSearchEntity param;

    public JsSearchEntity getParam() {
        return param;
    }

    public void setParam(JsSearchEntity param) {
        this.param = param;
    }

    /**
     * Static nested, so it can be created without an outer JsSearchResult.
     */
    public static class JsSearchEntity {
        private String ctoken;

        /**
         * Null until setList is called; callers iterating it must handle that case.
         */
        private List<JsSearchItem> list;

        private int page;

        private String type;

        private String v;

        public String getCtoken() {
            return ctoken;
        }

        public List<JsSearchItem> getList() {
            return list;
        }

        public int getPage() {
            return page;
        }

        public String getType() {
            return type;
        }

        public String getV() {
            return v;
        }

        public void setCtoken(String ctoken) {
            this.ctoken = ctoken;
        }

        public void setList(List<JsSearchItem> list) {
            this.list = list;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setV(String v) {
            this.v = v;
        }
    }

    public static class JsSearchItem {
        private String artist;

        private String cover;

        /**
         * Kept as text, as is views; nothing here converts them to numbers.
         */
        private String duration;

        private String th_id;

        private String title;

        private String views;

        public String getArtist() {
            return artist;
        }

        public String getCover() {
            return cover;
        }

        public String getDuration() {
            return duration;
        }

        public String getTh_id() {
            return th_id;
        }

        public String getTitle() {
            return title;
        }

        public String getViews() {
            return views;
        }

        public void setArtist(String artist) {
            this.artist = artist;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setTh_id(String th_id) {
            this.th_id = th_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setViews(String views) {
            this.views = views;
        }
    }

}
