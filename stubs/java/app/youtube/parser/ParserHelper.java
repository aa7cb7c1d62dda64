package app.youtube.parser;

import net.downloader.WebpageDownloader;

/**
 * Stand-in for the YouTube-downloader library's page extractor (the library the app ships renamed;
 * no registry serves it). The catalogue's watch pages are JSON, so it only carries the downloader.
 */
public class ParserHelper {
    public final WebpageDownloader downloader;

    public ParserHelper(WebpageDownloader downloader) {
        this.downloader = downloader;
    }
}
