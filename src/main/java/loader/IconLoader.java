package loader;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

/**
 * Loads the cover of a received file into a list row; config.AppConfig supplies the app's one.
 */
public interface IconLoader {
    void loadMusicCover(Fragment fragment, ImageView target, String path, @DrawableRes int placeholder, int width, int height);

    void loadMvCover(Fragment fragment, ImageView target, String path, @DrawableRes int placeholder, int width, int height);
}
