package com.ralriren.discover.data;

/**
 * One tab of the discover screen as the server lists it: the page key, its title and the tab type
 * (mixed, list_down, list_show, grid_chart or artist).
 */
public class TabInfo {
    private String page;
    private String title;
    private String tab_type;

    public String getPage() {
        return page;
    }

    public String getTitle() {
        return title;
    }

    public String getTab_type() {
        return tab_type;
    }
}
