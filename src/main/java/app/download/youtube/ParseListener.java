package app.download.youtube;

import com.ralriren.discover.dao.entity.ParsedEntity;
import com.ralriren.utils.download.WebDownloadInfo;

/**
 * Result of a link lookup: ParseManager reports a ParsedEntity (format dialog), YtbExtractorManager
 * a WebDownloadInfo (download queue).
 */
public interface ParseListener {
    void onSuccess(ParsedEntity parsedEntity);

    void onError(ParsedEntity parsedEntity, Throwable throwable);

    void onSuccess(WebDownloadInfo downloadInfo);

    void onError(WebDownloadInfo downloadInfo, Throwable throwable);
}
