/*
 * Wraps another MusixEntity so that a list can show a text detail row for it. getDesContent picks
 * a formatter by the wrapped entity's runtime type. For AppInfo it gives only the jm item as JSON.
 * For ApkEntity it adds path, package name and md5 lines before that JSON. For HeaderGroup it
 * joins the group's strings, one per line.
 */
package com.ralriren.apptest;

import com.ralriren.dao.entity.MusixEntity;

import app.appinfo.AppInfo;
import app.model.HeaderGroup;

import java.util.List;

import app.util.GsonProvider;

public class DetailEntity extends MusixEntity {

    public MusixEntity entity;

    public DetailEntity(MusixEntity entity) {
        this.entity = entity;
    }

    /**
     * Yields an empty string when there is no jm item; otherwise a "jm:" line, the Gson JSON of
     * the item and a newline.
     */
    private String toDes(AppInfo entity) {
        StringBuilder stringBuilder = new StringBuilder();
        if (entity.getJmItem() != null) {
            stringBuilder.append("jm:\n");
            stringBuilder.append(GsonProvider.getGson().toJson(entity.getJmItem()));
            stringBuilder.append("\n");
        }
        return stringBuilder.toString();
    }

    /**
     * Checks run in the order AppInfo, ApkEntity, HeaderGroup, and the first match wins. Any other
     * type, and a null entity, gets the fixed fallback text.
     */
    public String getDesContent() {
        if (entity instanceof AppInfo) {
            return toDes((AppInfo) entity);
        }
        if (entity instanceof ApkEntity) {
            return toDes((ApkEntity) entity);
        }
        if (entity instanceof HeaderGroup) {
            return toDes((HeaderGroup) entity);
        }
        return "abc";
    }

    /**
     * Each field is written as a label line followed by a value line; a null value is appended as
     * the text "null".
     */
    private String toDes(ApkEntity entity) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("path:\n");
        stringBuilder.append(entity.getPath());
        stringBuilder.append("\n");
        stringBuilder.append("pn:\n");
        stringBuilder.append(entity.getPackageName());
        stringBuilder.append("\n");
        stringBuilder.append("md5:\n");
        stringBuilder.append(entity.getMd5());
        stringBuilder.append("\n");
        if (entity.getJmItem() != null) {
            stringBuilder.append("jm:\n");
            stringBuilder.append(GsonProvider.getGson().toJson(entity.getJmItem()));
            stringBuilder.append("\n");
        }
        return stringBuilder.toString();
    }

    private String toDes(HeaderGroup entity) {
        List<String> datas = entity.getContains();
        StringBuilder builder = new StringBuilder();
        // Each string is followed by a newline, so an empty list gives an empty string.
        for (String data : datas) {
            builder.append(data);
            builder.append("\n");
        }
        return builder.toString();
    }
}
