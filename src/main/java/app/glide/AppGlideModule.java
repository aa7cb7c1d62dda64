/*
 * Glide module base with empty option and component hooks for subclasses to override; manifest
 * parsing defaults to on.
 */
package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;

public abstract class AppGlideModule extends ComponentsBase implements OptionsModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }

    public boolean isManifestParsingEnabled() {
        return true;
    }
}
