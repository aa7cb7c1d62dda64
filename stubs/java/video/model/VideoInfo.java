package video.model;

/** Stand-in for the YouTube-downloader library's video details (no registry serves the library). */
public class VideoInfo {
    private final String title;
    private final String author;
    private final String thumbnailUrl;
    private final boolean downloadable;

    public VideoInfo(String title, String author, String thumbnailUrl, boolean downloadable) {
        this.title = title;
        this.author = author;
        this.thumbnailUrl = thumbnailUrl;
        this.downloadable = downloadable;
    }

    public String title() {
        return title;
    }

    public String author() {
        return author;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /** False for a live stream: it has no file to download. */
    public boolean isDownloadable() {
        return downloadable;
    }
}
