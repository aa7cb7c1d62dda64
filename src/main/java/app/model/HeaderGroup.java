/*
 * Describes a section header stored on top of MusixEntity: a display name, an optional list of
 * strings it contains, and a headerType code. The one-argument create sets only the name and
 * leaves contains null. The two-argument form also sets the list. In both cases headerType stays 0
 * until setHeaderType is called.
 */
package app.model;

import com.ralriren.dao.entity.MusixEntity;

import java.util.List;

public class HeaderGroup extends MusixEntity {

    public String headerName;
    public List<String> contains;
    /**
     * 1 heads the installed-but-unopened offers, 2 the downloaded packages waiting to be installed.
     */
    public int headerType;

    public static HeaderGroup create(String headerName) {
        HeaderGroup headerGroup = new HeaderGroup();
        headerGroup.setHeaderName(headerName);
        return headerGroup;
    }

    public static HeaderGroup create(String headerName, List<String> contains) {
        HeaderGroup headerGroup = new HeaderGroup();
        headerGroup.setHeaderName(headerName);
        headerGroup.setContains(contains);
        return headerGroup;
    }

    public List<String> getContains() {
        return contains;
    }

    public void setContains(List<String> contains) {
        this.contains = contains;
    }

    public String getHeaderName() {
        return headerName;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }

    public void setHeaderType(int headerType) {
        this.headerType = headerType;
    }
}
