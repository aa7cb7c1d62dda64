/*
 * A Runnable that turns file paths into shareable URIs plus one MIME type, then hands both to a
 * ShareCallback on the main thread. For share types other than XD, each path goes through a
 * PathConverter chosen by extension, writing into the share cache folder, and the result is
 * wrapped as a FileProvider URI. XD skips conversion and may share a stored content URI. Some
 * share types get a bundled image appended. The callback runs only when at least one URI was
 * collected.
 */
package share;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ralriren.db.AppDatabase;
import com.ralriren.utils.OfflineShareType;

import app.file.CommonFileUtil;
import app.file.MimeTypeUtils;
import app.netdata.MainDataRepository;
import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.StorageHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShareFilesTask implements Runnable {

    public List<String> filePaths;
    public ShareCallback callback;
    public String text;
    /**
     * shareType decides both the conversion route and whether the share image is appended.
     */
    public OfflineShareType shareType;

    public ShareFilesTask(List<String> filePaths, ShareCallback callback, String text, OfflineShareType shareType) {
        this.filePaths = filePaths;
        this.callback = callback;
        this.text = text;
        this.shareType = shareType;
    }

    @Override
    public void run() {
        ArrayList<Uri> uris = new ArrayList<>();
        Set<String> mimeTypes = new HashSet<>();
        String shareCacheDir = ShareUris.getShareCacheDir();

        // The folder has to exist before converters write their cached outputs into it.
        CommonFileUtil.createNewFolder(shareCacheDir);

        for (String filePath : filePaths) {
            if (LogUtils.debugEnabled) Log.e("wa_share", "getWaShare=" + filePath);
            //  path ->  uri, mime
            PathConverter converter = null;
            // filePath is rebound to the converted path, so the MIME lookup below sees the
            // converted file; for example, a .mvx source becomes a hashed .mp4.
            if (shareType != OfflineShareType.XD) {
                converter = createConverterByPath(filePath);
                filePath = converter.convert(filePath, shareCacheDir);
                Uri fileUri = ShareUris.getFileUri(filePath);
                uris.add(fileUri);
            } else {
                // When StorageHelper.isOverAndroidR() holds and a content URI is stored for the
                // path, that URI is shared directly. Otherwise a FileProvider URI for the original
                // file is used.
                String xdFileProviderUri = null;
                if (StorageHelper.isOverAndroidR()) {
                    xdFileProviderUri = MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance()))
                            .getUriByPath(filePath);
                    if (LogUtils.debugEnabled) Log.e("wa_share", "xdFileProviderUri=" + xdFileProviderUri);
                    if (!TextUtils.isEmpty(xdFileProviderUri)) {
                        Uri uri = Uri.parse(xdFileProviderUri);
                        uris.add(uri);
                    } else {
                        Uri fileUri = ShareUris.getFileUri(filePath);
                        uris.add(fileUri);
                    }
                } else {
                    Uri fileUri = ShareUris.getFileUri(filePath);
                    uris.add(fileUri);
                }
            }
            if (converter instanceof AudioConverter) {
                mimeTypes.add("audio/*");
            } else {
                mimeTypes.add(generateType(filePath));
            }

        }

        if (LogUtils.debugEnabled) Log.e("wa_share", ",uri=" + uris.size() + ",mime=" + mimeTypes + ",shareType=" + shareType);

        if (shareType != OfflineShareType.MORE && shareType != OfflineShareType.XD && shareType != OfflineShareType.WA && !uris.isEmpty() && !mimeTypes.contains("video/*") && !mimeTypes.contains("image/*")) {
            PathConverter shareImageConvert = new ShareImageConverter();
            // not delete old
            String shareImg = shareImageConvert.convert("", ShareUris.getShareCacheDir());
            if (!TextUtils.isEmpty(shareImg)) {
                uris.add(ShareUris.getFileUri(shareImg));
                mimeTypes.add("image/*");
            }
        }

        if (LogUtils.debugEnabled) Log.d("wa_share", "mimeTypes =" + mimeTypes);
        // a single collected type is used as is; mixed types fall back to audio/* for WA and */* otherwise

        final String resultMimeType = mimeTypes.size() == 1 ? mimeTypes.iterator().next() : (shareType == OfflineShareType.WA ? "audio/*" : "*/*");

        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("wa_share", "resultMimeType =" + resultMimeType);
            LogUtils.logDebug("wa_share", "offlineShareMusicFiles uri=" + uris);
        }
        // Nothing is posted for an empty list, so the callback is not invoked in that case.
        if (!uris.isEmpty()) {
            postFinished(uris, resultMimeType);
        }
    }

    /**
     * Posts through the main-thread executor, so onResult runs on the main thread; for
     * ShareResultListener, onResult launches share intents from an activity.
     */
    private void postFinished(ArrayList<Uri> uris, String resultMimeType) {
        AppExecutors.getInstance().mainThread().execute(() -> {
            callback.onResult(uris, resultMimeType);
        });
    }

    /**
     * VideoConverter's case-sensitive .mvx/.mvv check runs before AudioConverter's
     * case-insensitive audio extensions. Everything else is shared unchanged.
     */
    private PathConverter createConverterByPath(String oldPath) {
        if (VideoConverter.support(oldPath)) {
            return new VideoConverter();
        } else if (AudioConverter.support(oldPath)) {
            return new AudioConverter();
        } else {
            return new IdentityConverter();
        }
    }


    private String generateType(String filePath) {
        String mimeType = MimeTypeUtils.getMimeType(filePath);
        if (mimeType.startsWith("audio")) {
            return "audio/*";
        }
        if (mimeType.startsWith("video")) {
            return "video/*";
        }
        if (mimeType.startsWith("image")) {
            return "image/*";
        }
        return "*/*";
    }
}
