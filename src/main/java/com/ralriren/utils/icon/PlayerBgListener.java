/*
 * Glide bitmap listener for the blurred player background: it lays the player background tint over
 * the view when a bitmap arrives and removes any tint when the load fails. Both callbacks return
 * false, so Glide still updates the view itself.
 */
package com.ralriren.utils.icon;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.player2.ColorRes;

public class PlayerBgListener implements RequestListener<Bitmap> {

    /**
     * The view whose color filter is toggled; the fragment supplies the resources used to read the
     * tint color.
     */
    public final AppCompatImageView view;
    public final Fragment fragment;

    public PlayerBgListener(AppCompatImageView appCompatImageView, Fragment fragment) {
        this.view = appCompatImageView;
        this.fragment = fragment;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Bitmap> target, boolean isFirstResource) {
        if (this.view.getColorFilter() != null) {
            this.view.clearColorFilter();
        }
        return false;
    }

    @Override
    public boolean onResourceReady(@NonNull Bitmap resource, @NonNull Object model, Target<Bitmap> target, @NonNull DataSource dataSource, boolean isFirstResource) {
        // Adds the tint only when none is set, so repeated successes on the same view leave the
        // existing filter in place.
        if (this.view.getColorFilter() == null) {
            this.view.setColorFilter(ResourcesCompat.getColor(this.fragment.getResources(), ColorRes.player_bg_color, null), PorterDuff.Mode.SRC_OVER);
        }
        return false;
    }
}
