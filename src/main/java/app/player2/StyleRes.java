/*
 * Mirrors style resource ids from R.style as static int fields with matching names, set from R
 * when the class is first initialized; the private constructor prevents instances.
 */
package app.player2;

/**
 * {@link R.style}
 */
public final class StyleRes {
    private StyleRes() {}

    public static int RightSheetDialog_Fragment = R.style.RightSheetDialog_Fragment;
    /**
     * Style ids take effect only when passed where a theme or style is expected, for example
     * setTheme(id).
     */
    public static int VP_ActivityTheme_Full = R.style.VP_ActivityTheme_Full;
    public static int VP_BottomSheetDialog_Fragment = R.style.VP_BottomSheetDialog_Fragment;
    public static int vp_guide_button_text_style = R.style.vp_guide_button_text_style;
    public static int vp_guide_description_text_style = R.style.vp_guide_description_text_style;
    public static int vp_guide_head_text_style = R.style.vp_guide_head_text_style;
    public static int vp_pb_loading = R.style.vp_pb_loading;
    public static int vp_text_style_sans_medium_bold = R.style.vp_text_style_sans_medium_bold;
    public static int vp_text_style_sans_medium_normal = R.style.vp_text_style_sans_medium_normal;
}
