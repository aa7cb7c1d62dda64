package com.ralriren.dao.entity;

/**
 * What a watch page tells of a video for the lyrics search: its music video type and the url of its subtitles.
 */
public class YtbParsedEntity {

    private String musicVideoType;

    private String subtitlesUrl;

    public String getMusicVideoType() {
        return musicVideoType;
    }

    public void setMusicVideoType(String musicVideoType) {
        this.musicVideoType = musicVideoType;
    }

    public String getSubtitlesUrl() {
        return subtitlesUrl;
    }

    public void setSubtitlesUrl(String subtitlesUrl) {
        this.subtitlesUrl = subtitlesUrl;
    }
}
