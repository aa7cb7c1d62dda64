/*
 * Mirrors layout resource ids from R.layout as static int fields with matching names, set from R
 * when the class is first initialized; the private constructor prevents instances.
 */
package app.player2;

/**
 * layout
 * {@link R.layout}
 */
public final class LayoutRes {
    private LayoutRes() {}
    /**
     * Each value is a layout id for inflation, for example LayoutInflater.inflate(id, parent,
     * false) or setContentView(id); it is not a View.
     */
    public static  int activity_video_player = R.layout.activity_video_player;
    public static  int bottom_controller = R.layout.bottom_controller;
    public static  int subtitle_list_item = R.layout.subtitle_list_item;
    public static  int video_guide_dialog = R.layout.video_guide_dialog;
    /**
     * video_guide_step1 to video_guide_step6 each have their own field, with no indexed access.
     */
    public static  int video_guide_step1 = R.layout.video_guide_step1;
    public static  int video_guide_step2 = R.layout.video_guide_step2;
    public static  int video_guide_step3 = R.layout.video_guide_step3;
    public static  int video_guide_step4 = R.layout.video_guide_step4;
    public static  int video_guide_step5 = R.layout.video_guide_step5;
    public static  int video_guide_step6 = R.layout.video_guide_step6;
    public static  int video_player_exo_floating_window = R.layout.video_player_exo_floating_window;
    public static  int video_player_more_layout = R.layout.video_player_more_layout;
    public static  int video_player_small_notification = R.layout.video_player_small_notification;
    public static  int video_track_list_item = R.layout.video_track_list_item;
    /**
     * From here the fields use the vp_ prefix; within each group the entries are in alphabetical
     * order.
     */
    public static int vp_audio_track_layout = R.layout.vp_audio_track_layout;
    public static int vp_fragment_sleep_time_left = R.layout.vp_fragment_sleep_time_left;
    public static int vp_more_list_item = R.layout.vp_more_list_item;
    public static int vp_sleep_timer_list_item = R.layout.vp_sleep_timer_list_item;
    public static int vp_subtitle_select_layout = R.layout.vp_subtitle_select_layout;
    public static int vp_subtitle_tips_pop = R.layout.vp_subtitle_tips_pop;

}
