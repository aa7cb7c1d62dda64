/*
 * Kinds of fragment a FragmentData describes, parcelled by constant name.
 */
package com.ralriren.ui.discover;

public enum FragmentType {
    MIXED_FRAGMENT,
    LIST_DOWN_FRAGMENT,
    LIST_SHOW_FRAGMENT,
    GRID_CHARTS_FRAGMENT,
    ARTIST_FRAGMENT,
}
