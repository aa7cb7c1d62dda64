package com.ralriren.discover.dao.entity;

/**
 * The song the search server found for a download: the CDN urls of its audio and of its video.
 */
public class SearchEntity {

    private String cdn_msc_url;

    private String cdn_mov_url;

    public String getCdn_msc_url() {
        return cdn_msc_url;
    }

    public void setCdn_msc_url(String cdn_msc_url) {
        this.cdn_msc_url = cdn_msc_url;
    }

    public String getCdn_mov_url() {
        return cdn_mov_url;
    }

    public void setCdn_mov_url(String cdn_mov_url) {
        this.cdn_mov_url = cdn_mov_url;
    }
}
