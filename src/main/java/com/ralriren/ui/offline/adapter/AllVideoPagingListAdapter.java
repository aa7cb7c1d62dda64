/*
 * Binds a paged, diffed list of mixed entries into a two-column grid: video tiles, ad rows built
 * from AppInfo, and a footer row. The constructor supplies the DiffUtil rules and works out tile
 * sizes from the screen. getItemViewType tags each row with 1, 3 or 5, and setItemListener
 * attaches listeners by those same numbers, so the two must stay in step. Listeners look up the
 * current entity from the holder when the event fires and forward it to showMenu or to hook
 * methods whose bodies are empty here. showMenu builds one PopupWindow lazily and reuses it for
 * every row.
 */
package com.ralriren.ui.offline.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;

import app.appinfo.AppInfo;
import app.player2.DrawableRes2;
import app.player2.ColorRes;
import app.res.StringResources;
import app.res2.Layout;
import app.res2.ResourceIds;
import app.util.StorageHelper;
import app.util.TextHelper;

import com.ralriren.ad.views.MxBannerAdLayout;
import com.ralriren.dao.entity.FooterEntity;
import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.dao.entity.VideoEntity;
import com.ralriren.recyclerview.NoHeaderPagingBaseAdapter;
import com.ralriren.recyclerview.ViewHolder;
import com.ralriren.utils.LanguageUtil;
import com.ralriren.utils.icon.IconLoader;

import java.util.Locale;

/**
 * This is the RecyclerView.Adapter for view videos in grid view
 */
public class AllVideoPagingListAdapter extends NoHeaderPagingBaseAdapter<MusixEntity> {
    /**
     * Owning fragment, used for its context, resources and strings, and passed to IconLoader when
     * thumbnails load.
     */
    public Fragment fragment;

    /**
     * Created on the first showMenu call and reused on later calls, together with popupView.
     */
    public PopupWindow popupWindow = null;
    public View popupView;

    /**
     * Tile size in pixels, fixed at construction from the display metrics; convertDataItem applies
     * itemHeight to each video icon and passes both values to IconLoader.
     */
    public int itemWidth;
    public int itemHeight;
    public int footerPadding;

    public AllVideoPagingListAdapter(@NonNull Fragment fragment) {
        // Video rows match by system id and ad rows only when they are the same object. Any two
        // footers always match, so a new footer instance keeps the old row. Entries of different
        // types never match.
        super(fragment.getContext(), Layout.video_sort_grid_item, new DiffUtil.ItemCallback<MusixEntity>() {
            @Override
            public boolean areItemsTheSame(@NonNull MusixEntity oldItem, @NonNull MusixEntity newItem) {
                if (oldItem instanceof VideoEntity && newItem instanceof VideoEntity) {
                    return ((VideoEntity) oldItem).getSysId() == ((VideoEntity) newItem).getSysId();
                } else if (oldItem instanceof AppInfo && newItem instanceof AppInfo) {
                    return oldItem == newItem;
                } else if (oldItem instanceof FooterEntity && newItem instanceof FooterEntity) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean areContentsTheSame(@NonNull MusixEntity oldItem, @NonNull MusixEntity newItem) {
                // Video contents compare id, title, artist and duration, so a change in any other
                // field does not cause a rebind. Ad contents compare only the md5 string, and
                // TextUtils.equals treats two nulls as equal.
                if (oldItem instanceof VideoEntity && newItem instanceof VideoEntity) {
                    VideoEntity oldEntity = (VideoEntity) oldItem;
                    VideoEntity newEntity = (VideoEntity) newItem;
                    return newEntity.getSysId() == oldEntity.getSysId()
                            && TextUtils.equals(newEntity.getTitle(), oldEntity.getTitle())
                            && TextUtils.equals(newEntity.getArtist(), oldEntity.getArtist())
                            && newEntity.getDuration() == oldEntity.getDuration();

                } else if (oldItem instanceof AppInfo && newItem instanceof AppInfo) {
                    return TextUtils.equals(((AppInfo) oldItem).getMd5(), ((AppInfo) newItem).getMd5());
                } else if (oldItem instanceof FooterEntity && newItem instanceof FooterEntity) {
                    return true;
                }
                return false;
            }
        });

        this.fragment = fragment;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float density = context.getResources().getDisplayMetrics().density;
        // Half the screen width minus 24dp, rounded; the height is 16:9 of that with integer
        // division. Example: a 1080px screen at density 3 gives 540 - 72 = 468 wide and 468 * 9 /
        // 16 = 263 high, and footerPadding becomes 24.
        itemWidth = displayMetrics.widthPixels / 2 - (int)(density * 24 + 0.5f);
        itemHeight = itemWidth * 9 / 16;
        footerPadding = (int)(density * 8 + 0.5f);
    }

    public MusixEntity getItemFromHolder(ViewHolder holder) {
        // The binding position can be NO_POSITION (-1) or out of range after an update, so it is
        // range-checked and null is returned instead of throwing.
        int position = holder.getBindingAdapterPosition();
        if (position >= 0 && position < getItemCount()) {
            return getItem(position);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        MusixEntity entity = getItem(position);
        if (entity instanceof VideoEntity) {
            return 1;
        } else if (entity instanceof AppInfo) {
            return 3;
        } else if (entity instanceof FooterEntity) {
            return 5;
        }
        return 0;
    }

    @Override
    public void setItemListener(ViewGroup viewGroup, ViewHolder holder, int viewType) {
        if (viewType == 1) {
            // Each listener looks up the entity when the event fires, because a holder is rebound
            // to other positions as the grid scrolls; an entity captured here would belong to the
            // wrong row.
            holder.getConvertView().setOnClickListener(v -> {
                MusixEntity entity = getItemFromHolder(holder);
                if (entity instanceof VideoEntity) {
                    onDataItemClick((VideoEntity)entity, getPositionFromViewHolder(holder));
                }
            });
            holder.setOnClickListener(ResourceIds.ivMenu, v -> {
                MusixEntity entity = getItemFromHolder(holder);
                if (entity instanceof VideoEntity) {
                    showMenu(v, (VideoEntity) entity);
                }
            });
            holder.getConvertView().setOnLongClickListener(v -> {
                MusixEntity entity = getItemFromHolder(holder);
                if (entity instanceof VideoEntity) {
                    onDataItemLongClick((VideoEntity)entity);
                }
                // Returning true consumes the long press, so no click follows on release.
                return true;
            });
        } else if (viewType == 3) {
            holder.getConvertView().setOnClickListener(v -> {
                MusixEntity entity = getItemFromHolder(holder);
                if (entity instanceof AppInfo) {
                    openSY((AppInfo) entity);
                }
            });
        } else if (viewType == 5) {
            // The footer click needs no entity, so it skips the holder lookup.
            holder.getConvertView().setOnClickListener(v -> openAuthVideoList());
        }
    }

    /**
     * Show three dot menu, which have a share and delete option
     * @param anchor: dot menu button, used to calculate popup window show location
     * @param entity: holder for current item data
     */
    @SuppressLint("InflateParams")
    public void showMenu(View anchor, VideoEntity entity) {
        int offsetX, gravity;

        // The popup and its view are built once; later calls only rebind the two buttons and move
        // the window.
        if (this.popupWindow == null) {
            popupView = LayoutInflater.from(fragment.getContext()).inflate(Layout.videos_menu, null);
            popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            this.popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A background drawable, outside-touchable set, and the focusable flag passed above
            // let a touch outside the popup close it.
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);
        }
        // Both listeners are replaced on every call because they capture this call's entity;
        // without that, share and delete would act on the video the menu was first opened for.
        popupView.findViewById(ResourceIds.menuSongsShare).setOnClickListener(v -> {
            waShareFile(entity);
            popupMenuDismiss(popupWindow);
        });

        popupView.findViewById(ResourceIds.menuSongsDelete).setOnClickListener(v -> {
            deleteFile(entity);
            popupMenuDismiss(popupWindow);
        });

        popupWindow.setContentView(popupView);
        int[] location = new int[2];
        // The anchor's location in the window decides where the popup window is shown
        anchor.getLocationInWindow(location);
        DisplayMetrics displayMetrics = fragment.getResources().getDisplayMetrics();
        if (LanguageUtil.rtl) {
            popupWindow.setAnimationStyle(-1);
            // The x offset depends on which half of the screen the anchor sits in. Example,
            // left-to-right, 1080px screen, 100px anchor: at x=900 the offset is 1080 - 900 - 90 =
            // 90, and at x=200 it is 200 + 141 = 341.
            if (location[0] >= displayMetrics.widthPixels / 2) {
                offsetX = displayMetrics.widthPixels - location[0] + anchor.getWidth() / 2;
            } else {
                offsetX = location[0] + anchor.getWidth() / 6;
            }
            gravity = Gravity.START | Gravity.TOP;
        } else {
            if (location[0] >= displayMetrics.widthPixels / 2) {
                offsetX = displayMetrics.widthPixels - location[0] - anchor.getWidth() * 9 / 10;
            } else {
                offsetX = location[0] + anchor.getWidth() * 17 / 12;
            }
            gravity = Gravity.END | Gravity.TOP;
        }
        // The y value puts the popup's top edge at the anchor's vertical middle, using the window
        // coordinates read above.
        popupWindow.showAtLocation(anchor, gravity, offsetX, location[1] + anchor.getHeight() / 2);
    }

    /**
     * Close the popup window, which have share and delete button
     * @param popupWindow popup window should be closed
     */
    private void popupMenuDismiss(PopupWindow popupWindow) {
        if (popupWindow != null) {
            // Any Throwable from dismiss is swallowed, so the share or delete action that called
            // this still completes.
            try {
                popupWindow.dismiss();
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Not used by this adapter
     * @param holder for current item
     * @param isChecked is checkbox should be checked
     */
    @Override
    public void updateDataItemCheckbox(@NonNull ViewHolder holder, boolean isChecked) {}

    /**
     * Decide if item should be checked
     * @return is current item should be checked
     */
    @Override
    public boolean isItemChecked(@NonNull MusixEntity entity) {
        return false;
    }

    /**
     * Called when clicking anywhere area of the item
     * @param entity clicked item entity
     * @param position clicked item position in the data list
     */
    @Override
    public void onDataItemClick(MusixEntity entity, int position) {
    }

    /**
     * Called when long press in anywhere area of the item
     * @param entity long press item entity
     */
    @Override
    public void onDataItemLongClick(MusixEntity entity) {
    }

    @Override
    public void initDataItemTheme(ViewHolder holder, int position) {

    }

    /**
     * Set data for view
     */
    @Override
    public void convertDataItem(@NonNull ViewHolder holder, @NonNull MusixEntity entity) {
        // Binding branches on the same three types as getItemViewType; an entity of any other type
        // leaves the row's views as they were.
        if (entity instanceof VideoEntity) {
            VideoEntity item = (VideoEntity)entity;
            AppCompatImageView iconView = (AppCompatImageView) holder.getView(ResourceIds.video_icon);

            ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            // Layout params are written only when the height differs, so a recycled view that
            // already has the right height is not laid out again.
            if (layoutParams.height != itemHeight) {
                layoutParams.height = itemHeight;
                iconView.setLayoutParams(layoutParams);
            }

            IconLoader.loadVideoIcon(fragment, item.getFilePath(), item.parseUri(), iconView, itemHeight, itemWidth);
            holder.setText(ResourceIds.video_title, item.getTitle());
            holder.setText(ResourceIds.video_size, TextHelper.fileSizeToStr(item.getSize()));
            holder.setText(ResourceIds.video_duration, item.getDurationStr());
        } else if (entity instanceof AppInfo) {
            AppInfo appInfo = (AppInfo) entity;
            MxBannerAdLayout mxBannerAdLayout = (MxBannerAdLayout) holder.getView(ResourceIds.mx_ad_container);
            // The ad layout gets the accent colour, resolved with the StorageHelper instance as
            // its context, and a click handler that calls openSY, the same hook the ad row's own
            // click calls.
            mxBannerAdLayout.loadAd(appInfo, ContextCompat.getColor(StorageHelper.getInstance(), ColorRes.colorAccentAlpha), v -> openSY(appInfo), null);
        } else if (entity instanceof FooterEntity) {
            // The find-more view is shown only on API 30 (VERSION_CODES.R) and later.
            holder.getView(ResourceIds.find_more_file).setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? View.VISIBLE : View.GONE);
            // Locale.ROOT keeps the formatting independent of the device locale; the result is the
            // two strings joined by one space.
            holder.setText(ResourceIds.auth_media_tv, String.format(Locale.ROOT, "%s %s", fragment.getString(StringResources.share_more), fragment.getString(StringResources.video_title)));
            AppCompatImageView iconView = (AppCompatImageView) holder.getView(ResourceIds.more_media_ic);
            iconView.setImageResource(DrawableRes2.vp_svg_notification_small_icon);
            iconView.setPadding(footerPadding, footerPadding, footerPadding, footerPadding);
        }
    }

    /**
     * The ad click, the menu's share and delete buttons and the footer click all call into these
     * hooks, which have empty bodies here, so nothing happens unless a subclass overrides them.
     */
    public void openSY(@NonNull final AppInfo item) {}

    public void waShareFile(@NonNull final VideoEntity position) {
    }

    public void deleteFile(@NonNull final VideoEntity position) {

    }

    public void openAuthVideoList() {

    }
}
