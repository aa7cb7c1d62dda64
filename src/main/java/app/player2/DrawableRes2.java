package app.player2;

/**
 * {@link  R.drawable}
 */
public final class DrawableRes2 {
    /**
     * Never instantiated; the class only holds ids.
     */
    private DrawableRes2(){}

    /**
     * This is the only entry without the vp_ prefix. Keep its name as it is, because callers refer
     * to the field by that name.
     */
    public static int ss_btn_stroke_primary = R.drawable.ss_btn_stroke_primary;

    /**
     * Values are copied from R.drawable when the class first initializes. The fields are not
     * final, so they are not compile-time constants and cannot be used as switch case labels. Any
     * code can also overwrite them, which changes the id every later reader sees.
     */
    public static int	vp_bg_oval_mask = R.drawable.vp_bg_oval_mask;
    public static int	vp_bg_rect_black = R.drawable.vp_bg_rect_black;
    public static int	vp_bg_rect_mask = R.drawable.vp_bg_rect_mask;
    public static int	vp_bg_rect_round_corner_mask = R.drawable.vp_bg_rect_round_corner_mask;
    public static int	vp_pb_white_drawer = R.drawable.vp_pb_white_drawer;
    public static int	vp_progress_drawer = R.drawable.vp_progress_drawer;
    public static int	vp_selector_list_item = R.drawable.vp_selector_list_item;
    public static int	vp_svg_close_normal = R.drawable.vp_svg_close_normal;
    public static int	vp_svg_guide_progress_bar = R.drawable.vp_svg_guide_progress_bar;
    public static int	vp_svg_ic_back = R.drawable.vp_svg_ic_back;
    public static int	vp_svg_ic_brightness = R.drawable.vp_svg_ic_brightness;
    public static int	vp_svg_ic_floating_close = R.drawable.vp_svg_ic_floating_close;
    public static int	vp_svg_ic_floating_fullscreen = R.drawable.vp_svg_ic_floating_fullscreen;
    public static int	vp_svg_ic_more_menu = R.drawable.vp_svg_ic_more_menu;
    /**
     * The play_pause and play_play icons are separate ids. Whoever shows the notification picks
     * between them by playback state.
     */
    public static int	vp_svg_ic_notification_play_pause = R.drawable.vp_svg_ic_notification_play_pause;
    public static int	vp_svg_ic_notification_play_play = R.drawable.vp_svg_ic_notification_play_play;
    /**
     * Lock and unlock icons come in pairs, so a toggle must swap between the two matching ids.
     */
    public static int	vp_svg_ic_rotate_lock = R.drawable.vp_svg_ic_rotate_lock;
    public static int	vp_svg_ic_rotate_unlock = R.drawable.vp_svg_ic_rotate_unlock;
    public static int	vp_svg_ic_screen_lock = R.drawable.vp_svg_ic_screen_lock;
    public static int	vp_svg_ic_screen_rotate = R.drawable.vp_svg_ic_screen_rotate;
    public static int	vp_svg_ic_screen_unlock = R.drawable.vp_svg_ic_screen_unlock;
    public static int	vp_svg_ic_video_back_forward = R.drawable.vp_svg_ic_video_back_forward;
    public static int	vp_svg_ic_video_fast_forward = R.drawable.vp_svg_ic_video_fast_forward;
    public static int	vp_svg_ic_video_pause = R.drawable.vp_svg_ic_video_pause;
    public static int	vp_svg_ic_video_play = R.drawable.vp_svg_ic_video_play;
    public static int	vp_svg_ic_video_sleeptimer = R.drawable.vp_svg_ic_video_sleeptimer;
    public static int	vp_svg_ic_video_sub = R.drawable.vp_svg_ic_video_sub;
    public static int	vp_svg_ic_video_track = R.drawable.vp_svg_ic_video_track;
    public static int	vp_svg_ic_video_volume_silent = R.drawable.vp_svg_ic_video_volume_silent;
    public static int	vp_svg_ic_video_volume_sound = R.drawable.vp_svg_ic_video_volume_sound;
    public static int	vp_svg_movie_small_window = R.drawable.vp_svg_movie_small_window;
    public static int	vp_svg_notification_small_icon = R.drawable.vp_svg_notification_small_icon;
    public static int	vp_svg_selected = R.drawable.vp_svg_selected;
    public static int	vp_tips_bg_oval = R.drawable.vp_tips_bg_oval;
    /**
     * The guide images share the vp_video_guide_ prefix. Keep them together so the guide steps'
     * drawables are easy to find.
     */
    public static int	vp_video_guide_double_click = R.drawable.vp_video_guide_double_click;
    public static int	vp_video_guide_double_click_left = R.drawable.vp_video_guide_double_click_left;
    public static int	vp_video_guide_double_click_right = R.drawable.vp_video_guide_double_click_right;
    public static int	vp_video_guide_slide_up_down = R.drawable.vp_video_guide_slide_up_down;
    public static int	vp_video_guide_swipe_left_right = R.drawable.vp_video_guide_swipe_left_right;

}
