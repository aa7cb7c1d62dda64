package app.target;

import com.bumptech.glide.request.target.CustomTarget;

/**
 * A Glide target with no view: the size comes from the request's override, and the subclass gets
 * onResourceReady, onLoadFailed and onLoadCleared.
 */
public abstract class BitmapTarget<T> extends CustomTarget<T> {
}
