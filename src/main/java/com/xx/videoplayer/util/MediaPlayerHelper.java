/*
 * Static helpers that drive a media3 MediaController: simple getters and setters wrap each player
 * call in try/catch and fall back to 0, false, "" or null, while track and subtitle helpers work
 * through TrackSelectionParameters and rebuilt MediaItems. Subtitle files become
 * SubtitleConfigurations whose ids are a source prefix plus the URI hash. Tracks are later matched
 * back to those configurations by searching format ids for that id, and getTrackFromByFormatId
 * maps the prefixes back to a source number. applyNewArtFile replaces the current item and then
 * waits for a track update before it selects the new subtitle. Selection helpers look up a track
 * by format id into a TrackOverride and then apply an override that also re-enables the track
 * type.
 */
package com.xx.videoplayer.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.OptIn;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.session.MediaController;

import com.google.common.collect.ImmutableList;

import app.track.TrackItem;
import subtitle.SubtitleFileData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * 播放器操作了类
 */
@SuppressWarnings("all")
public class MediaPlayerHelper {

    /**
     * 将新增的字幕信息 添加到之前已有的字幕 配置集合里
     * 暂不考虑同路径 重复添加的情况
     *
     * @param mediaItem
     * @param newConfig
     * @return
     */
    private static List<MediaItem.SubtitleConfiguration> addNew(@NonNull MediaItem mediaItem,
                                                                @NonNull MediaItem.SubtitleConfiguration newConfig) {
        // Builds the full configuration list for the rebuilt item. Every existing entry gets its
        // selection flags cleared except one whose id equals the new id, which is kept but flagged
        // default. If no id matched, newConfig is appended with its own flags. Example: existing
        // [A, B] plus new C gives [A(0), B(0), C]; existing [A, C'] where C' has C's id gives
        // [A(0), C'(default)], so re-adding the same file does not grow the list.
        List<MediaItem.SubtitleConfiguration> configs = new ArrayList<>();
        if (mediaItem.localConfiguration == null ||
                mediaItem.localConfiguration.subtitleConfigurations.isEmpty()) {
            configs.add(newConfig);
        } else {
            boolean containConfig = false;
            for (MediaItem.SubtitleConfiguration config : mediaItem.localConfiguration.subtitleConfigurations) {
                boolean isNewConfig = TextUtils.equals(config.id, newConfig.id);
                if (isNewConfig) {
                    configs.add(config.buildUpon().setSelectionFlags(C.SELECTION_FLAG_DEFAULT).build());
                    containConfig = true;
                } else {
                    configs.add(config.buildUpon().setSelectionFlags(0).build());
                }
            }
            if (!containConfig) {
                configs.add(newConfig);
            }
        }
        return configs;
    }

    /**
     * 重新设置一次媒体配置，方便有新的字幕时立即加载
     *
     * @param player
     * @param artFileInfo
     * @return
     */
    public static boolean applyNewArtFile(MediaController player, @NonNull SubtitleFileData artFileInfo) {
        // Fails fast with an exception before touching the player; a null player is handled by
        // isConnected, which returns false.
        Objects.requireNonNull(artFileInfo, "ArtFileInfo");
        if (!isConnected(player)) {
            return false;
        }
        MediaItem current = player.getCurrentMediaItem();
        if (current == null) {
            return false;
        }
        // The new configuration is flagged default so it is the preferred text track among the
        // rebuilt configurations.
        MediaItem.SubtitleConfiguration subtitleConfiguration =
                buildSubtitleConfigurationByArtFileInfo(artFileInfo, C.SELECTION_FLAG_DEFAULT);
        // Passing false keeps the current playback position while the item is swapped for one
        // carrying the extra subtitle.
        player.setMediaItem(current.buildUpon()
                        .setSubtitleConfigurations(addNew(current, subtitleConfiguration))
                        .build()
                , false);
        // Selection has to wait for the player to report tracks of the new item. Empty updates are
        // ignored and the listener stays registered until a non-empty update arrives; it then
        // removes itself, so it acts only once.
        player.addListener(new Player.Listener() {
            @Override
            public void onTracksChanged(@NonNull Tracks tracks) {
                Player.Listener.super.onTracksChanged(tracks);
                if (!tracks.isEmpty()) {
                    player.removeListener(this);
                    // The track is found by searching format ids for the configuration id rather
                    // than by equality, so a format id that embeds the configuration id still
                    // matches.
                    String formatId = findTrackFormatIdBySubtitleConfigId(tracks, subtitleConfiguration.id);
                    String selectedSubtitleFormatId = findSelectedSubtitleTrackFormatId(tracks);
                    // Nothing to do when the track is not present yet or is already the selected
                    // text track; otherwise it is selected by its exact format id.
                    if (TextUtils.isEmpty(formatId) || TextUtils.equals(formatId, selectedSubtitleFormatId)) {
                    } else {
                        selectTargetSubtitleTrack(player, formatId);
                    }
                }
            }
        });
        // True only means the item was replaced and the listener registered; the track switch
        // happens later in onTracksChanged.
        return true;
    }

    /**
     * 通过本地字幕信息解析成 字幕配置信息
     *
     * @param artFileInfo
     * @param subtitleModel
     * @return
     */
    @NonNull
    private static MediaItem.SubtitleConfiguration buildSubtitleConfigurationByArtFileInfo(@NonNull SubtitleFileData artFileInfo,
                                                                                          int subtitleModel) {
        Objects.requireNonNull(artFileInfo, "artFileInfo");

        String formatId = "";

        // Prefix by source value: 1 gives "ai_", 2 gives "xt_", anything else gives "ot_".
        // getTrackFromByFormatId reads these prefixes back.
        switch (artFileInfo.from()) {
            case 1 -> formatId = "ai_";
            case 2 -> formatId = "xt_";
            default -> formatId = "ot_";
        }

        // Appends the decimal hashCode of the URI, which may be negative, e.g. "xt_" + -12345
        // gives "xt_-12345". The same URI from the same source always yields the same id, which is
        // what addNew compares.
        formatId += artFileInfo.uri().hashCode();
        return new MediaItem.SubtitleConfiguration.Builder(artFileInfo.uri())
                .setSelectionFlags(subtitleModel)
                .setRoleFlags(C.ROLE_FLAG_SUBTITLE)
                .setMimeType(artFileInfo.mimeType())
                .setLabel(artFileInfo.title())
                .setId(formatId).build();
    }

    /**
     * 查找需要的 选中的轨道
     * @param player
     * @param formatId
     * @return
     */
    private static TrackOverride createTrackSelectOverrideByFormatId(MediaController player, String formatId) {
        // Returns null for a missing or disconnected player or an empty id, and also when no track
        // matches.
        if (player == null || !player.isConnected() || TextUtils.isEmpty(formatId)) {
            return null;
        }
        ImmutableList<Tracks.Group> tracksList = player.getCurrentTracks().getGroups();
        // Scans groups of every type and returns the first track whose format id equals formatId
        // exactly; callers check the type themselves.
        for (Tracks.Group group : tracksList) {
            for (int j = 0; j < group.length; j++) {
                // 查找 format id 与已知信息 一致则 需要的轨道
                if (TextUtils.equals(formatId, group.getTrackFormat(j).id)) {
                    return new TrackOverride(formatId, group.getMediaTrackGroup(), j, group.getType());
                }
            }
        }
        return null;
    }

    public static void disableSubtitleTrack(MediaController player) {
        disableTargetTrack(player, C.TRACK_TYPE_TEXT);
    }

    /**
     * 禁用掉某些类型轨道，相当于关闭这某类型轨道
     *
     * @param player
     * @param trackType A {@link C} {@code TRACK_TYPE_*} constant.
     */
    public static void disableTargetTrack(MediaController player, int trackType) {
        // Disables every track of the type until enableTargetTrack or a selection helper
        // re-enables it. Any failure, including a null player, is swallowed.
        try {
            TrackSelectionParameters parameters = player.getTrackSelectionParameters();
            player.setTrackSelectionParameters(
                    parameters.buildUpon()
                            .setTrackTypeDisabled(trackType, true)
                            .build()
            );
        } catch (Throwable t) {
        }
    }

    /**
     * Counterpart of disableTargetTrack: clears the disabled flag for the type and swallows any
     * failure.
     */
    public static void enableTargetTrack(MediaController player, int trackType) {
        try {
            TrackSelectionParameters parameters = player.getTrackSelectionParameters();
            player.setTrackSelectionParameters(
                    parameters.buildUpon()
                            .setTrackTypeDisabled(trackType, false)
                            .build()
            );
        } catch (Throwable t) {
        }
    }

    /**
     * 查找所有对应类型的 轨道，包括 该轨道是否已选中
     *
     * @param player
     * @param trackType A {@link C} {@code TRACK_TYPE_*} constant.
     * @return
     */
    public static List<TrackItem> findAllTargetTrack(MediaController player, int trackType) {
        // A null player yields an immutable empty list; otherwise a new mutable list is returned.
        if (player == null) {
            return Collections.emptyList();
        }
        List<TrackItem> trackItems = new ArrayList<>();
        ImmutableList<Tracks.Group> tracksList = player.getCurrentTracks().getGroups();
        // customIndex is a 1-based running counter over matching tracks across all matching
        // groups, while groupIndex is the position among all groups. Example: groups [video(1
        // track), audio(2), audio(1)] queried for audio give groupIndex 1,1,2, trackIndex 0,1,0
        // and customIndex 1,2,3.
        int customIndex = 1;
        for (int i = 0; i < tracksList.size(); i++) {
            Tracks.Group trackGroup = tracksList.get(i);
            int type = trackGroup.getType();
            if (type != trackType) {
                continue;
            }
            for (int j = 0; j < trackGroup.length; j++) {
                TrackItem trackItem = new TrackItem();
                trackItem.setTrackType(type);
                trackItem.setTrackIndex(j);
                trackItem.setGroupIndex(i);
                trackItem.setChecked(trackGroup.isTrackSelected(j));
                Format format = trackGroup.getTrackFormat(j);
                trackItem.setFormat(format);
                trackItem.setTrackGroup(trackGroup.getMediaTrackGroup());
                trackItem.setCustomIndex(customIndex);
                // The source number is derived from the prefix embedded in the format id.
                trackItem.setTrackFrom(getTrackFromByFormatId(format.id));
                trackItems.add(trackItem);
                customIndex++;
            }
        }

        return trackItems;
    }

    public static String findSelectedAudioTrackFormatId(@NonNull Tracks tracks) {
        return findSelectedTrackFormatId(tracks, C.TRACK_TYPE_AUDIO);
    }

    public static String findSelectedSubtitleTrackFormatId(@NonNull Tracks tracks) {
        return findSelectedTrackFormatId(tracks, C.TRACK_TYPE_TEXT);
    }

    /**
     * Returns the format id of the first selected track in the first matching group that has one.
     * That id may itself be null. It returns "" when no track of the type is selected.
     */
    private static String findSelectedTrackFormatId(@NonNull Tracks tracks, int type) {
        ImmutableList<Tracks.Group> tracksList = tracks.getGroups();
        for (int i = 0; i < tracksList.size(); i++) {
            Tracks.Group trackGroup = tracksList.get(i);
            if (trackGroup.getType() != type) {
                continue;
            }
            for (int j = 0; j < trackGroup.length; j++) {
                boolean isSelected = trackGroup.isTrackSelected(j);
                if (isSelected) {
                    return trackGroup.getTrackFormat(j).id;
                }
            }
        }
        return "";
    }

    private static String findTrackFormatIdBySubtitleConfigId(@NonNull Tracks tracks, String configId) {
        // Guards against an empty id, since contains("") would match the first track of any kind.
        if (TextUtils.isEmpty(configId)) {
            return "";
        }
        ImmutableList<Tracks.Group> tracksList = tracks.getGroups();
        for (int i = 0; i < tracksList.size(); i++) {
            Tracks.Group trackGroup = tracksList.get(i);
            // Searches all groups regardless of type and returns the first format id that contains
            // configId.
            for (int j = 0; j < trackGroup.length; j++) {
                Format format = trackGroup.getTrackFormat(j);
                if (!TextUtils.isEmpty(format.id) && format.id.contains(configId)) {
                    return format.id;
                }
            }
        }
        return "";
    }

    /**
     * 字幕文件转为字幕媒体配置信息
     *
     * @param artFileInfos
     * @return
     */
    @NonNull
    public static List<MediaItem.SubtitleConfiguration> generateSubtitleConfigurations(List<SubtitleFileData> artFileInfos) {
        // Null or empty input yields an immutable empty list.
        if (artFileInfos == null || artFileInfos.isEmpty()) {
            return Collections.emptyList();
        }
        List<MediaItem.SubtitleConfiguration> subtitleConfigurations = new ArrayList<>();
        for (SubtitleFileData fileInfo : artFileInfos) {
            // Flags are 0 here, so none of the initial subtitles is marked default.
            subtitleConfigurations.add(
                    buildSubtitleConfigurationByArtFileInfo(fileInfo, 0));
        }
        return subtitleConfigurations;
    }

    /**
     * 获取当前播放项目 id 唯一标识
     *
     * @param player
     * @return
     */
    public static String getCurrentItemMediaId(MediaController player) {
        // requireNonNull turns a missing current item into an exception, which is caught so the
        // method returns "". The same happens for a null player.
        try {
            MediaItem mediaItem = player.getCurrentMediaItem();
            Objects.requireNonNull(mediaItem);
            return mediaItem.mediaId;
        } catch (Throwable any) {
        }
        return "";
    }

    /**
     * 获取设备当前设置的音量
     *
     * @param player
     * @return
     */
    public static int getDeviceCurrentVolume(MediaController player) {
        // Returns 0 on any failure, e.g. a null player.
        try {
            return player.getDeviceVolume();
        } catch (Throwable any) {
            return 0;
        }
    }

    /**
     * 获取设备限制设置的 最大值
     *
     * @param player
     * @return
     */
    public static int getDeviceMaxVolume(MediaController player) {
        // Reads maxVolume from the player's DeviceInfo; returns 0 on any failure.
        try {
            return player.getDeviceInfo().maxVolume;
        } catch (Throwable any) {
            return 0;
        }
    }

    /**
     * 当前播放项目的媒体元数据附加信息
     *
     * @param player
     * @return
     */
    public static Bundle getMediaMetaDataExtra(MediaController player) {
        // Returns null when there is no player or no current item; otherwise it returns the
        // metadata extras, which may themselves be null.
        try {
            MediaItem mediaItem = player.getCurrentMediaItem();
            Objects.requireNonNull(mediaItem);
            return mediaItem.mediaMetadata.extras;
        } catch (Throwable t) {
        }
        return null;
    }

    /**
     * Player-level volume; 0.0f on failure.
     */
    public static float getMediaVolume(MediaController player) {
        try {
            return player.getVolume();
        } catch (Throwable any) {
            return 0.0f;
        }
    }

    /**
     * Returns "" when there is no item or no title; otherwise it converts the CharSequence title
     * to a String.
     */
    public static String getTitle(MediaController player) {
        try {
            MediaItem mediaItem = player.getCurrentMediaItem();
            if (mediaItem != null && mediaItem.mediaMetadata.title != null) {
                return mediaItem.mediaMetadata.title.toString();
            }
        } catch (Throwable any) {
        }
        return "";
    }

    /**
     * 判断该轨道所属的来源，是否是指定来源
     *
     * @param formatId
     * @return
     */
    private static int getTrackFromByFormatId(String formatId) {
        // Mapping by prefix: empty id gives 3, "ai_" gives 4, "xt_" gives 3, anything else,
        // including "ot_" ids and tracks from the media itself, gives 2. "ai_" is tested first.
        if (TextUtils.isEmpty(formatId)) {
            return 3;
        }
        if (formatId.contains("ai_")) {
            return 4;
        }
        if (formatId.contains("xt_")) {
            return 3;
        }
        return 2;
    }

    /**
     * 当前项目地址
     *
     * @param player
     * @return
     */
    public static String getUri(MediaController player) {
        // Both the current item and its localConfiguration must exist; otherwise the thrown
        // exception is caught and "" is returned.
        try {
            MediaItem mediaItem = player.getCurrentMediaItem();
            Objects.requireNonNull(mediaItem);
            return Objects.requireNonNull(mediaItem.localConfiguration).uri.toString();
        } catch (Throwable any) {
        }
        return "";
    }

    public static long getVideoCurrentPosition(MediaController player) {
        try {
            // Position in milliseconds; 0 on failure.
            return player.getCurrentPosition();
        } catch (Throwable any) {
            return 0;
        }
    }

    /**
     * 视频总时长
     *
     * @param player
     * @return
     */
    public static long getVideoDuration(MediaController player) {
        try {
            // When the duration is unknown the player reports C.TIME_UNSET, which is passed
            // through unchanged; 0 only on failure.
            return player.getDuration();
        } catch (Throwable any) {
            return 0;
        }
    }

    public static int getVideoHeight(MediaController player) {
        try {
            return player.getVideoSize().height;
        } catch (Throwable any) {
            return 0;
        }
    }

    public static long getVideoLeftDuration(MediaController player) {
        try {
            // Remaining time is duration minus position in milliseconds, e.g. 600000 - 150000 =
            // 450000. If the duration is C.TIME_UNSET, the result is negative.
            return player.getDuration() - player.getCurrentPosition();
        } catch (Throwable any) {
            return 0;
        }
    }

    /**
     * 获取当前的画面角度
     *
     * @param player
     * @return
     */
    @OptIn(markerClass = UnstableApi.class)
    public static int getVideoTrackVideoDegrees(MediaController player) {
        // Not wrapped in try/catch; only a null player is handled explicitly.
        if (player == null) {
            return 0;
        }
        int degrees = 0;
        ImmutableList<Tracks.Group> tracksList = player.getCurrentTracks().getGroups();
        for (int i = 0; i < tracksList.size(); i++) {
            Tracks.Group trackGroup = tracksList.get(i);
            int type = trackGroup.getType();
            // Only the first video group is examined: the inner loop overwrites degrees, so the
            // last track's rotation in that group wins, then break stops the scan. It returns 0
            // when there is no video group.
            if (type == C.TRACK_TYPE_VIDEO) {
                for (int j = 0; j < trackGroup.length; j++) {
                    Format format = trackGroup.getTrackFormat(j);
                    degrees = format.rotationDegrees;
                }
                break;
            }
        }
        return degrees;
    }

    public static int getVideoWidth(MediaController player) {
        try {
            return player.getVideoSize().width;
        } catch (Throwable any) {
            return 0;
        }
    }

    /**
     * 是否已经连接
     *
     * @param mediaController
     * @return
     */
    public static boolean isConnected(MediaController mediaController) {
        // Any failure, including a null controller, counts as not connected; most helpers above
        // use this as their guard.
        try {
            return mediaController.isConnected();
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * 是否自动播放
     *
     * @param player
     * @return
     */
    public static boolean isPlayWhenReady(MediaController player) {
        // Reports the playWhenReady flag, not whether playback is actually running; false on
        // failure.
        try {
            return player.getPlayWhenReady();
        } catch (Throwable any) {
            return false;
        }
    }

    /**
     * 播放器是否可以进入 播放状态了
     *
     * @param player
     * @return
     */
    public static boolean isPlayerReady(MediaController player) {
        try {
            // True only in STATE_READY; buffering, idle and ended all give false.
            return player.getPlaybackState() == Player.STATE_READY;
        } catch (Throwable any) {
            return false;
        }
    }

    /**
     * 是否是播放状态
     *
     * @param player
     * @return
     */
    public static boolean isPlaying(MediaController player) {
        try {
            // False on failure.
            return player.isPlaying();
        } catch (Throwable any) {
            return false;
        }
    }

    /**
     * 判断指定 轨道是否被关闭
     *
     * @param player
     * @param trackType
     * @return
     */
    public static boolean isTrackDisable(MediaController player, int trackType) {
        // Checks the disabled-types set of the current parameters. There is no try/catch here, so
        // a null player throws.
        TrackSelectionParameters parameters = player.getTrackSelectionParameters();
        for (int type : parameters.disabledTrackTypes) {
            if (type == trackType) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否需要更新 字幕 配置信息
     * 有字幕文件已不存在时，返回去掉这些字幕配置后的新媒体项目，否则返回 null
     *
     * @param mediaItem
     * @return
     */
    public static MediaItem needUpdateSubtitleConfig(MediaItem mediaItem) {
        // Returns null when the item has no local configuration or no subtitles, or when every
        // subtitle file still exists. Otherwise it returns a rebuilt item keeping only
        // configurations for which uriFileExisted returned true, all with selection flags cleared.
        // Example: three configurations with one missing give an item with the two remaining ones
        // and no default.
        if (mediaItem.localConfiguration != null
                && !mediaItem.localConfiguration.subtitleConfigurations.isEmpty()) {
            List<MediaItem.SubtitleConfiguration> subtitleConfigurations = new ArrayList<>();
            boolean needUpdate = false;
            for (MediaItem.SubtitleConfiguration subtitleConfiguration :
                    mediaItem.localConfiguration.subtitleConfigurations) {
                boolean exist = SubtitleFileUtil.uriFileExisted(subtitleConfiguration.uri);
                if (exist) {
                    subtitleConfigurations.add(subtitleConfiguration.buildUpon().setSelectionFlags(0).build());
                } else {
                    needUpdate = true;
                }
            }
            if (needUpdate) {
                return mediaItem.buildUpon()
                        .setSubtitleConfigurations(subtitleConfigurations).build();
            }
        }
        return null;
    }

    public static void pauseVideo(MediaController player) {
        try {
            player.pause();
        } catch (Throwable any) {
        }
    }

    /**
     * 从当前媒体中移除指定字幕信息
     *
     * @param player           播放器
     * @param subtitleFormatId 字幕的格式id 即轨道信息的id
     * @return 被移除字幕的地址，没有则为 null
     */
    public static Uri removeSpecificSubtitle(MediaController player, String subtitleFormatId) {
        // Returns null without changing anything when the player is disconnected, the id is empty,
        // or the current item has no subtitle configurations.
        if (!isConnected(player)) {
            return null;
        }
        if (TextUtils.isEmpty(subtitleFormatId)) {
            return null;
        }

        MediaItem current = player.getCurrentMediaItem();
        if (current == null) {
            return null;
        }
        if (current.localConfiguration == null ||
                current.localConfiguration.subtitleConfigurations.isEmpty()) {
            return null;
        }

        List<MediaItem.SubtitleConfiguration> configs = new ArrayList<>();
        MediaItem.SubtitleConfiguration removeCur = null;
        for (MediaItem.SubtitleConfiguration config : current.localConfiguration.subtitleConfigurations) {
            // Containment runs the other way from findTrackFormatIdBySubtitleConfigId: the track's
            // format id must contain the configuration id. Configurations without an id are not
            // carried over into the new list either.
            boolean isRemoveConfig = !TextUtils.isEmpty(config.id);
            if (isRemoveConfig) {
                if (subtitleFormatId.contains(config.id)) {
                    // Every matching configuration is dropped, but only the last one matched is
                    // remembered for the return value.
                    removeCur = config;
                    continue;
                }
                configs.add(config);
            }
        }

        // The item is rebuilt and re-prepared even when nothing matched, keeping the current
        // position; prepare reloads the media with the reduced subtitle set.
        player.setMediaItem(current.buildUpon().setSubtitleConfigurations(configs).build(), false);
        player.prepare();

        return removeCur == null ? null : removeCur.uri;
    }

    public static void seekToPosition(MediaController player, long position) {
        try {
            // Position in milliseconds; failures are ignored.
            player.seekTo(position);
        } catch (Throwable any) {
        }
    }

    public static void selectTargetAudioTrack(MediaController player, String formatId) {
        if (player == null || !player.isConnected()) {
            return;
        }
        // Exact format-id lookup; the type check below stops an id from a non-audio track from
        // being applied as an audio override.
        TrackOverride targetOverride = createTrackSelectOverrideByFormatId(player, formatId);
        if (targetOverride == null) {
            return;
        }
        if (targetOverride.trackType() != C.TRACK_TYPE_AUDIO) {
            return;
        }
        selectTargetTackInternal(player, new TrackSelectionOverride(targetOverride.trackGroup(),
                targetOverride.trackIndex()), C.TRACK_TYPE_AUDIO);
    }

    public static void selectTargetSubtitleTrack(MediaController player, String formatId) {
        if (player == null || !player.isConnected()) {
            return;
        }
        // Same lookup as the audio variant, restricted to text tracks.
        TrackOverride targetOverride = createTrackSelectOverrideByFormatId(player, formatId);
        if (targetOverride == null) {
            return;
        }
        if (targetOverride.trackType() != C.TRACK_TYPE_TEXT) {
            return;
        }
        selectTargetTackInternal(player, new TrackSelectionOverride(targetOverride.trackGroup(),
                targetOverride.trackIndex()), C.TRACK_TYPE_TEXT);
    }

    /**
     * 真正进行的 设置选中
     *
     * @param powerActionTrackOverride
     * @param trackType
     */
    private static void selectTargetTackInternal(MediaController player, TrackSelectionOverride powerActionTrackOverride, int trackType) {
        try {
            // setOverrideForType replaces any existing override for tracks of the same type, and
            // the type is re-enabled at the same time. The requireNonNull sits inside the try, so
            // a null override is silently ignored.
            TrackSelectionParameters parameters = player.getTrackSelectionParameters();
            player.setTrackSelectionParameters(
                    parameters
                            .buildUpon()
                            // 字幕和 音频 可能被禁用了，需要放开禁用
                            .setTrackTypeDisabled(trackType, false)
                            .setOverrideForType(Objects.requireNonNull(powerActionTrackOverride)).build());
        } catch (Throwable ignored) {
        }
    }

    /**
     * Applies every resolvable id in one parameter update. Ids that match no track are skipped,
     * and a later id of the same type replaces an earlier override of that type. Example: ["a1",
     * "t2"] gives an audio override for a1 and a text override for t2, with both types enabled.
     */
    public static void selectTargetTrackByFormatIds(MediaController player, List<String> formatIds) {
        if (player == null || !player.isConnected() || formatIds == null || formatIds.isEmpty()) {
            return;
        }
        TrackSelectionParameters.Builder builder = player.getTrackSelectionParameters().buildUpon();
        for (String formatId : formatIds) {
            TrackOverride targetOverride = createTrackSelectOverrideByFormatId(player, formatId);

            if (targetOverride == null) {
                continue;
            }

            builder.setTrackTypeDisabled(targetOverride.trackType(), false)
                    .setOverrideForType(new TrackSelectionOverride(targetOverride.trackGroup(), targetOverride.trackIndex()));
        }
        // Only the final set call is guarded; an empty builder result still resets the parameters
        // to their current values.
        try {
            player.setTrackSelectionParameters(builder.build());
        } catch (Throwable ignored) {
        }
    }

    public static void selectTargetTrackIndex(MediaController player, TrackGroup trackGroup, int trackIndex, int trackType) {
        // Rejects a null group or a negative index; the index is not checked against the group
        // length here.
        if (trackGroup == null || trackIndex < 0) {
            return;
        }
        selectTargetTackInternal(player, new TrackSelectionOverride(trackGroup, trackIndex), trackType);
    }

    public static void setDeviceVolume(MediaController player, int volume) {
        try {
            // Passes 0 as the flags argument, so no volume flags are set.
            player.setDeviceVolume(volume, 0);
        } catch (Throwable any) {
        }
    }

    public static void setMediaVolume(MediaController player, float volume) {
        try {
            // Player volume; any failure is ignored.
            player.setVolume(volume);
        } catch (Throwable any) {
        }
    }

    public static void setPlayWhenReady(MediaController player, boolean auto) {
        try {
            // Failures, including a null player, are ignored.
            player.setPlayWhenReady(auto);
        } catch (Throwable any) {
        }
    }

    public static void setSpeed(MediaController player, float speedRatio) {
        try {
            // Speed is a ratio, e.g. 1.5f for one and a half times normal speed; failures are
            // ignored.
            player.setPlaybackSpeed(speedRatio);
        } catch (Throwable any) {
        }
    }

    public static void startPlayer(MediaController mediaPlayer) {
        try {
            // Failures, including a null player, are ignored.
            mediaPlayer.play();
        } catch (Throwable any) {
        }
    }

    public static void stopPlay(MediaController player) {
        try {
            // Failures, including a null player, are ignored.
            player.stop();
        } catch (Throwable any) {
        }
    }

    /**
     * Result of a format-id lookup: the matched group's media TrackGroup, the track position
     * inside it and the group's type. Selection helpers check the type before building a
     * TrackSelectionOverride from the group and index.
     */
    public record TrackOverride(
            String formatId,
            TrackGroup trackGroup,
            int trackIndex,
            int trackType
    ) {

    }
}
