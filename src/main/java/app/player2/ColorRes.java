/*
 * Mirrors color resource ids from R.color as static int fields with the same names, so callers can
 * reach colors through this class. Each field is read from R when the class is first initialized,
 * and the private constructor keeps the class from being instantiated.
 */
package app.player2;

/**
 * {@link R.color}
 */
public final class ColorRes {
    private ColorRes(){}
    /**
     * Values are resource ids, not colors; resolve one with a Context, for example
     * ContextCompat.getColor(context, id).
     */
    public static  int vp_2b2b2f = R.color.vp_2b2b2f;
    public static  int vp_4dff = R.color.vp_4dff;
    public static  int vp_515151 = R.color.vp_515151;
    /**
     * The fields are not final, so they are not compile-time constants and cannot be used as
     * switch case labels.
     */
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

    /**
     * Fields from here on have no vp_ prefix but keep the same one-to-one mapping to R.color.
     */
    public static int colorAccent = R.color.colorAccent;
    public static int colorAccentAlpha = R.color.colorAccentAlpha;
    public static int colorPrimary = R.color.colorPrimary;
    public static int colorPrimaryLight = R.color.colorPrimaryLight;
    public static int error_D54029 = R.color.error_D54029;
    public static int holo_blue_bright = R.color.holo_blue_bright;
    public static int holo_green_light = R.color.holo_green_light;
    public static int holo_orange_light = R.color.holo_orange_light;
    public static int holo_purple = R.color.holo_purple;
    public static int holo_red_light = R.color.holo_red_light;
    public static int mx_000 = R.color.mx_000;
    public static int mx_006572 = R.color.mx_006572;
    public static int mx_00f2d7 = R.color.mx_00f2d7;
    public static int mx_333333 = R.color.mx_333333;
    public static int mx_3E5368 = R.color.mx_3E5368;
    public static int mx_8A_000 = R.color.mx_8A_000;
    public static int mx_9B9B9B = R.color.mx_9B9B9B;
    public static int mx_A3B6CC = R.color.mx_A3B6CC;
    public static int mx_E7F1FF = R.color.mx_E7F1FF;
    public static int mx_FFF = R.color.mx_FFF;
    public static int mx_app_bg = R.color.mx_app_bg;
    public static int player_bg_color = R.color.player_bg_color;
    public static int tab_txt_select = R.color.tab_txt_select;
    public static int text_white = R.color.text_white;
    /**
     * transparent and vp_transparent are separate fields bound to separate R.color entries.
     */
    public static int transparent = R.color.transparent;
    public static int white = R.color.white;
}
