/*
 * Supplies the player with data sources: each createDataSource call builds a new DefaultDataSource
 * for the stored context and wraps it in a PlayDataSource, so no source is shared between loads.
 */
package com.ralriren.player.exo.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;

@UnstableApi public class PlayDataSourceFactory implements DataSource.Factory {
    public Context context;

    public PlayDataSourceFactory(Context context) {
        this.context = context;
    }

    @NonNull @Override public DataSource createDataSource() {
        DefaultDataSource.Factory defaultDataSourceFactory = new DefaultDataSource.Factory(context);
        return new PlayDataSource(defaultDataSourceFactory.createDataSource());
    }
}
