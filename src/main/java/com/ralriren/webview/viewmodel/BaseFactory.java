/*
 * A ViewModelProvider factory that ignores the requested class and always returns the subclass's
 * newViewModel for the stored application and URL.
 */
package com.ralriren.webview.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Makes a web screen's model for one URL.
 */
public abstract class BaseFactory extends ViewModelProvider.NewInstanceFactory {
    public final Application app;
    public final String url;

    public BaseFactory(Application app, String url) {
        this.app = app;
        this.url = url;
    }

    public abstract BaseWebViewViewModel newViewModel(Application application, String url);

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The cast is unchecked, so modelClass must be a type the returned model can be assigned
        // to.
        return (T) newViewModel(app, url);
    }
}
