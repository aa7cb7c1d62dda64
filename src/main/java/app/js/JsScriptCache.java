/*
 * Keeps downloaded scripts for a fixed set of sites in the folder "j" under the app's files
 * directory. Each file is named site_hash.xjb, where the hash is the SHA-256 of url plus ver.
 * JsUpdater.run fetches the server's script config and keeps only listed sites whose recorded
 * version differs. For each, it downloads the payload to a temp file, checks its MD5, decodes it
 * with the entry's key, un-gzips it and writes it to the hashed path after deleting the site's
 * previous file. Successful entries are saved through NetApiRepository, whose callback rebuilds a
 * readable version summary in preferences. Readers locate a site's file by name prefix with
 * getServerJsPathByCate and load its text with getJsByPath.
 */
package app.js;

import android.text.TextUtils;
import android.util.Log;

import com.ralriren.api.ApiFactory;
import com.ralriren.dao.entity.JsConfigEntity;
import com.ralriren.db.NetApiDatabase;
import com.ralriren.utils.download.DownloadUtil;

import app.netdata.NetApiRepository;

import app.crypto.FileDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.postevent.JsDownloadEvent;

import retrofit2.Response;

import app.analytics.EventPoster2;

import app.util.RequestBodies;
import app.util.IoUtils;
import app.util.ArchiveUtils;
import app.util.LogUtils;
import app.net.Md5Utils;
import app.util.TaskIdGenerator;
import app.util.StorageHelper;

import app.file.CommonFileUtil;

import app.prefs.PreferenceManager;

import app.net.decrypt.ResponseDecryptInterceptor;

/**
 * download js file from server
 * 保存到 files 目录下的j目录下
 */
public class JsScriptCache {

    /**
     * Returns the absolute path where the entity's script is or would be stored; the same site,
     * url and ver always map to the same path.
     */
    public static String createJsSavePath(JsConfigEntity entity) {
        String absolutePath = jsWillSaveToFile(entity.getSite(), entity.getUrl(), entity.getVer()).getAbsolutePath();
        return absolutePath;
    }

    /**
     * Counts as downloaded only when the file for this exact site, url and ver exists; a new url
     * or ver gives a new name, so an older file for the same site does not match.
     */
    public static boolean entityIsDownloaded(JsConfigEntity entity) {
        File jsFile = jsWillSaveToFile(entity.getSite(), entity.getUrl(), entity.getVer());
        boolean exist = jsFile.exists();
        return exist;
    }

    /**
     * Returns the lowercase hex SHA-256 of the string's bytes in the platform default charset, 64
     * characters long; if SHA-256 is unavailable, the input itself is returned instead.
     */
    private static String get(String path) {
        String sha256 = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(path.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte aHash : digest.digest()) {
                // Adding 0x100 forces three hex digits and substring(1) keeps the last two, so
                // byte 0x0a becomes "10a" and then "0a", keeping the leading zero.
                String shaString = Integer.toString((aHash & 0xff) + 0x100, 16).substring(1);
                hexString.append(shaString);
            }
            sha256 = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return sha256 != null ? sha256 : path;
    }

    /**
     * Reads a whole script as text: a null or empty path gives "", an asset URL is opened from the
     * app's assets, and any other path is read as a plain file. Any failure is logged in debug
     * builds and yields "", so callers cannot tell a missing file from an empty one.
     */
    public static String getJsByPath(String path) {
        try {
            if (LogUtils.debugEnabled) {
                Log.d("JsSupport", "getJsByPath path=" + path);
            }
            if (TextUtils.isEmpty(path)) {
                return "";
            }
            if (path.startsWith("file:///android_asset")) {
                InputStream i = StorageHelper.getInstance().getAssets().open(path.replace("file:///android_asset/", ""));
                String s = CommonFileUtil.readString(i);
                return s;
            }
            String s = CommonFileUtil.readString(new FileInputStream(path));
            return s;
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e("JsSupport", "get js error", e);
            }
        }
        return "";
    }

    /**
     * Same lookup as getServerJsPathByCate with debug logging added; null means no stored file
     * exists for the type.
     */
    public static String getJsPathByCate(String type) {
        String serverJsPathByCate = getServerJsPathByCate(type);
        if (LogUtils.debugEnabled) {
            Log.d("JsSupport", "getJsPathByCate type=" + type + ",foundPath=" + serverJsPathByCate);
        }
        if (serverJsPathByCate != null) {
            return serverJsPathByCate;
        }
        return null;
    }

    /**
     * Scans files/j for names that start with type plus an underscore and end in .xjb, and returns
     * the first match. Returns null when the folder is missing or nothing matches. Listing order
     * is unspecified, so with several matches any one of them may be returned.
     */
    public static String getServerJsPathByCate(String type) {
        File[] files = new File(StorageHelper.getInstance().getFilesDir(), "j").listFiles((dir, name) -> {
            return name.startsWith(type + "_") && name.endsWith(".xjb");
        });
        if (files == null) {
            return null;
        }
        for (File f : files) {
            // Returns on the first iteration; the loop only serves to handle an empty array.
            return f.getAbsolutePath();
        }
        return null;
    }

    /**
     * Builds files/j/<site>_<sha256(url+ver)>.xjb without creating it; url and ver are joined with
     * no separator before hashing.
     */
    public static File jsWillSaveToFile(String site, String url, String ver) {
        String sign = get(url + ver);
        File filesDir = StorageHelper.getInstance().getFilesDir();
        File jsDir = new File(filesDir, "j/" + site + "_" + sign + ".xjb");
        return jsDir;
    }

    /**
     * All JsUpdater members are static, so this instance carries no state of its own.
     */
    public static final JsUpdater jsUpdater = new JsUpdater();

    public static class JsUpdater {
        /**
         * True when the version recorded in the repository for this site differs from ver,
         * including when none is recorded; TextUtils.equals treats two nulls as equal, so null
         * against null counts as unchanged.
         */
        private static boolean checkVerNeedNew(String site, String ver) {
            NetApiRepository netApiRepository = NetApiRepository.getInstance(NetApiDatabase.getInstance(StorageHelper.getInstance()));
            CharSequence cached = netApiRepository.getJsVer(site);
            return !TextUtils.equals(cached, ver);
        }

        /**
         * Returns true only when a new file was written, and false when the target already exists,
         * the MD5 mismatches or any step throws. The steps run in this order: download to a temp
         * file in the cache dir, verify MD5, decode with key k into memory, delete the temp file,
         * un-gzip, delete the site's previous script, then write the new one.
         */
        private static boolean downloadJs(JsConfigEntity item) {
            // The file for this url and ver is already on disk, so returning false also keeps run
            // from saving the entry to the db again.
            if (entityIsDownloaded(item)) {
                return false;
            }
            ByteArrayOutputStream toFile = null;
            try {
                // A fresh task id per call keeps repeated or concurrent downloads from sharing one
                // temp file.
                File sourceFile = new File(StorageHelper.getXCacheDir(), TaskIdGenerator.generateTaskId());
                boolean newFile = sourceFile.createNewFile();
                if (LogUtils.debugEnabled) {
                    Log.d("JsSupport", "source file:" + sourceFile.getAbsolutePath() + ",result=" + newFile);
                }
                DownloadUtil downloadUtil = new DownloadUtil();
                downloadUtil.whoreDownload(item.getUrl(), new FileOutputStream(sourceFile));
                if (LogUtils.debugEnabled) {
                    Log.d("JsSupport", "down success file length:" + sourceFile.length());
                }
                // The success event is sent once the transfer finishes, before the MD5 check, so
                // an event marked true can still be followed by a false return.
                EventPoster2.poster.sendEvent(new JsDownloadEvent(item.getSite(), item.getUrl(), item.getVer(), item.getK(), item.getMd5(), item.getAlias(), item.getJs_ver(), true));
                String md5 = Md5Utils.computeMd5(sourceFile);
                if (LogUtils.logEnabled) {
                    LogUtils.logError("JsSupport", "complete---------md5=" + item.getMd5() + ",destFile md5=" + md5);
                }
                // An empty md5 in the config skips verification; otherwise a mismatch discards the
                // temp file and leaves any older script in place.
                if (!TextUtils.isEmpty(item.getMd5()) && !TextUtils.equals(item.getMd5(), md5)) {
                    boolean delete = sourceFile.delete();
                    if (LogUtils.debugEnabled) {
                        LogUtils.logDebug("JsSupport", "delete source file :" + delete);
                    }
                    return false;
                }
                toFile = new ByteArrayOutputStream();
                // Decoding happens before the temp file is deleted; if decoding throws, control
                // goes to the catch block and this method does not delete the temp file.
                FileDecoder.decodeFile(sourceFile, toFile, item.getK());
                boolean result = sourceFile.delete();
                if (LogUtils.debugEnabled) {
                    Log.d("JsSupport", "delete source file :" + result);
                }
                // The decoded bytes must be gzip data; a failure here also aborts before the old
                // script is touched.
                byte[] bytes = ArchiveUtils.unGzip(toFile.toByteArray());
                // 删除掉旧的js文件
                String oldJsPath = getServerJsPathByCate(item.getSite());
                if (LogUtils.debugEnabled) {
                    Log.d("JsSupport", "will delete old js file:" + oldJsPath);
                }
                // Only the first file matching the site prefix is removed; the new name differs
                // from the old one whenever url or ver changed.
                if (!TextUtils.isEmpty(oldJsPath)) {
                    File old = new File(oldJsPath);
                    boolean deleted = old.delete();
                    if (LogUtils.debugEnabled) {
                        Log.d("JsSupport", "old js file deleted:" + deleted);
                    }
                }
                // Writes to the path derived from site, url and ver, so a later entityIsDownloaded
                // for the same entity returns true.
                String jsSavePath = createJsSavePath(item);
                CommonFileUtil.saveBytesToDisk(jsSavePath, bytes);
                if (LogUtils.debugEnabled) {
                    Log.d("JsSupport", "real js file :" + jsSavePath + " size: " + new File(jsSavePath).length());
                }
                return true;
            } catch (Throwable e) {
                if (LogUtils.debugEnabled) {
                    Log.e("JsSupport", "downloadJs ex :", e);
                }
                // The failure event is sent for any exception, including one thrown after the
                // success event above was already sent.
                EventPoster2.poster.sendEvent(new JsDownloadEvent(item.getSite(), item.getUrl(), item.getVer(), item.getK(), item.getMd5(), item.getAlias(), item.getJs_ver(), false));
            } finally {
                IoUtils.closeQuietly(toFile);
            }
            return false;
        }

        /**
         * Returns null only when the config request failed; otherwise returns a possibly empty
         * list, in server order, of entities for sites in needUpdateList. Entries without a site
         * are skipped, and other missing keys become null fields.
         */
        private static List<JsConfigEntity> fetchConfigFromServer() {
            List<Map<String, String>> jsconf = fetchJsConfig();
            if (jsconf == null) {
                return null;
            }
            List<String> needUpdateList = needUpdateList();
            List<JsConfigEntity> toSave = new ArrayList<>();
            for (Map<String, String> item : jsconf) {
                JsConfigEntity entity = new JsConfigEntity();
                String site = item.get("site");
                if (TextUtils.isEmpty(site) || !needUpdateList.contains(site)) {
                    continue;
                }
                entity.setSite(site);
                entity.setK(item.get("k"));
                entity.setVer(item.get("ver"));
                entity.setUrl(item.get("url"));
                entity.setAlias(item.get("script_alias"));
                entity.setJs_ver(item.get("js_ver"));
                entity.setMd5(item.get("md5"));
                if (LogUtils.debugEnabled) {
                    Log.e("JsSupport", "js config:" + entity);
                }
                toSave.add(entity);
            }
            return toSave;
        }

        /**
         * Sends a request body built from null through a client that decrypts the response, and
         * returns the "jsconf" list. Any exception, including a null body, yields null, and the
         * response is closed in every case.
         */
        private static List<Map<String, String>> fetchJsConfig() {
            Response<Map<String, List<Map<String, String>>>> execute = null;
            try {
                execute = ApiFactory.jsConfigApi(new ResponseDecryptInterceptor()).requestConfig(RequestBodies.createRequestBody(null)).execute();
                List<Map<String, String>> result = execute.body().get("jsconf");
                return result;
            } catch (Throwable e) {
            } finally {
                IoUtils.closeRetrofitResponse(execute);
            }
            return null;
        }

        /**
         * Returns the last summary written by setCustomJsVer, or "" if none has been written.
         */
        public static String getCustomJsVer() {
            return PreferenceManager.getString("m_js_ver", "");
        }

        /**
         * The fixed set of site keys accepted from the server config; a new list is built on each
         * call.
         */
        private static List<String> needUpdateList() {
            List<String> needUpdate = new ArrayList<>();
            needUpdate.add("ytb_play");
            needUpdate.add("ytb_v2");
            needUpdate.add("ytb_v3_nextpage");
            needUpdate.add("ytb_sign_in");
            return needUpdate;
        }

        /**
         * Performs synchronous network and file I/O. Nothing is saved if the config request fails
         * or no site produced a new file, and the preference summary is refreshed only after a
         * save.
         */
        public static void run() {
            List<JsConfigEntity> serverConfigs = fetchConfigFromServer();
            if (serverConfigs == null) {
                return;
            }
            boolean needSaveJsToCache;
            List<JsConfigEntity> needUpdate = new ArrayList<>();
            NetApiRepository netApiRepository = NetApiRepository.getInstance(NetApiDatabase.getInstance(StorageHelper.getInstance()));
            for (final JsConfigEntity config : serverConfigs) {
                // Compares against the db version, not the file, so a recorded version equal to
                // the server's skips the site even if its file was removed.
                if (checkVerNeedNew(config.getSite(), config.getVer())) {
                    if (LogUtils.debugEnabled) {
                        Log.d("JsSupport", "need change Site:" + config.getSite() + ",getVer=" + config.getVer());
                    }
                    // downloadJs also returns false when the file already exists, so such an entry
                    // is not saved to the db here.
                    needSaveJsToCache = downloadJs(config);
                    if (needSaveJsToCache) {
                        if (LogUtils.debugEnabled) {
                            Log.d("JsSupport", config.getSite() + " js file downloaded,save to db");
                        }
                        needUpdate.add(config);
                    }
                } else {
                    if (LogUtils.debugEnabled) {
                        Log.d("JsSupport", config.getSite() + " no change,do nothing");
                    }
                }
            }
            if (LogUtils.debugEnabled) {
                Log.d("JsSupport", "needUpdate=" + needUpdate.size());
            }
            if (needUpdate.isEmpty()) {
                return;
            }
            // The callback reads the repository's downloaded entries back, so the summary reflects
            // what the db holds after the save rather than only the entries just updated.
            netApiRepository.saveJs(needUpdate, () -> {
                setCustomJsVer(netApiRepository.getDownloadedJs());
            });
        }

        /**
         * Builds one line per entity, joined by newlines with none trailing: the site, or
         * site(alias) when alias is set, then a colon, then js_ver_ver when js_ver is set, so s,
         * a, 3, 7 gives "s(a):3_7". Without js_ver, a 12-character ver is split into groups of
         * four, so 123456789012 becomes 1234-5678-9012; other lengths are written as is. Errors
         * are swallowed and leave the old preference value.
         */
        private static void setCustomJsVer(List<JsConfigEntity> allInDb) {
            try {
                StringBuilder builder = new StringBuilder();
                int size = allInDb.size();
                for (int i = 0; i < size; i++) {
                    JsConfigEntity item = allInDb.get(i);
                    String alias = item.getAlias();
                    String js_ver = item.getJs_ver();
                    String site = item.getSite();
                    site = TextUtils.isEmpty(alias) ? site : site + "(" + alias + ")";
                    builder.append(site).append(":");
                    if (TextUtils.isEmpty(js_ver)) {
                        String verStr = String.valueOf(item.getVer());
                        if (verStr.length() == 12) {
                            builder.append(verStr.substring(0, 4)).append("-").append(verStr.substring(4, 8)).append("-").append(verStr.substring(8, 12));
                        } else {
                            builder.append(verStr);
                        }
                    } else {
                        builder.append(js_ver).append("_").append(item.getVer());
                    }
                    if (i < size - 1) {
                        builder.append("\n");
                    }
                }
                PreferenceManager.putString("m_js_ver", builder.toString());
            } catch (Throwable e) {
            }
        }
    }
}
