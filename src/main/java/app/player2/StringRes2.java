/*
 * Mirrors string resource ids from R.string as static int fields with the same names, assigned
 * from R when the class is first initialized; the private constructor prevents instances.
 */
package app.player2;

/*
 * {@link R.string}
 * */
public final class StringRes2 {
    private StringRes2(){}

    /**
     * Values are ids, not text; get the text with Context.getString(id), which reads the current
     * locale's resources.
     */
    public static int ap_audio_track_title = R.string.ap_audio_track_title;
    public static int rewin_10_second = R.string.rewin_10_second;
    public static int request_play_over_draw_subtitle = R.string.request_play_over_draw_subtitle;
    public static int request_play_over_draw_title = R.string.request_play_over_draw_title;

    /**
     * The vp_ group is sorted by characters, so vp_15m comes before vp_1h and vp_5m comes last of
     * the five.
     */
    public static int vp_15m = R.string.vp_15m;
    public static int vp_1h = R.string.vp_1h;
    public static int vp_2speed_play = R.string.vp_2speed_play;
    public static int vp_30m = R.string.vp_30m;
    public static int vp_5m = R.string.vp_5m;
    public static int vp_add_5_minutes = R.string.vp_add_5_minutes;
    public static int vp_add_cancel_time = R.string.vp_add_cancel_time;
    public static int vp_audio_track_disable = R.string.vp_audio_track_disable;
    public static int vp_cannot_switch_to_full_screen_play = R.string.vp_cannot_switch_to_full_screen_play;
    public static int vp_delete = R.string.vp_delete;
    public static int vp_end_track = R.string.vp_end_track;
    public static int vp_file_open_failure = R.string.vp_file_open_failure;
    public static int vp_guide_step1_description = R.string.vp_guide_step1_description;
    public static int vp_guide_step1_head = R.string.vp_guide_step1_head;
    /**
     * There is no vp_guide_step2_description or vp_guide_step3_description field; although steps 2
     * and 3 have separate head ids, this is their only description field.
     */
    public static int vp_guide_step2_3_description = R.string.vp_guide_step2_3_description;
    public static int vp_guide_step2_head = R.string.vp_guide_step2_head;
    public static int vp_guide_step3_head = R.string.vp_guide_step3_head;
    public static int vp_guide_step4_description = R.string.vp_guide_step4_description;
    public static int vp_guide_step4_head = R.string.vp_guide_step4_head;
    public static int vp_guide_step5_description = R.string.vp_guide_step5_description;
    public static int vp_guide_step5_head = R.string.vp_guide_step5_head;
    public static int vp_guide_step6_description = R.string.vp_guide_step6_description;
    public static int vp_guide_step6_head = R.string.vp_guide_step6_head;
    /**
     * Being plain ints, a string id passed where a drawable id is expected still compiles and
     * fails only at run time, when the resource is looked up.
     */
    public static int vp_next = R.string.vp_next;
    public static int vp_not_support_subtitle_file = R.string.vp_not_support_subtitle_file;
    public static int vp_play_notification_cannot_be_resume = R.string.vp_play_notification_cannot_be_resume;
    public static int vp_remove = R.string.vp_remove;
    public static int vp_select_subtitle_file = R.string.vp_select_subtitle_file;
    public static int vp_subtitle_disable = R.string.vp_subtitle_disable;
    public static int vp_subtitle_txt = R.string.vp_subtitle_txt;
    public static int vp_txt_lock = R.string.vp_txt_lock;
    public static int vp_txt_more = R.string.vp_txt_more;
    public static int vp_txt_mute = R.string.vp_txt_mute;
    public static int vp_txt_pip= R.string.vp_txt_pip;
    public static int vp_txt_sleep_timer= R.string.vp_txt_sleep_timer;
}
