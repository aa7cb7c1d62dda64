package app.net;

import java.util.List;

public final class ListUtils {
  /** Returns an immutable list containing {@code element}. */
  public static <T> List<T> listOf(T element) {
    // A null element throws NullPointerException.
    return ImmutableListUtils.toUnmodifiableList(element);
  }
}
