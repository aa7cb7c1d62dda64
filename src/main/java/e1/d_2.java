package e1;

import com.bumptech.glide.request.transition.Transition;

/**
 * Glide's Transition under the name the shrunk build gave it.
 */
public interface d_2<R> extends Transition<R> {
}
