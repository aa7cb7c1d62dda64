/*
 * Data holder for a paged search response: one param object carries the page number, search key,
 * next value and a list of result files. Each file gives an artist, cover, duration, title and
 * vid.
 */
package com.ralriren.dao.entity;

import java.util.List;

public class JsSearchVmResult {

    /**
     * Has no access modifier, so classes in this package can set it directly as well as through
     * the setter.
     */
    JsSearchEntity param;

    public JsSearchEntity getParam() {
        return param;
    }

    public void setParam(JsSearchEntity param) {
        this.param = param;
    }

    public static class JsSearchEntity {

        private int page;
        private String key;
        private List<JsSearchItem> files;
        /**
         * Held as a string separate from the int page; this class places no rule on its form.
         */
        private String next;

        public List<JsSearchItem> getFiles() {
            return files;
        }

        public String getKey() {
            return key;
        }

        public String getNext() {
            return next;
        }

        public int getPage() {
            return page;
        }

        public void setFiles(List<JsSearchItem> files) {
            this.files = files;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setNext(String next) {
            this.next = next;
        }

        public void setPage(int page) {
            this.page = page;
        }

    }

    /**
     * One result entry; every field is a String except duration.
     */
    public static class JsSearchItem {

        private String artist;
        private String cover;
        /**
         * Kept as a long; this class does not fix its unit.
         */
        private long duration;
        private String title;
        private String vid;

        public String getArtist() {
            return artist;
        }

        public String getCover() {
            return cover;
        }

        public long getDuration() {
            return duration;
        }

        public String getTitle() {
            return title;
        }

        public String getVid() {
            return vid;
        }

        public void setArtist(String artist) {
            this.artist = artist;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

    }
}
