/*
 * Serializable data holder for one country entry in the picker: its code, display name, flag as
 * either a URL or a drawable resource id, selection state, and whether the country has tasks.
 */
package com.ralriren.country;

import com.pelnotra.mena.R;

import java.io.Serializable;

public class CountryListItem implements Serializable {

    private String ctCode;
    private String ct_name;
    private String picUrl;
    private int res_id;
    private boolean selected;
    private boolean hasTask;

    /**
     * Builds the fallback entry with code "G", a bundled flag drawable and no tasks; picUrl stays
     * null, so any flag shown must come from res_id.
     */
    public static CountryListItem generateOtherItem(boolean selected) {
        CountryListItem item = new CountryListItem();
        item.setCt_name("Other");
        item.setCtCode("G");
        item.setRes_id(R.drawable.mx_flag_other);
        item.setSelected(selected);
        item.setHasTask(false);
        return item;
    }

    public String getCtCode() {
        return ctCode;
    }

    public String getCt_name() {
        return ct_name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getRes_id() {
        return res_id;
    }

    public boolean isHasTask() {
        return hasTask;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCtCode(String ctCode) {
        this.ctCode = ctCode;
    }

    public void setCt_name(String ct_name) {
        this.ct_name = ct_name;
    }

    public void setHasTask(boolean hasTask) {
        this.hasTask = hasTask;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setRes_id(int res_id) {
        this.res_id = res_id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
