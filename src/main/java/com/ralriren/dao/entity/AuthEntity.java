package com.ralriren.dao.entity;

import android.net.Uri;

/**
 * One folder of the folder-permission list: where it is (absolute, relative to its volume and
 * as shown), whose app it belongs to, whether the user granted it through SAF (and the tree uri
 * granted), and the uri the system folder picker opens at. The "more" item opens the picker for
 * any other folder.
 */
public class AuthEntity {

    private String path;

    private String relatePath;

    private String displayPath;

    private String disName;

    private String pkg;

    private String icon;

    private String displayContent;

    private boolean authed;

    private Uri authedUri;

    private Uri openDocumentIntentUri;

    private boolean moreItem;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRelatePath() {
        return relatePath;
    }

    public void setRelatePath(String relatePath) {
        this.relatePath = relatePath;
    }

    public String getDisplayPath() {
        return displayPath;
    }

    public void setDisplayPath(String displayPath) {
        this.displayPath = displayPath;
    }

    public String getDisName() {
        return disName;
    }

    public void setDisName(String disName) {
        this.disName = disName;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDisplayContent() {
        return displayContent;
    }

    public void setDisplayContent(String displayContent) {
        this.displayContent = displayContent;
    }

    public boolean isAuthed() {
        return authed;
    }

    public void setAuthed(boolean authed) {
        this.authed = authed;
    }

    public Uri getAuthedUri() {
        return authedUri;
    }

    public void setAuthedUri(Uri authedUri) {
        this.authedUri = authedUri;
    }

    public Uri getOpenDocumentIntentUri() {
        return openDocumentIntentUri;
    }

    public void setOpenDocumentIntentUri(Uri openDocumentIntentUri) {
        this.openDocumentIntentUri = openDocumentIntentUri;
    }

    public boolean isMoreItem() {
        return moreItem;
    }

    public void setMoreItem(boolean moreItem) {
        this.moreItem = moreItem;
    }
}
