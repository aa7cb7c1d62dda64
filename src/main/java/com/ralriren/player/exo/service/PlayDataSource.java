/*
 * Wraps another DataSource and passes every call through to it, except for one case in open. For
 * http or https URIs whose text contains "watch?v=", open first runs ParsePlayUrlRunnable on the
 * calling thread and then opens the URL it produced. Equality and hash code depend only on the
 * wrapped source.
 */
package com.ralriren.player.exo.service;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import app.log.PlaybackArguments;
import app.log.PlaybackController;

import app.ad.dao.ToStringHelper;

import app.data.DataSourceBase;

import playurl.ParsePlayUrlRunnable;

@UnstableApi public final class PlayDataSource extends DataSourceBase implements DataSource {

    public final DataSource upstream;

    public PlayDataSource(final DataSource upstream) {
        super();
        this.upstream = upstream;
    }

    @Override
    public void addTransferListener(@NonNull TransferListener transferListener) {
        upstream.addTransferListener(transferListener);
    }

    @Override
    public void close() throws IOException {
        if (upstream != null) {
            upstream.close();
        }
    }

    /**
     * Every open logs its scheme, URI and customData through PlaybackArguments.logError, whatever
     * the outcome.
     */
    @Override
    public long open(@NonNull final DataSpec dataSpec) throws IOException {
        final Uri uri = dataSpec.uri;
        String scheme = uri.getScheme();
        PlaybackArguments.logError("open scheme:" + scheme + ",uri=" + uri+",customData="+dataSpec.customData);
        if (Objects.equals(scheme, "http") || Objects.equals(scheme, "https")) {
            // An AtomicReference lets the parser callback replace the URL from inside the lambda.
            // The reference starts with the original URI.
            final AtomicReference<String> urlReference = new AtomicReference<>(uri.toString());
            if (urlReference.get().contains("watch?v=")) {
                ParsePlayUrlRunnable parsePlayUrlRunnable = new ParsePlayUrlRunnable(urlReference.get(), (result, parsedUrl, e) -> {
                    PlaybackArguments.logError("ParsePlayUrlRunnable result=" + result + ",e=" + e);
                    urlReference.set(parsedUrl);
                    if (e != null) {
                        PlaybackController.setOnlineFailureMap(parsedUrl, e);
                    }

                });
                // run() is called directly, so parsing blocks this loading thread. Nothing here
                // waits separately for the callback, so the read on the next line sees whatever
                // the callback set during run(). If it never ran, the original URL is kept.
                parsePlayUrlRunnable.run();
                PlaybackArguments.logDebug("ParsePlayUrlRunnable parsedUrl=" + urlReference.get());
                // Only the URI in the DataSpec is replaced. The position, length and other fields
                // of the request are kept.
                return upstream.open(dataSpec.withUri(Uri.parse(urlReference.get())));
            }
        }
        return upstream.open(dataSpec);
    }

    @Override
    public int read(@NonNull final byte[] buffer, final int offsetBytes, final int readLength) throws IOException {
        return upstream.read(buffer, offsetBytes, readLength);
    }

    @Nullable @Override public Uri getUri() {
        if (upstream != null) {
            return upstream.getUri();
        }
        return null;
    }

    public DataSource upstreamDataSource() {
        return this.upstream;
    }

    /**
     * Two wrappers are equal when their upstream sources are equal. This matches hashCode, which
     * also uses only upstream.
     */
    @Override public final boolean equals(Object object) {
        return this.isSameSource(object);
    }

    private boolean isSameSource(Object object) {
        if (!(object instanceof PlayDataSource)) {
            return false;
        }
        return (Objects.equals(this.upstream, ((PlayDataSource) object).upstream));
    }

    @Override public final int hashCode() {
        return Objects.hashCode(this.upstream);
    }

    @Override public final String toString() {
        return ToStringHelper.format(getFieldValues(), PlayDataSource.class, "a");
    }

    private Object[] getFieldValues() {
        return new Object[]{this.upstream};
    }

}
