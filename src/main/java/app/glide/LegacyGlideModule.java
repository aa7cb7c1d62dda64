/*
 * Joins component registration and option setup in one interface, redeclaring both methods so any
 * implementation supplies both itself.
 */
package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

@Deprecated
public interface LegacyGlideModule extends ComponentRegistrar, OptionsModule {
    @Override
    void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder);

    @Override
    void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry);
}
