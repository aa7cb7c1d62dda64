/*
 * Copies the given elements into a new list that refuses changes. A null element throws
 * NullPointerException before any list is returned.
 */
package app.net;

import java.util.Collections;
import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

public final class ImmutableListUtils {
  public static <T> List<T> toUnmodifiableList(T... elements) {
    List<T> newList = new ArrayList<>(elements.length);

	for (T element : elements) {
	  Objects.requireNonNull(element);

	  newList.add(element);
	}

    return Collections.unmodifiableList(newList);
  }
}
