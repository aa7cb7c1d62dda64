/*
 * Shows a paged, mixed list of music rows, ad rows and a footer row in a RecyclerView, and gives
 * each music row a popup action menu. A DiffUtil callback tells the pager which rows stay the same
 * across page updates. getItemViewType maps each item kind to a view type, setItemListener wires
 * listeners once per holder, and convertDataItem fills the views on each bind. Every click looks
 * up the current item through getItemFromHolder, then calls public action methods that are empty
 * here, so actions take effect only where a subclass overrides them. showMenu builds the popup,
 * and setMenuItemVisibleAndClick attaches its item actions.
 */
package com.ralriren.ui.offline.adapter;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;

import app.player2.DimenRes;
import app.res.StringResources;
import app.res.StyleResources;

import app.res2.Layout;
import app.res2.ResourceIds;

import app.appinfo.AppInfo;

import app.util.LogUtils;
import app.util.SettingsHelper;

import com.ralriren.ad.views.MxBannerAdLayout;
import com.ralriren.dao.entity.FooterEntity;
import com.ralriren.dao.entity.MediaEntity;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.recyclerview.NoHeaderPagingBaseAdapter;
import com.ralriren.recyclerview.ViewHolder;
import com.ralriren.ui.auth.AuthConfig;
import com.ralriren.utils.LanguageUtil;
import com.ralriren.utils.icon.IconLoader;

/**
 * Item kinds map to view types 1 (MusicEntity), 3 (AppInfo) and 5 (FooterEntity); any other kind
 * gets 0, which gets no listeners and no binding.
 */
public class AllAudioPagingListAdapter extends NoHeaderPagingBaseAdapter<MusixEntity> {

    /**
     * Supplies the activity and resources for the popup menu and is passed to IconLoader when row
     * icons load.
     */
    public Fragment fragment;
    /**
     * Icon edge length in pixels, read once in the constructor and reused on every music-row bind.
     */
    public int iconSize;

    public AllAudioPagingListAdapter(Fragment fragment) {
        // Rows of different kinds never match, so a row that changes kind is removed and
        // re-inserted rather than rebound.
        super(fragment.getContext(), Layout.name_sort_list_item, new DiffUtil.ItemCallback<MusixEntity>(){
            @Override
            public boolean areItemsTheSame(@NonNull MusixEntity oldItem, @NonNull MusixEntity newItem) {
                if (oldItem instanceof MusicEntity && newItem instanceof MusicEntity) {
                    // Music rows are the same item when their sys ids are equal, even if title or
                    // favourite state changed.
                    return ((MediaEntity) oldItem).getSysId() == ((MediaEntity) newItem).getSysId();
                } else if (oldItem instanceof AppInfo && newItem instanceof AppInfo) {
                    // Ad rows match only by object identity, so an equal but newly created AppInfo
                    // counts as a new item.
                    return oldItem == newItem;
                } else if((oldItem instanceof FooterEntity && newItem instanceof FooterEntity)){
                    // Any two footers are the same row, which keeps the footer in place across
                    // page loads.
                    return true;
                }
                return false;
            }

            @Override
            public boolean areContentsTheSame(@NonNull MusixEntity o, @NonNull MusixEntity t1) {
                if (o instanceof MusicEntity && t1 instanceof MusicEntity) {
                    MusicEntity oldE = (MusicEntity) o;
                    MusicEntity newE = (MusicEntity) t1;
                    // Any of these five fields changing triggers a rebind. For example, toggling
                    // favourite on a song with the same sys id rebinds only that row.
                    return newE.getSysId() == oldE.getSysId()
                            && TextUtils.equals(newE.getTitle(), oldE.getTitle())
                            && TextUtils.equals(newE.getArtist(), oldE.getArtist())
                            && newE.isFavorites() == oldE.isFavorites()
                            && newE.getDuration() == oldE.getDuration();
                } else if (o instanceof AppInfo && t1 instanceof AppInfo) {
                    AppInfo oldE = (AppInfo) o;
                    AppInfo newE = (AppInfo) t1;
                    // Ad content compares md5 with TextUtils.equals, which treats two null values
                    // as equal.
                    return TextUtils.equals(oldE.getMd5(), newE.getMd5());
                } else if((o instanceof FooterEntity && t1 instanceof FooterEntity)){
                    return true;
                }
                return false;
            }
        });
        this.fragment = fragment;
        iconSize = context.getResources().getDimensionPixelSize(DimenRes.dp_64);
    }

    /**
     * These action methods have empty bodies here, so the menu and row buttons that call them do
     * nothing unless a subclass overrides them.
     */
    public void addOfflineToPlayList(View sureView, MusicEntity music, int position) {
    }

    public void favoriteMusic(MusicEntity music, int[] sureXY){
    }

    public void waShareFile(MusicEntity music) {
    }

    public void deleteMusic(MusicEntity musicx) {}

    public void modifyShowName(String title, String filePath, String artist, Uri uri, long id){
    }

    public MusixEntity getItemFromHolder(ViewHolder viewHolder) {
        // The binding position is negative while the holder is unbound or being removed. Returning
        // null then makes each caller's instanceof check fail, so the click is ignored.
        int position = viewHolder.getBindingAdapterPosition();
        return position < 0 || position >= getItemCount()? null: getItem(position);
    }

    @Override
    public int getItemViewType(int position) {
        // These numbers must match the viewType checks in setItemListener (1 and 5). Type 3 rows
        // get no listeners.
        MusixEntity item = getItem(position);
        if (item instanceof MusicEntity) {
            return 1;
        } else if (item instanceof AppInfo) {
            return 3;
        } else if (item instanceof FooterEntity) {
            return 5;
        }

        return 0;
    }

    @Override
    public void setItemListener(ViewGroup viewGroup, ViewHolder viewHolder, int viewType) {
        // 1: music row, 5: footer
        if (viewType == 1) {
            // Listeners are set once per holder. Each one reads the item at click time, so a
            // recycled holder acts on the row it currently shows, not the one it was created for.
            viewHolder.getConvertView().setOnClickListener((View v) -> {
                MusixEntity musixEntity = getItemFromHolder(viewHolder);
                if (musixEntity instanceof MusicEntity) {
                    MusicEntity music = (MusicEntity) musixEntity;
                    onDataItemClick(music, getPositionFromViewHolder(viewHolder));
                }
            });

            viewHolder.setOnClickListener(ResourceIds.ivMenu, v -> {
                MusixEntity musixEntity = getItemFromHolder(viewHolder);
                if (musixEntity instanceof MusicEntity) {
                    MusicEntity music = (MusicEntity) musixEntity;
                    showMenu(v, music, getPositionFromViewHolder(viewHolder));
                }
            });

            viewHolder.setOnClickListener(ResourceIds.ivWaShare, v -> {
                MusixEntity musixEntity = getItemFromHolder(viewHolder);
                if (musixEntity instanceof MusicEntity) {
                    waShareFile((MusicEntity) musixEntity);
                }
            });

            viewHolder.setOnClickListener(ResourceIds.ivAddPlayList, v -> {
                MusixEntity musixEntity = getItemFromHolder(viewHolder);
                if (musixEntity instanceof MusicEntity) {
                    MusicEntity music = (MusicEntity) musixEntity;
                    addOfflineToPlayList(v, music, getPositionFromViewHolder(viewHolder));
                }
            });

            // Returning true consumes the long press, so no click follows on release.
            viewHolder.getConvertView().setOnLongClickListener(v -> {
                MusixEntity musixEntity = getItemFromHolder(viewHolder);
                if(musixEntity instanceof MusicEntity){
                    MusicEntity music = (MusicEntity) musixEntity;
                    onDataItemLongClick(music);
                }
                return  true;
            });
        } else if (viewType == 5) {
            // Footer taps go to openAuthListFragment, which is empty in this class.
            viewHolder.getConvertView().setOnClickListener(v -> openAuthListFragment());
        }
    }

    public void openAuthListFragment(){

    }

    @Override
    public void initDataItemTheme(ViewHolder viewHolder, int viewType) {
    }

    @Override
    public boolean isItemChecked(@NonNull MusixEntity item) {
        return false;
    }

    @Override
    public void updateDataItemCheckbox(@NonNull ViewHolder viewHolder, boolean hasChecked) {
    }

    @Override
    public void convertDataItem(@NonNull ViewHolder holder, @NonNull MusixEntity item) {
        // Only music rows get text and an icon. Other kinds bind only their own single view.
        if (item instanceof MusicEntity) {
            MusicEntity music = (MusicEntity) item;
            holder.setText(ResourceIds.title, music.getTitle());
            holder.setText(ResourceIds.artist, music.getArtist());
            holder.setText(ResourceIds.duration, music.getDurationStr());
            IconLoader.loadMusicFileIcon(fragment, music, holder.getView(ResourceIds.icon), iconSize, false);
        } else if (item instanceof AppInfo) {
            AppInfo appInfo = (AppInfo) item;
            MxBannerAdLayout adContainer = holder.getView(ResourceIds.mx_ad_container);
            // When the ad view reports a load, adLoad is called.
            adContainer.loadAd(appInfo, view -> adLoad());
        } else if(item instanceof FooterEntity){
            // The "find more" view is visible only while AuthConfig.authEnabled() is true, and it
            // is re-checked on every bind.
            holder.getView(ResourceIds.find_more_file).setVisibility(AuthConfig.authEnabled() ? View.VISIBLE: View.GONE);
        }
    }

    private void popupMenuDismiss(PopupWindow popupWindow) {
        if (popupWindow != null) {
            // Any Throwable from dismiss is swallowed, so a failed dismiss cannot escape from a
            // menu click handler.
            try {
                popupWindow.dismiss();
            } catch (Throwable e) {

            }
        }
    }

    public void adLoad() {
    }

    public void addPlayNext(MusicEntity e) {
    }

    public void addToPlaylist(MusicEntity e, int[] xy) {
    }

    public void showMenu(View anchor, MusicEntity music, int position) {
        if (LogUtils.debugEnabled) {
            // Runs only when LogUtils.debugEnabled is set.
            Log.e("showMenu", "isOnline=" + music.isOnline() + ",getDisplayName=" + music.getDisplayName() + ",getFilePath=" + music.getFilePath());
        }
        View contentView = LayoutInflater.from(fragment.getActivity()).inflate(Layout.songs_menu, null);
        // Passing 0 for both specs measures the menu unconstrained at its natural size before it
        // is shown.
        contentView.measure(0, 0);
        // Both -2 values mean WRAP_CONTENT, and true makes the popup focusable.
        final PopupWindow popupWindow = new PopupWindow(contentView, -2, -2, true);
        // A background drawable together with outside touchability lets a tap outside the menu
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(StyleResources.popupMenuStyle);
        int[] location = new int[2];
        // The position is in window coordinates and drives both the popup offset and the menuXY
        // point passed to favoriteMusic.
        anchor.getLocationInWindow(location);
        setMenuItemVisibleAndClick(anchor, music, position, contentView, popupWindow, location);
        popupWindow.setContentView(contentView);
        DisplayMetrics display = fragment.getResources().getDisplayMetrics();
        int marginEnd;
        int gavity;
        // In RTL the x offset comes from the anchor's left edge, for example 40 + 48 / 2 = 64, and
        // -1 restores the platform default animation. Otherwise, with the anchor at x 980 on a
        // 1080-pixel-wide screen, the offset from the end edge is (1080 − 980) / 2 = 50.
        if (LanguageUtil.rtl){
            popupWindow.setAnimationStyle(-1);
            marginEnd = location[0] + anchor.getWidth() / 2;
            gavity = Gravity.TOP|Gravity.START;
        } else {
            marginEnd = (display.widthPixels - location[0]) / 2;
            gavity = Gravity.TOP|Gravity.END;
        }
        // y is half the anchor height below its top; an anchor 48 pixels tall at y 600 gives 624.
        popupWindow.showAtLocation(anchor, gavity, marginEnd,anchor.getHeight() / 2 + location[1]);
    }

    private void setMenuItemVisibleAndClick(View anchor, MusicEntity music, int position, View contentView, PopupWindow popupWindow, int[] location) {
        // The point handed to favoriteMusic. With location {980, 600} and anchor height 48, it is
        // {490, 624}.
        final int[] menuXY = new int[]{location[0] / 2, anchor.getHeight() / 2 + location[1]};

        // All five menu views must exist in the songs_menu layout; a missing id would leave null
        // and fail on setOnClickListener.
        LinearLayout editFile = (LinearLayout)contentView.findViewById(ResourceIds.editTile);
        // Despite the variable name, this is the play-next item, and its click calls addPlayNext.
        LinearLayout addPlaylist = (LinearLayout)contentView.findViewById(ResourceIds.menuSongsPlayNext);
        LinearLayout songsFavorite = (LinearLayout)contentView.findViewById(ResourceIds.menuSongsFavorite);
        LinearLayout setRingtone = (LinearLayout)contentView.findViewById(ResourceIds.menuSetRingtone);
        LinearLayout songsDelete = (LinearLayout)contentView.findViewById(ResourceIds.menuSongsDelete);
        editFile.setOnClickListener(v -> {
            modifyShowName(music.getTitle(), music.getFilePath(), music.getArtist(), music.parseUri(), music.getSysId());
            popupMenuDismiss(popupWindow);
        });

        TextView favTv = (TextView) contentView.findViewById(ResourceIds.fav_title_tv);
        // The label depends on the favourite state at the moment the menu opens.
        if (music.isFavorites()) {
            favTv.setText(StringResources.not_favorite);
        } else {
            favTv.setText(StringResources.favorite);
        }
        songsFavorite.setOnClickListener(v -> {
            favoriteMusic(music, menuXY);
            // Uses the position captured when the menu opened, which can be stale if the list
            // changed while the menu was showing.
            notifyItemChanged(position);
            popupMenuDismiss(popupWindow);
        });

        setRingtone.setOnClickListener(v -> {
            // The ringtone is set before the permission check below, so the call happens even when
            // the menu then stays open.
            SettingsHelper.setMyRingtone(fragment.getActivity(), music.getFilePath(), music.getUri());
            // keep the menu open while the write-settings permission is still missing
            if (Build.VERSION.SDK_INT >= 23 && !SettingsHelper.hasWriteSetting()) {
                return;
            }
            popupMenuDismiss(popupWindow);
        });
        songsDelete.setOnClickListener(v -> {
            // The delete request is passed on before dismissal; removing the row itself is left to
            // deleteMusic and later list updates.
            deleteMusic(music);
            popupMenuDismiss(popupWindow);
        });

        addPlaylist.setOnClickListener(v -> {
            addPlayNext(music);
            popupMenuDismiss(popupWindow);
        });
    }
}
