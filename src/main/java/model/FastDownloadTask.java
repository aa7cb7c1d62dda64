package model;

import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.net.Md5Utils;

/**
 * A chunked download (app.download5.Downloader2): the URL and request headers, the target file
 * (downloadLocation/fileName + tmpSuffix), the size and range support the server reported, and the
 * chunks with their progress. DownloadTaskStore keeps it so that a download resumes after a
 * restart.
 */
public class FastDownloadTask {
    public String downloadUrl;
    public List<Pair<String, String>> headers;
    public String downloadLocation;
    public String fileName;
    public String tmpSuffix;
    public String uniqueFileIdentifier;
    /**
     * All chunks write into one file at their offsets; otherwise each chunk has a file of its own
     * and FileRebuilder joins them.
     */
    public boolean randomAccessBased;
    public int maxChunksCount;
    public boolean fetcherUseHEADMethod;
    /**
     * -1 while the size is unknown.
     */
    public long size = -1;
    public boolean resumable;
    public String eTag;
    public long currentSize;
    public long upTimeMillis;
    public long currentDownloadSpeed;
    public ArrayList<Chunk> chunks = new ArrayList<>();

    public FastDownloadTask(String downloadUrl, List<Pair<String, String>> headers, String downloadLocation, String fileName,
                            String tmpSuffix, String uniqueFileIdentifier, boolean randomAccessBased, int maxChunksCount,
                            boolean fetcherUseHEADMethod) {
        this.downloadUrl = downloadUrl;
        this.headers = headers;
        this.downloadLocation = downloadLocation;
        this.fileName = fileName;
        this.tmpSuffix = tmpSuffix == null ? "" : tmpSuffix;
        this.randomAccessBased = randomAccessBased;
        this.maxChunksCount = maxChunksCount;
        this.fetcherUseHEADMethod = fetcherUseHEADMethod;
        this.uniqueFileIdentifier = TextUtils.isEmpty(uniqueFileIdentifier)
                ? Md5Utils.string2MD5(downloadUrl + "|" + downloadLocation + "|" + fileName)
                : uniqueFileIdentifier;
    }

    /**
     * A copy with its own chunk list (the chunks themselves are shared).
     */
    public FastDownloadTask(FastDownloadTask other) {
        this(other.downloadUrl, other.headers, other.downloadLocation, other.fileName, other.tmpSuffix,
                other.uniqueFileIdentifier, other.randomAccessBased, other.maxChunksCount, other.fetcherUseHEADMethod);
        this.size = other.size;
        this.resumable = other.resumable;
        this.eTag = other.eTag;
        this.currentSize = other.currentSize;
        this.upTimeMillis = other.upTimeMillis;
        this.currentDownloadSpeed = other.currentDownloadSpeed;
        this.chunks = new ArrayList<>(other.chunks);
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public List<Pair<String, String>> getHeaders() {
        return headers;
    }

    public String getDownloadLocation() {
        return downloadLocation;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUniqueFileIdentifier() {
        return uniqueFileIdentifier;
    }

    /**
     * The file the finished download ends in (its temporary name while the app still moves it).
     */
    public File getFile() {
        return new File(downloadLocation, fileName + tmpSuffix);
    }

    public boolean isRandomAccessBased() {
        return randomAccessBased;
    }

    public void setRandomAccessBased(boolean randomAccessBased) {
        this.randomAccessBased = randomAccessBased;
    }

    public int getMaxChunksCount() {
        return maxChunksCount;
    }

    public boolean isFetcherUseHEADMethod() {
        return fetcherUseHEADMethod;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * The size is known.
     */
    public boolean isNotEmpty() {
        return size > 0;
    }

    public boolean getResumable() {
        return resumable;
    }

    public void setResumble(boolean resumable) {
        this.resumable = resumable;
    }

    public void seteTag(String eTag) {
        this.eTag = eTag;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    /**
     * Sums the bytes the chunks have written.
     */
    public void CalCurrentSize() {
        long sum = 0;
        for (Chunk chunk : chunks) {
            sum += chunk.getDownloadedSize();
        }
        currentSize = sum;
    }

    public long getUpTimeMillis() {
        return upTimeMillis;
    }

    public void setUpTimeMillis(long upTimeMillis) {
        this.upTimeMillis = upTimeMillis;
    }

    public void setCurrentDownloadSpeed(long bytesPerSecond) {
        this.currentDownloadSpeed = bytesPerSecond;
    }

    public ArrayList<Chunk> getChunks() {
        return chunks;
    }

    public Chunk getChunk(String id) {
        for (Chunk chunk : chunks) {
            if (TextUtils.equals(chunk.getId(), id)) {
                return chunk;
            }
        }
        return null;
    }

    public void addChunk(Chunk chunk) {
        chunks.add(chunk);
    }

    /**
     * Replaces the chunk list; null empties it.
     */
    public void addAllChunks(List<Chunk> newChunks) {
        if (newChunks == chunks) {
            return;
        }
        chunks = newChunks == null ? new ArrayList<>() : new ArrayList<>(newChunks);
    }

    public void clearChunks() {
        chunks = new ArrayList<>();
    }
}
