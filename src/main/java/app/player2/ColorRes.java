package app.player2;

/**
 * {@link R.color}
 */
public final class ColorRes {
    /**
     * Never instantiated; the class only holds ids.
     */
    private ColorRes(){}
    /**
     * These are plain, non-final statics copied from R.color when the class initializes, so any
     * code can reassign them.
     */
    public static  int vp_2b2b2f = R.color.vp_2b2b2f;
    public static  int vp_4dff = R.color.vp_4dff;
    public static  int vp_515151 = R.color.vp_515151;
    public static  int vp_black = R.color.vp_black;
    public static  int vp_dialog_text_color = R.color.vp_dialog_text_color;
    public static  int vp_dialog_text_second_color = R.color.vp_dialog_text_second_color;
    public static  int vp_guide_mask = R.color.vp_guide_mask;
    public static  int vp_line_color = R.color.vp_line_color;
    public static  int vp_mask = R.color.vp_mask;
    public static  int vp_progress_bg = R.color.vp_progress_bg;
    public static  int vp_selected = R.color.vp_selected;
    public static  int vp_transparent = R.color.vp_transparent;
    public static  int vp_white = R.color.vp_white;
}
