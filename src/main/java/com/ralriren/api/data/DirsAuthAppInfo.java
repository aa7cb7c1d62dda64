package com.ralriren.api.data;

import java.util.List;

/**
 * An app whose media folders the user can authorise: package, display names, languages, relative
 * folder paths and icon (config section auth_path_v2).
 */
public class DirsAuthAppInfo {
    private String pkg;
    private List<String> nm;
    private List<String> lg;
    private List<String> paths;
    private String icon;

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public List<String> getNm() {
        return nm;
    }

    public void setNm(List<String> nm) {
        this.nm = nm;
    }

    public List<String> getLg() {
        return lg;
    }

    public void setLg(List<String> lg) {
        this.lg = lg;
    }

    public List<String> getPaths() {
        return paths;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
