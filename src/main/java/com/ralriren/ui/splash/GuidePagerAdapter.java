/*
 * Supplies the three guide pages. Each position binds an asset image loaded with Glide, a title
 * and a description, all taken from parallel arrays at the same index. getItemCount uses the
 * length of imageUrls, so the three arrays must stay the same length.
 */
package com.ralriren.ui.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.res.StringResources;
import app.player2.DrawableRes2;
import app.res2.Layout;
import app.res2.ResourceIds;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralriren.recyclerview.ViewHolder;
import com.ralriren.utils.icon.GlideHelper;

public class GuidePagerAdapter extends RecyclerView.Adapter<ViewHolder> {
    public String[] imageUrls = new String[]{
            "file:///android_asset/img_guide_01.webp",
            "file:///android_asset/img_guide_02.webp",
            "file:///android_asset/img_guide_03.webp"
    };
    public int[] titleResIds = new int[]{
            StringResources.mx_guide_one_title,
            StringResources.mx_guide_two_title,
            StringResources.mx_guide_three_title
    };
    public int[] desResIds = new int[]{
            StringResources.mx_guide_one_des,
            StringResources.mx_guide_two_des,
            StringResources.mx_guide_three_des
    };

    public Context context;

    public GuidePagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return imageUrls.length;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // A position outside the arrays binds nothing.
        if (position < 0 || position >= imageUrls.length) {
            return;
        }
        ImageView imageView = (ImageView) holder.getView(ResourceIds.guide_icon_iv);

        // Both listener callbacks return false, so Glide still does its default handling and
        // updates the target itself. Disk caching is turned off for these local assets, and
        // fitCenter scales the image to fit inside the view.
        GlideHelper.with(context).asDrawable().load(imageUrls[position]).addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).diskCacheStrategy(DiskCacheStrategy.NONE).fitCenter().into(imageView);
        // The background is set separately from the image load, so it shows while the image loads
        // and if the load fails.
        imageView.setBackgroundResource(DrawableRes2.img_guide_bg);
        holder.setText(ResourceIds.guide_title, titleResIds[position]);
        holder.setText(ResourceIds.guide_des, desResIds[position]);
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every holder comes from the launcher_guide_item layout; viewType is ignored because all
        // pages share that layout.
        ViewHolder viewHolder = ViewHolder.get(context, null, parent, Layout.launcher_guide_item, -1);
        return viewHolder;
    }
}
