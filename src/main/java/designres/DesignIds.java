package designres;

/**
 * Ids of views inside the Material design library's layouts.
 */
public final class DesignIds {
    /** The sheet frame of a BottomSheetDialog. */
    public static final int design_bottom_sheet = com.google.android.material.R.id.design_bottom_sheet;

    private DesignIds() {
    }
}
