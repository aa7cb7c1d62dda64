package model;

import java.io.File;

/**
 * One byte range of a chunked download (FastDownloadTask). Byte indexes are inclusive;
 * currentByteIndex is the last byte written, so a chunk that starts at s and has nothing written
 * holds s - 1. A range of -1..-1 is one unranged chunk of unknown size.
 */
public class Chunk {
    public String taskId;
    /**
     * The directory of the chunk's file.
     */
    public String downloadLocation;
    /**
     * Unique per chunk; the chunk's id.
     */
    public String tempName;
    /**
     * The file name; chunks of a random-access task share one file.
     */
    public String chunkName;
    public long startByteIndex;
    public long endByteIndex;
    public long currentByteIndex;

    public Chunk(String taskId, String downloadLocation, String tempName, String chunkName, long startByteIndex, long endByteIndex) {
        this.taskId = taskId;
        this.downloadLocation = downloadLocation;
        this.tempName = tempName;
        this.chunkName = chunkName;
        this.startByteIndex = startByteIndex;
        this.endByteIndex = endByteIndex;
        this.currentByteIndex = Math.max(startByteIndex, 0) - 1;
    }

    public String getId() {
        return tempName;
    }

    public String getDownloadLocation() {
        return downloadLocation;
    }

    public File getFile() {
        return new File(downloadLocation, chunkName);
    }

    public long getStartByteIndex() {
        return startByteIndex;
    }

    public void setStartByteIndex(long startByteIndex) {
        this.startByteIndex = startByteIndex;
    }

    public long getEndByteIndex() {
        return endByteIndex;
    }

    public void setEndByteIndex(long endByteIndex) {
        this.endByteIndex = endByteIndex;
    }

    public long getCurrentByteIndex() {
        return currentByteIndex;
    }

    public void setCurrentByteIndex(long currentByteIndex) {
        this.currentByteIndex = currentByteIndex;
    }

    /**
     * Bytes the range covers.
     */
    public long getSize() {
        return endByteIndex - startByteIndex + 1;
    }

    /**
     * Bytes written so far.
     */
    public long getDownloadedSize() {
        return Math.max(0, currentByteIndex - Math.max(startByteIndex, 0) + 1);
    }

    public boolean isCompleteCaught() {
        return currentByteIndex >= endByteIndex;
    }

    @Override
    public String toString() {
        return "Chunk{" + tempName + " " + startByteIndex + ".." + endByteIndex + " at " + currentByteIndex + "}";
    }
}
