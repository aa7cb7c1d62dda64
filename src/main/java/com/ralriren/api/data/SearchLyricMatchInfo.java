/*
 * Holds lyric-source settings as two LyricsConfigInfo entries, one under google and one under
 * lrclib. Each entry is a plain bean with site strings, a node list and three on/off flags.
 * Nothing here reads or acts on the values: they are only stored and returned, and either entry
 * stays null until its setter runs.
 */
package com.ralriren.api.data;

import java.util.List;

public class SearchLyricMatchInfo {
    LyricsConfigInfo google;
    LyricsConfigInfo lrclib;

    public LyricsConfigInfo getGoogle() {
        return google;
    }

    public LyricsConfigInfo getLrclib() {
        return lrclib;
    }

    public void setGoogle(LyricsConfigInfo google) {
        this.google = google;
    }

    public void setLrclib(LyricsConfigInfo lrclib) {
        this.lrclib = lrclib;
    }

    /**
     * A new instance starts with web_enabled true while enabled and api_enabled start false, so a
     * source whose flags are never set reports only the web flag as on.
     */
    public static class LyricsConfigInfo{
        String site,root,second_site;
        boolean enabled,web_enabled = true,api_enabled;
        /**
         * Stored and returned by reference, so edits made to the list from getNodes change this
         * instance; it stays null until set.
         */
        List<String> nodes;

        public List<String> getNodes() {
            return nodes;
        }

        public String getRoot() {
            return root;
        }

        public String getSecond_site() {
            return second_site;
        }

        public String getSite() {
            return site;
        }

        public boolean isApi_enabled() {
            return api_enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isWeb_enabled() {
            return web_enabled;
        }

        public void setApi_enabled(boolean api_enabled) {
            this.api_enabled = api_enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setNodes(List<String> nodes) {
            this.nodes = nodes;
        }

        public void setRoot(String root) {
            this.root = root;
        }

        public void setSecond_site(String second_site) {
            this.second_site = second_site;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setWeb_enabled(boolean web_enabled) {
            this.web_enabled = web_enabled;
        }
    }
}
