/*
 * Collects option rows into a growable ArrayList, unlike the fixed-size list Arrays.asList
 * returns.
 */
package moremenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MoreActions {
    private MoreActions() {
    }

    public static List<MoreAction> of(MoreAction... actions) {
        return new ArrayList<>(Arrays.asList(actions));
    }
}
