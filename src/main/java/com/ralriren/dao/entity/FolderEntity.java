package com.ralriren.dao.entity;

/**
 * One folder of the offline library: its name, its path and how many songs it holds.
 */
public class FolderEntity extends MusixEntity {

    private String dirName;

    private String dirPath;

    private int fileCount;

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }
}
