/*
 * Builds online MusicEntity objects for playback from three kinds of source records: recommended
 * NewEntity songs, YTMusicDownloadInfo search results and NewEntity radio entries. Each static
 * method fills a fresh entity field by field and shares no state, so callers can use any of them
 * in any order.
 */
package app.log;

import app.res.StringResources;

import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.YTMusicDownloadInfo;
import com.ralriren.discover.dao.entity.NewEntity;
import com.ralriren.ui.downloader.YFragment;

import app.util.StorageHelper;

public class MusicEntityConverter {

    /**
     * 将YT推荐歌曲转换为MusicEntity
     */
    public static MusicEntity convertNewEntityToMusicEntity(NewEntity song) {
        MusicEntity musicEntity = new MusicEntity();
        musicEntity.setOnline(true);
        musicEntity.setYtFileId(song.getTh_id());
        musicEntity.setSite_id(song.getSite_id());
        // The URI is the watch page for th_id appended to YFragment.mobileHomeUrl, so th_id serves as
        // both the file id and the video id.
        musicEntity.setUri(YFragment.mobileHomeUrl + "watch?v=" + song.getTh_id());
        musicEntity.setYtUrl(song.getUrl());
        musicEntity.setTitle(song.getTitle());
        musicEntity.setArtist(song.getArtist());
        musicEntity.setCoverUrl(song.getCover());
        musicEntity.setSite("ytb");
        musicEntity.setDurationStr(song.getLength_format());
        return musicEntity;
    }

    /**
     * 将YT音乐搜索结果的歌曲转换为bean MusicEntity
     */
    public static MusicEntity convertSearchResultToMusicEntity(YTMusicDownloadInfo song) {
        MusicEntity musicEntity = new MusicEntity();
        musicEntity.setOnline(true);
        musicEntity.setYtFileId(song.getFile_id());
        musicEntity.setSite_id(song.getSite_id());
        musicEntity.setSite(song.getSite());
        musicEntity.setYtUrl(song.getDownloadUrl());
        // Unlike the recommended-song path, this one copies site from the source record and also
        // fills the yt title, while the watch URI is built from file_id the same way.
        musicEntity.setUri(YFragment.mobileHomeUrl + "watch?v=" + song.getFile_id());
        musicEntity.setYtTitle(song.getTitle());
        musicEntity.setTitle(song.getTitle());
        musicEntity.setArtist(song.getArtist());
        musicEntity.setCoverUrl(song.getCoverUrl());
        musicEntity.setDurationStr(song.getDurationStr());
        return musicEntity;
    }

    /**
     * radio 转换为 bean MusicEntity
     */
    public static MusicEntity convertRadioToMusicEntity(NewEntity song) {
        MusicEntity musicEntity = new MusicEntity();
        musicEntity.setOnline(true);
        musicEntity.setRadio(true);
        // Radio entries are flagged as radio and keep the source URL itself as the URI, with no yt
        // file id, site or duration set.
        musicEntity.setUri(song.getUrl());
        musicEntity.setTitle(song.getTitle());
        // The artist field carries a localized label read through StorageHelper rather than a name
        // from the source record.
        musicEntity.setArtist(StorageHelper.getInstance().getString(StringResources.mx_discover_radio));
        musicEntity.setCoverUrl(song.getCover());
        return musicEntity;
    }
}
