package d1;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import e1.d_2;

/**
 * Glide's CustomTarget under the name the shrunk build gave it: the result arrives with its
 * transition as e1.d_2.
 */
public abstract class c<T> extends CustomTarget<T> {

    public abstract void onResourceReady(@NonNull T resource, @Nullable d_2<? super T> transition);

    @Override
    public void onResourceReady(@NonNull T resource, @Nullable Transition<? super T> transition) {
        d_2<T> named = transition == null ? null : transition::transition;
        onResourceReady(resource, named);
    }
}
