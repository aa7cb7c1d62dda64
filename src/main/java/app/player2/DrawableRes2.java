/*
 * Mirrors drawable resource ids from R.drawable as static int fields named after the resources
 * they point to, so callers can reference drawables through this class instead of R. All fields
 * are assigned from R when the class is first initialized, and the private constructor leaves the
 * class as a holder of static values only. The fields fall into a single ss_ entry, a vp_ group
 * and an unprefixed group, each listed in alphabetical order.
 */
package app.player2;

/**
 * {@link  R.drawable}
 */
public final class DrawableRes2 {
    /**
     * Private so the holder cannot be instantiated; nothing in the class needs an instance.
     */
    private DrawableRes2(){}

    /**
     * The value is an id, not a Drawable; turn it into one with a Context, for example
     * ContextCompat.getDrawable(context, id), or pass it to ImageView.setImageResource.
     */
    public static int ss_btn_stroke_primary = R.drawable.ss_btn_stroke_primary;

    /**
     * Each initializer names its R.drawable entry directly, so renaming or deleting the resource
     * makes that line fail to compile until this field is changed to match.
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
    public static int	vp_svg_ic_notification_play_pause = R.drawable.vp_svg_ic_notification_play_pause;
    public static int	vp_svg_ic_notification_play_play = R.drawable.vp_svg_ic_notification_play_play;
    /**
     * vp_svg_ic_rotate_lock and vp_svg_ic_rotate_unlock are separate ids, and nothing here links
     * them, so a view that switches between the two must be given the other field each time.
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
     * Like every field here, the vp_video_guide_ ids are assigned during class initialization, so
     * the first read of any field in this class loads all of them at once.
     */
    public static int	vp_video_guide_double_click = R.drawable.vp_video_guide_double_click;
    public static int	vp_video_guide_double_click_left = R.drawable.vp_video_guide_double_click_left;
    public static int	vp_video_guide_double_click_right = R.drawable.vp_video_guide_double_click_right;
    public static int	vp_video_guide_slide_up_down = R.drawable.vp_video_guide_slide_up_down;
    public static int	vp_video_guide_swipe_left_right = R.drawable.vp_video_guide_swipe_left_right;

    /**
     * Unprefixed group, in alphabetical order like the vp_ group, so a new entry's place is fixed
     * by its name.
     */
    public static int bg_ad_num = R.drawable.bg_ad_num;
    public static int bg_music_circle_play_white = R.drawable.bg_music_circle_play_white;
    public static int bg_white_big_corner = R.drawable.bg_white_big_corner;
    public static int btn_line_frame = R.drawable.btn_line_frame;
    public static int default_music = R.drawable.default_music;
    public static int dialog_top_bg = R.drawable.dialog_top_bg;
    public static int downloading_music_ic = R.drawable.downloading_music_ic;
    public static int ic_authed = R.drawable.ic_authed;
    /**
     * Alphabetical order puts _one, _three and _two in that sequence, so the word order here does
     * not follow counting order.
     */
    public static int ic_default_music_icon_one = R.drawable.ic_default_music_icon_one;
    public static int ic_default_music_icon_three = R.drawable.ic_default_music_icon_three;
    public static int ic_default_music_icon_two = R.drawable.ic_default_music_icon_two;
    /**
     * The _nor and _succ fields come in pairs for api, np and web, six ids in all, and no code
     * here ties a pair together.
     */
    public static int ic_download_api_nor = R.drawable.ic_download_api_nor;
    public static int ic_download_api_succ = R.drawable.ic_download_api_succ;
    public static int ic_download_np_nor = R.drawable.ic_download_np_nor;
    public static int ic_download_np_succ = R.drawable.ic_download_np_succ;
    public static int ic_download_web_nor = R.drawable.ic_download_web_nor;
    public static int ic_download_web_succ = R.drawable.ic_download_web_succ;
    public static int ic_more_ituns = R.drawable.ic_more_ituns;
    public static int ic_more_music = R.drawable.ic_more_music;
    public static int ic_more_sp = R.drawable.ic_more_sp;
    public static int ic_more_yt = R.drawable.ic_more_yt;
    public static int ic_music_more_folder = R.drawable.ic_music_more_folder;
    public static int ic_mx_artists_icon = R.drawable.ic_mx_artists_icon;
    public static int ic_mx_creat_list = R.drawable.ic_mx_creat_list;
    public static int ic_mx_recentplay_icon = R.drawable.ic_mx_recentplay_icon;
    public static int ic_mx_right_icon = R.drawable.ic_mx_right_icon;
    public static int ic_mx_video_download = R.drawable.ic_mx_video_download;
    public static int ic_x_check = R.drawable.ic_x_check;
    public static int ic_x_favorites_icon = R.drawable.ic_x_favorites_icon;
    public static int ic_x_playlist_icon = R.drawable.ic_x_playlist_icon;
    public static int icon_artist_bg = R.drawable.icon_artist_bg;
    public static int icon_playlist_bg = R.drawable.icon_playlist_bg;
    public static int img_guide_bg = R.drawable.img_guide_bg;
    public static int left_menu_xd = R.drawable.left_menu_xd;
    public static int miui_data_control = R.drawable.miui_data_control;
    public static int music_x_folder = R.drawable.music_x_folder;
    public static int mx_bg_ligth_blue_round_dot = R.drawable.mx_bg_ligth_blue_round_dot;
    public static int mx_bg_primary_round_corner = R.drawable.mx_bg_primary_round_corner;
    /**
     * None of the fields are final, so an assignment anywhere in the program would change the id
     * that every later reader gets.
     */
    public static int mx_bg_white = R.drawable.mx_bg_white;
    public static int mx_btn_accent_small = R.drawable.mx_btn_accent_small;
    public static int mx_btn_primary = R.drawable.mx_btn_primary;
    public static int mx_btn_primary_small = R.drawable.mx_btn_primary_small;
    /**
     * mx_fivestar_01 to mx_fivestar_04 are four independent ids; a caller that steps through them
     * must list them itself, since the class has no array or lookup by index.
     */
    public static int mx_fivestar_01 = R.drawable.mx_fivestar_01;
    public static int mx_fivestar_02 = R.drawable.mx_fivestar_02;
    public static int mx_fivestar_03 = R.drawable.mx_fivestar_03;
    public static int mx_fivestar_04 = R.drawable.mx_fivestar_04;
    public static int mx_ic_type_apk = R.drawable.mx_ic_type_apk;
    public static int mx_splash_logo = R.drawable.mx_splash_logo;
    public static int play_ad_bg = R.drawable.play_ad_bg;
    public static int player_more_bg = R.drawable.player_more_bg;
    public static int playing = R.drawable.playing;
    public static int progress_volume_color = R.drawable.progress_volume_color;
    public static int progress_volume_enhance_color = R.drawable.progress_volume_enhance_color;
    /**
     * svg_back here and vp_svg_ic_back above are different fields bound to different resources, so
     * the prefix decides which image a caller gets.
     */
    public static int svg_back = R.drawable.svg_back;
    public static int svg_close_white = R.drawable.svg_close_white;
    public static int svg_close_white_small = R.drawable.svg_close_white_small;
    public static int svg_music_default_icon = R.drawable.svg_music_default_icon;
    public static int svg_music_play = R.drawable.svg_music_play;
    public static int svg_music_stop = R.drawable.svg_music_stop;
    public static int svg_next_song = R.drawable.svg_next_song;
    public static int svg_play = R.drawable.svg_play;
    public static int svg_previous = R.drawable.svg_previous;
    public static int svg_random_normal = R.drawable.svg_random_normal;
    public static int svg_random_one = R.drawable.svg_random_one;
    public static int svg_random_random = R.drawable.svg_random_random;
    public static int svg_share_icon = R.drawable.svg_share_icon;
    public static int svg_share_right = R.drawable.svg_share_right;
    public static int svg_share_right_24 = R.drawable.svg_share_right_24;
    public static int svg_small_logo = R.drawable.svg_small_logo;
    public static int svg_stop = R.drawable.svg_stop;
    public static int svg_tab_playlist = R.drawable.svg_tab_playlist;
    public static int svg_three = R.drawable.svg_three;
    public static int svg_update = R.drawable.svg_update;
    public static int svg_whatsapp = R.drawable.svg_whatsapp;
    /**
     * Six ids in all: left and right each have one, two and three variants, and each side is
     * listed as one, three, two because of the alphabetical order.
     */
    public static int volume_left_one = R.drawable.volume_left_one;
    public static int volume_left_three = R.drawable.volume_left_three;
    public static int volume_left_two = R.drawable.volume_left_two;
    public static int volume_right_one = R.drawable.volume_right_one;
    public static int volume_right_three = R.drawable.volume_right_three;
    public static int volume_right_two = R.drawable.volume_right_two;
    /**
     * volume_seekbar_thumb and volume_seekbar_thumb_shape are distinct resources; using one in
     * place of the other still compiles, because both are plain ints.
     */
    public static int volume_seekbar_thumb = R.drawable.volume_seekbar_thumb;
    public static int volume_seekbar_thumb_shape = R.drawable.volume_seekbar_thumb_shape;
    public static int x_h5_downloading = R.drawable.x_h5_downloading;
    public static int x_ic_warning_network = R.drawable.x_ic_warning_network;
    public static int x_miui_net_disabled_title = R.drawable.x_miui_net_disabled_title;
    public static int x_svg_drawer_expand = R.drawable.x_svg_drawer_expand;
    public static int x_uncheck = R.drawable.x_uncheck;
    public static int xt_bg_black = R.drawable.xt_bg_black;
    public static int xt_btn_primary_round_corner = R.drawable.xt_btn_primary_round_corner;
}
