/*
 * Extends AppInfo with a path and an icon string. getAppName is overridden to return the package
 * name, and getPath turns a null path into "".
 */
package app.model;

import app.appinfo.AppInfo;

public class AppItem extends AppInfo {
    public String path;
    public String icon;

    @Override
    public String getAppName() {
        return getPkgName();
    }

    public String getPath() {
        return path == null ? "" : path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
