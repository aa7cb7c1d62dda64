/*
 * Builds the mini player bar's view from a layout and fills it from Media3 media items. The
 * constructor inflates the layout and wires each clickable view to a listener field, so the owning
 * controller can install its handlers later through the setters. newMediaItem writes the title and
 * artist and loads the cover, picking a network or local-file source from flags in the item's
 * metadata extras. updateIsPlayingUI swaps the play/pause icon.
 */
package app.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;

import com.ralriren.ui.MainActivity;
import com.ralriren.utils.icon.IconLoader;
import com.ralriren.utils.icon.LoadIconCate;

import app.log.PlaybackArguments;
import app.res2.Drawable2;
import app.player2.DrawableRes2;
import app.res2.Layout;
import app.res2.ResourceIds;

import app.util.LogUtils;
import app.util.ScreenUtils;

public class MiniPlayerView {

    /**
     * Cover size in pixels for 40dp, used as both width and height for every icon load.
     */
    public final int iconSize = ScreenUtils.dip2px(40);
    public Context context;
    public View rootView;
    public AppCompatImageView iconView;
    public AppCompatTextView nameView;
    public AppCompatTextView artistView;
    public AppCompatImageView playPauseView;
    public View.OnClickListener closeClickListener;
    public View.OnClickListener playPauseClickListener;
    public View.OnClickListener playerIconClickListener;

    /**
     * Each click handler forwards to a field that is read at click time, so listeners set after
     * inflation still take effect and a null field makes the tap a no-op.
     */
    @SuppressLint({"ResourceType", "InflateParams"})
    private void initView(Context context) {
        // Inflated without a parent; the layout params come from whoever adds rootView to a
        // container.
        rootView = LayoutInflater.from(context).inflate(Layout.main_player_ui_layout, null);
        iconView = rootView.findViewById(ResourceIds.ivPlayerIcon);
        nameView = rootView.findViewById(ResourceIds.tvPlayerName);
        artistView = rootView.findViewById(ResourceIds.tvPlayerArtistName);
        // A tap anywhere on the bar that isn't consumed by a child view goes to the player-icon
        // listener.
        rootView.setOnClickListener(v -> {
            if (playerIconClickListener != null) {
                playerIconClickListener.onClick(v);
            }
        });
        View closeView = rootView.findViewById(ResourceIds.ivPlayerClose);
        closeView.setOnClickListener(v -> {
            if (closeClickListener != null) {
                closeClickListener.onClick(v);
            }
        });
        playPauseView = rootView.findViewById(ResourceIds.ivPlay);
        playPauseView.setOnClickListener(v -> {
            if (playPauseClickListener != null) {
                playPauseClickListener.onClick(v);
            }
        });
    }

    public MiniPlayerView(@NonNull Context context) {
        // initView uses the parameter directly, so it does not depend on the context field
        // assigned next.
        initView(context);
        this.context = context;
    }

    /**
     * With no item the placeholder CD drawable is shown. An online item loads from a URL built
     * from th_id and cover; otherwise the local audio file's art is loaded by system id, path and
     * uri, with that same URL passed as the fallback.
     */
    private void loadCoverIfNeed(ImageView view, MediaItem item) {
        if (item != null) {
            String cover;
            String thId;
            boolean online;
            String path;
            String uri;
            long sysId;
            Bundle extras = item.mediaMetadata.extras;
            if (extras != null) {
                online = extras.getBoolean("online");
                thId = extras.getString("th_id");
                cover = extras.getString("cover");

                path = extras.getString("path");
                // The empty default keeps Uri.parse from receiving null when the key is absent.
                uri = extras.getString("uri", "");
                sysId = extras.getLong("sys_id");
            } else {
                online = false;
                thId = "";
                cover = "";

                path = "";
                uri = "";
                sysId = 0;
            }
            if (online) {
                String coverUrl = IconLoader.generationPlayerCoverUrl(thId, cover);
                IconLoader.loadIconFromNet(context, coverUrl, view,
                        Drawable2.music_x_player_cd, iconSize, iconSize, false, true, 4);
                return;
            } else {
                IconLoader.loadMusicFileIcon(context, sysId, path, Uri.parse(uri),
                        new LoadIconCate(path, "audio"), view, iconSize, iconSize, false,
                        IconLoader.generationPlayerCoverUrl(thId, cover));
                return;
            }
        }
        view.setImageResource(Drawable2.music_x_player_cd);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * An explicit online flag in the extras wins; otherwise a non-numeric mediaId counts as
     * online, so "12345" gives false and "abc" gives true. A null item is not online.
     */
    public boolean isOnline(MediaItem item) {
        if (item != null) {
            Bundle extras = item.mediaMetadata.extras;
            if (extras != null && extras.containsKey("online")) {
                return extras.getBoolean("online");
            }
            return !TextUtils.isDigitsOnly(item.mediaId);
        }
        return false;
    }

    /**
     * A null item leaves the previous title, artist and cover in place.
     */
    public void newMediaItem(MediaItem item) {
        PlaybackArguments.logDebug("newMediaItem: " + item);
        if (item != null) {
            MediaMetadata metadata = item.mediaMetadata;
            PlaybackArguments.logDebug("newMediaItem title: " + metadata.title +
                    ",artist=" + metadata.artist);
            PlaybackArguments.logDebug("newMediaItem tvPlayerName: " + nameView +
                    ",tvPlayerArtistName=" + artistView + ",ivPlayerIcon=" + iconView);
            nameView.setText(metadata.title);
            artistView.setText(metadata.artist);
            if (iconView != null) {
                if (LogUtils.debugEnabled) {
                    LogUtils.logError("MusicPlayerFragment", "context----" + context);
                }
                // The cover is loaded only while the owning MainActivity is alive, since image
                // loading into a destroyed activity's view is skipped.
                if (context instanceof MainActivity) {
                    MainActivity activity = (MainActivity) context;
                    if (LogUtils.debugEnabled) {
                        LogUtils.logError("MusicPlayerFragment", "isFinishing----" +
                                activity.isFinishing() + ",isDestroyed=" + activity.isDestroyed());
                    }
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        loadCoverIfNeed(iconView, item);
                    }
                }
            }
        }
    }

    public void setCloseClickListener(View.OnClickListener l) {
        closeClickListener = l;
    }

    public void setPlayPauseClickListener(View.OnClickListener l) {
        playPauseClickListener = l;
    }

    public void setPlayerIconClickListener(View.OnClickListener l) {
        playerIconClickListener = l;
    }

    public void updateIsPlayingUI(boolean isPlaying) {
        if (playPauseView != null) {
            // Shows the stop icon while playing and the play icon while paused.
            playPauseView.setImageResource(isPlaying ? DrawableRes2.svg_stop : DrawableRes2.svg_play);
        }
    }
}
