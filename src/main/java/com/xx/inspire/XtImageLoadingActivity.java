package com.xx.inspire;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * An activity that can load a picture from the net into an image view for a screen of the SDK.
 */
public interface XtImageLoadingActivity {
    void loadFromNet(Fragment fragment, View imageView, String url, int width, int height);
}
