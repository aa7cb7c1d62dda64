/*
 * Feed built on AudioDownloadTask, which it configures with the fixed key TRENDING_MOVIES, while
 * overriding getName to give a constant display name.
 */
package app.extractor2;

import androidx.annotation.NonNull;

import com.ralriren.extractor.StreamingService;
import com.ralriren.extractor.linkhandler.ListLinkHandler;

public class TrendingMovieTrailersFeed extends AudioDownloadTask {

    public TrendingMovieTrailersFeed(final StreamingService streamingService,
                                     final ListLinkHandler linkHandler,
                                     final String kioskLocalizedName) {
        super(streamingService, linkHandler, kioskLocalizedName, "TRENDING_MOVIES");
    }

    @NonNull
    @Override
    public String getName() {
        // This method returns the same English text every time and does not use the localized name
        // passed to the constructor.
        return "Trending Movie Trailers";
    }
}
