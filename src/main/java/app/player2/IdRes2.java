/*
 * Mirrors view id resources from R.id as static int fields with the same names, read from R when
 * the class is first initialized, so the ids can be passed to view lookups such as findViewById.
 * The private constructor keeps the class from being instantiated.
 */
package app.player2;

public final class IdRes2 {
    private IdRes2(){}
    /**
     * Each value identifies a view inside an inflated layout; findViewById(id) returns null if the
     * current layout has no view with that id.
     */
    public static int action_more = R.id.action_more;
    public static int audio_track_check = R.id.audio_track_check;
    public static int audio_track_close_btn = R.id.audio_track_close_btn;
    public static int audio_track_name = R.id.audio_track_name;
    public static int audio_track_title_tv = R.id.audio_track_title_tv;
    /**
     * brightnessTipsBarrier and volumeTipsBarrier keep the camelCase spelling of their resource
     * names, because each initializer must name the R.id entry exactly.
     */
    public static int brightnessTipsBarrier = R.id.brightnessTipsBarrier;
    /**
     * The brightness_changing_ and volume_changing_ prefixes each come with _ic, _layer and _pb
     * ids, so the two sets mirror each other field for field.
     */
    public static int brightness_changing_ic = R.id.brightness_changing_ic;
    public static int brightness_changing_layer= R.id.brightness_changing_layer;
    public static int brightness_changing_pb= R.id.brightness_changing_pb;
    public static int close_more_iv= R.id.close_more_iv;
    public static int fast_ward_current_time= R.id.fast_ward_current_time;
    public static int floating_close_btn= R.id.floating_close_btn;
    public static int floating_max_window_btn= R.id.floating_max_window_btn;
    public static int floating_player_view= R.id.floating_player_view;
    public static int floating_video_play_pause_btn= R.id.floating_video_play_pause_btn;
    /**
     * A field name could differ from its R.id name, but every field here matches, so a search for
     * one name also finds the other.
     */
    public static int ivClose= R.id.ivClose;
    public static int ivPlay= R.id.ivPlay;
    public static int more_title= R.id.more_title;
    public static int more_video_divider= R.id.more_video_divider;
    public static int subtitle_check= R.id.subtitle_check;
    public static int subtitle_name= R.id.subtitle_name;
    public static int track_list_view= R.id.track_list_view;
    public static int tvPlayerName= R.id.tvPlayerName;
    public static int ver_guide_line= R.id.ver_guide_line;
    public static int video_bar_layout= R.id.video_bar_layout;
    /**
     * The six viewstub ids, step1 through step6, are separate fields; code that iterates over the
     * steps must list them itself, because no array is provided.
     */
    public static int video_guide_step1_viewstub= R.id.video_guide_step1_viewstub;
    public static int video_guide_step2_viewstub= R.id.video_guide_step2_viewstub;
    public static int video_guide_step3_viewstub= R.id.video_guide_step3_viewstub;
    public static int video_guide_step4_viewstub= R.id.video_guide_step4_viewstub;
    public static int video_guide_step5_viewstub= R.id.video_guide_step5_viewstub;
    public static int video_guide_step6_viewstub= R.id.video_guide_step6_viewstub;
    public static int volumeTipsBarrier= R.id.volumeTipsBarrier;
    public static int volume_changing_ic= R.id.volume_changing_ic;
    public static int volume_changing_layer= R.id.volume_changing_layer;
    public static int volume_changing_pb= R.id.volume_changing_pb;
    public static int vp_action_iv= R.id.vp_action_iv;
    public static int vp_action_tv = R.id.vp_action_tv;
    public static int vp_btm_audio_track_btn= R.id.vp_btm_audio_track_btn;
    public static int vp_btm_current_time_tv = R.id.vp_btm_current_time_tv;
    public static int vp_btm_lock_auto_rotate_btn = R.id.vp_btm_lock_auto_rotate_btn;
    public static int vp_btm_locked_btn = R.id.vp_btm_locked_btn;
    public static int vp_btm_play_group = R.id.vp_btm_play_group;
    public static int vp_btm_play_pause_btn = R.id.vp_btm_play_pause_btn;
    public static int vp_btm_progress_sb = R.id.vp_btm_progress_sb;
    public static int vp_btm_rotate_btn = R.id.vp_btm_rotate_btn;
    public static int vp_btm_subtitle_btn = R.id.vp_btm_subtitle_btn;
    public static int vp_btm_total_time_tv= R.id.vp_btm_total_time_tv;
    /**
     * Because the fields are not final they are not constant expressions, so a switch over view
     * ids has to compare against them with if/else instead of case labels.
     */
    public static int vp_close_btn = R.id.vp_close_btn;
    public static int vp_guide_lock_auto_rotate_btn= R.id.vp_guide_lock_auto_rotate_btn;
    public static int vp_guide_more_btn = R.id.vp_guide_more_btn;
    public static int vp_guide_play_pause_btn = R.id.vp_guide_play_pause_btn;
    public static int vp_guide_rotate_btn= R.id.vp_guide_rotate_btn;
    /**
     * Steps 1 to 6 each have _btn, _description_tv, _guide_line and _head_tv ids; step 1 is the
     * only step with no further ids.
     */
    public static int vp_guide_step1_btn = R.id.vp_guide_step1_btn;
    public static int vp_guide_step1_description_tv = R.id.vp_guide_step1_description_tv;
    public static int vp_guide_step1_guide_line = R.id.vp_guide_step1_guide_line;
    public static int vp_guide_step1_head_tv = R.id.vp_guide_step1_head_tv;
    /**
     * Steps 2 and 3 both have _progressbar and _slideupanddown ids, but as separate fields, so
     * each step's views are looked up on their own.
     */
    public static int vp_guide_step2_brightness = R.id.vp_guide_step2_brightness;
    public static int vp_guide_step2_btn = R.id.vp_guide_step2_btn;
    public static int vp_guide_step2_description_tv = R.id.vp_guide_step2_description_tv;
    public static int vp_guide_step2_guide_line = R.id.vp_guide_step2_guide_line;
    public static int vp_guide_step2_head_tv = R.id.vp_guide_step2_head_tv;
    public static int vp_guide_step2_progressbar = R.id.vp_guide_step2_progressbar;
    public static int vp_guide_step2_slideupanddown = R.id.vp_guide_step2_slideupanddown;
    public static int vp_guide_step3_btn = R.id.vp_guide_step3_btn;
    public static int vp_guide_step3_description_tv = R.id.vp_guide_step3_description_tv;
    public static int vp_guide_step3_guide_line = R.id.vp_guide_step3_guide_line;
    public static int vp_guide_step3_head_tv = R.id.vp_guide_step3_head_tv;
    public static int vp_guide_step3_progressbar = R.id.vp_guide_step3_progressbar;
    public static int vp_guide_step3_slideupanddown = R.id.vp_guide_step3_slideupanddown;
    public static int vp_guide_step3_volume = R.id.vp_guide_step3_volume;
    public static int vp_guide_step4_btn = R.id.vp_guide_step4_btn;
    public static int vp_guide_step4_description_tv = R.id.vp_guide_step4_description_tv;
    public static int vp_guide_step4_guide_double = R.id.vp_guide_step4_guide_double;
    public static int vp_guide_step4_guide_line= R.id.vp_guide_step4_guide_line;
    public static int vp_guide_step4_head_tv = R.id.vp_guide_step4_head_tv;
    public static int vp_guide_step5_btn = R.id.vp_guide_step5_btn;
    public static int vp_guide_step5_description_tv = R.id.vp_guide_step5_description_tv;
    public static int vp_guide_step5_guide_left = R.id.vp_guide_step5_guide_left;
    public static int vp_guide_step5_guide_line = R.id.vp_guide_step5_guide_line;
    public static int vp_guide_step5_guide_right = R.id.vp_guide_step5_guide_right;
    public static int vp_guide_step5_head_tv = R.id.vp_guide_step5_head_tv;
    public static int vp_guide_step6_btn = R.id.vp_guide_step6_btn;
    public static int vp_guide_step6_description_tv = R.id.vp_guide_step6_description_tv;
    public static int vp_guide_step6_guide_line = R.id.vp_guide_step6_guide_line;
    public static int vp_guide_step6_guide_swipeleftorright = R.id.vp_guide_step6_guide_swipeleftorright;
    public static int vp_guide_step6_head_tv = R.id.vp_guide_step6_head_tv;
    /**
     * vp_guide_subtitle_btn and vp_guide_track_btn are outside the numbered steps, like
     * vp_guide_more_btn and the other unnumbered vp_guide_ buttons above.
     */
    public static int vp_guide_subtitle_btn = R.id.vp_guide_subtitle_btn;
    public static int vp_guide_track_btn = R.id.vp_guide_track_btn;
    public static int vp_list_rv = R.id.vp_list_rv;
    public static int vp_player_layout = R.id.vp_player_layout;
    public static int vp_select_srt_file_btn= R.id.vp_select_srt_file_btn;
    public static int vp_sleep_timer_add5 = R.id.vp_sleep_timer_add5;
    public static int vp_sleep_timer_cancel = R.id.vp_sleep_timer_cancel;
    public static int vp_sleep_timer_left = R.id.vp_sleep_timer_left;
    public static int vp_sleep_timer_tv = R.id.vp_sleep_timer_tv;
    public static int vp_subtitle_close_btn = R.id.vp_subtitle_close_btn;
    public static int vp_subtitle_list_rv = R.id.vp_subtitle_list_rv;
    public static int vp_subtitle_title_tv = R.id.vp_subtitle_title_tv;
    public static int vp_tip_remove_tv = R.id.vp_tip_remove_tv;
    public static int vp_title_tv = R.id.vp_title_tv;
    public static int waiting_play_pb = R.id.waiting_play_pb;
    /**
     * Resource id values are assigned at build time and can change from one build to the next, so
     * none of these ints should be stored outside the running app, for example in saved files.
     */
    public static int x_player_view = R.id.x_player_view;

}
