/*
 * Shows received audio and MV resources as list rows, each with a cover icon, a display name and a
 * formatted file size. The DiffUtil callback matches rows by id and treats a row as unchanged
 * while its saved path and name stay the same. Covers come from the IconLoader in AppConfig when
 * one is set; otherwise a default drawable is used. The fragment is needed for its context when
 * inflating rows and is passed to the loader.
 */
package com.ralriren.multi_platform_connection.ui.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.ralriren.multi_platform_connection.R;
import app.util.ScreenUtils;

import config.AppConfig;

import repository.ResItem;

import loader.IconLoader;

public class ResListAdapter extends ListAdapter<ResItem, MPCViewHolder> {

    public Fragment fragment;
    public int iconSize = 0;

    public ResListAdapter(Fragment fragment) {
        super(new DiffUtil.ItemCallback<ResItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull ResItem oldItem, @NonNull ResItem newItem) {
                // Rows are paired by id alone, so an item whose id is kept but whose path or name
                // changes is rebound in place rather than removed and inserted.
                return oldItem.getId() == newItem.getId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull ResItem oldItem, @NonNull ResItem newItem) {
                // Only the saved path and the name are compared, so a change in any other field,
                // such as the file size shown in the row, does not by itself cause a rebind.
                return TextUtils.equals(oldItem.getRealSavedPath(), newItem.getRealSavedPath())
                        && TextUtils.equals(oldItem.getResName(), newItem.getResName());
            }
        });
        this.fragment = fragment;
        // 64dp is converted to pixels once here and used as both the width and the height for
        // every cover load. The fragment must already have a context when the adapter is built.
        iconSize = (int) ScreenUtils.dip2px(fragment.getContext(), 64);
    }

    @NonNull
    @Override
    public MPCViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return MPCViewHolder.get(fragment.getContext(), null, parent,
                R.layout.mpc_transferred_res_list_item, -1);
    }

    @Override
    public void onBindViewHolder(@NonNull MPCViewHolder holder, int position) {
        ResItem resItem = getItem(position);
        AppCompatImageView iconIv = holder.itemView.findViewById(R.id.res_icon_iv);
        IconLoader iconLoader = AppConfig.getIconLoader();
        // With no loader configured, the row falls back to the static default drawable.
        if (iconLoader != null) {
            // An item that is neither audio nor MV gets no icon call, so its image view keeps
            // whatever the recycled holder last showed.
            if (resItem.isAudio()) {
                iconLoader.loadMusicCover(fragment, iconIv, resItem.getRealSavedPath(),
                        R.drawable.mpc_ic_default_music, iconSize, iconSize);
            } else if (resItem.isMv()) {
                iconLoader.loadMvCover(fragment, iconIv, resItem.getRealSavedPath(),
                        R.drawable.mpc_ic_default_music, iconSize, iconSize);
            }
        }else {
            if (resItem.isAudio()) {
                iconIv.setImageResource(R.drawable.mpc_ic_default_music);
            } else if (resItem.isMv()) {
                iconIv.setImageResource(R.drawable.mpc_ic_default_music);
            }
        }
        ((AppCompatTextView) holder.itemView.findViewById(R.id.res_name_tv))
                .setText(resItem.getCompatName());
        ((AppCompatTextView) holder.itemView.findViewById(R.id.res_artist_tv))
                .setText(resItem.getFileSizeFormat());
    }
}
