/*
 * Paged RecyclerView adapter for the add-song list. Each row shows a song's title, artist,
 * duration and icon, plus a tick image driven by the item's checked flag. DiffUtil treats rows
 * with equal system ids as the same item and rebinds a row only when its checked flag differs. Row
 * taps are checked against the current item count and passed to onDataItemClick, which does
 * nothing here and is overridden by the owning fragment.
 */
package com.ralriren.ui.more;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;

import app.player2.DimenRes;
import app.player2.DrawableRes2;

import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.recyclerview.NoHeaderPagingBaseAdapter;
import com.ralriren.recyclerview.ViewHolder;
import com.ralriren.utils.icon.IconLoader;

import app.res2.Layout;
import app.res2.ResourceIds;

public class PlaylistAddSongListAdapter extends NoHeaderPagingBaseAdapter<MusicEntity> {

    /**
     * Fragment handed to the icon loader for each row.
     */
    public Fragment fragment;
    /**
     * Pixel size of the dp_64 dimension, passed to the icon loader for every row.
     */
    public int itemImageSize;

    public PlaylistAddSongListAdapter(final Fragment fragment) {
        super(fragment.getContext(), Layout.playlist_add_song_list_item,
                new DiffUtil.ItemCallback<MusicEntity>() {

                    @Override
                    public boolean areItemsTheSame(@NonNull MusicEntity oldItem, @NonNull MusicEntity newItem) {
                        // Two items are the same song when their system ids match, whatever their
                        // other fields hold.
                        return oldItem.getSysId() == newItem.getSysId();
                    }

                    @Override
                    public boolean areContentsTheSame(@NonNull MusicEntity oldItem, @NonNull MusicEntity newItem) {
                        // Only the checked flag is compared, so a change to the title or artist
                        // alone does not rebind a row.
                        return oldItem.isChecked() == newItem.isChecked();
                    }
                }
        );
        this.fragment = fragment;

        final Context context = this.context;
        itemImageSize = context.getResources().getDimensionPixelSize(DimenRes.dp_64);
    }

    @Override
    public void onDataItemClick(MusicEntity item, int clickingPosition) {
    }

    @Override
    public void onDataItemLongClick(MusicEntity item) {
        //none
    }

    @Override
    public void setItemListener(@NonNull ViewGroup parent, @NonNull ViewHolder viewHolder, int viewType) {
        viewHolder.getConvertView().setOnClickListener(v -> {
            // The position is read at click time so it reflects inserts and removals made since
            // binding; -1 and positions past the end are ignored.
            final int position = viewHolder.getBindingAdapterPosition();
            //noinspection ConstantConditions
            if (position >= 0 && position < getItemCount()) {
                onDataItemClick(getItem(position), position);
            }
        });
    }

    @Override
    public void initDataItemTheme(ViewHolder holder, int type) {
    }

    @Override
    public boolean isItemChecked(@NonNull MusicEntity item) {
        return item.isChecked();
    }

    @Override
    public void updateDataItemCheckbox(@NonNull ViewHolder helper, boolean selected) {
        if (selected) {
            helper.setImageResource(ResourceIds.songs_add, DrawableRes2.ic_x_check);
        } else {
            helper.setImageResource(ResourceIds.songs_add, DrawableRes2.x_uncheck);
        }
    }

    @Override
    public void convertDataItem(@NonNull ViewHolder helper, @NonNull MusicEntity item) {
        String durationStr = item.getDurationStr();
        helper.setText(ResourceIds.duration, durationStr);
        helper.setText(ResourceIds.title, item.getTitle());
        AppCompatTextView artist = (AppCompatTextView) helper.getView(ResourceIds.artist);
        String artistText = item.getArtist();
        artist.setText(artistText);
        ImageView iconView = (ImageView) helper.getView(ResourceIds.icon);

        // Loads each row's icon at itemImageSize pixels, with the owning fragment passed along.
        IconLoader.loadMusicFileIcon(fragment, item, iconView, itemImageSize, false);

    }
}
