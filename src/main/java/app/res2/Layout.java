/*
 * Maps layout names to int ids as public static fields, read by other code through the class name.
 * Values rise with declaration order, and the declarations follow the alphabetical order of the
 * names. The ids run from 2131558428 for activity_main to 2131558821 for ytb_login_tips_dialog.
 * The sequence has gaps, so adjacent fields are not always one apart, and no id should be derived
 * from another by adding an offset.
 */
package app.res2;

public final class Layout {

    /**
     * Private with an empty body, so no instance ever exists and every field is reached
     * statically.
     */
    private Layout() {
    }

    /**
     * Like every field here it is not final, so it is not a compile-time constant. It cannot serve
     * as a switch case label, and an assignment to it anywhere changes the value that every later
     * reader sees.
     */
    public static int activity_main = 2131558428;

    public static int activity_permission_confirm = 2131558429;

    public static int activity_recaptcha = 2131558430;

    public static int activity_settings = 2131558431;

    public static int activity_splash = 2131558432;

    public static int activity_video_permission_confirm = 2131558433;

    /**
     * Jumps from 2131558433 to 2131558435, the first of several one-value gaps in this sequence.
     */
    public static int add_online_playlist_fragment = 2131558435;

    public static int add_online_to_playlist_dialog = 2131558436;

    public static int add_to_playlist_layout = 2131558437;

    public static int added_play_list_item = 2131558438;

    public static int announcement_tips_dialog = 2131558439;

    public static int app_list_test_item = 2131558440;

    public static int app_list_test_item_des = 2131558441;

    public static int app_list_test_item_header = 2131558442;

    public static int artist_sort_fragment_nav_base = 2131558443;

    public static int auth_list_item = 2131558444;

    /**
     * Skips one value after auth_list_item, which holds 2131558444.
     */
    public static int cache_result_layout = 2131558446;

    public static int cached_songs_menu = 2131558447;

    public static int close_play_dialog = 2131558448;

    public static int common_footer_view = 2131558449;

    public static int common_webview = 2131558450;

    public static int create_playlist_dialog = 2131558451;

    /**
     * Skips 2131558452, which lies between create_playlist_dialog and this field.
     */
    public static int custom_toolbar = 2131558453;

    public static int custom_volume_layout = 2131558454;

    /**
     * The step from custom_volume_layout (2131558454) to this field (2131558470) is 16, so this id
     * is not custom_volume_layout plus one.
     */
    public static int dialog_custom_list_item = 2131558470;

    public static int discover_artist_list_item = 2131558471;

    public static int discover_artist_title_list_item = 2131558472;

    public static int discover_artits_list_item = 2131558473;

    public static int discover_local_apks_list = 2131558474;

    public static int discover_new_grid_item = 2131558475;

    public static int discover_new_list_item = 2131558476;

    public static int discover_page_grid_item = 2131558477;

    public static int discover_page_item_grid_item = 2131558478;

    public static int discover_page_item_list_item = 2131558479;

    public static int discover_page_item_playlist = 2131558480;

    public static int discover_page_item_songs = 2131558481;

    public static int discover_radio_list_item = 2131558482;

    public static int discover_wiper_apps_list = 2131558483;

    public static int dlg_grant_tree_guide = 2131558484;

    public static int download_list_item = 2131558485;

    public static int download_pre_check_dialog = 2131558486;

    public static int download_select_dialog = 2131558487;

    public static int downloading_list_item = 2131558488;

    public static int dymic_icon_webview = 2131558489;

    public static int ei_suggestion_item = 2131558490;

    public static int en_mode_dlg = 2131558491;

    public static int exit_app_dialog_layout = 2131558492;

    /**
     * Follows exit_app_dialog_layout (2131558492) with a step of 11.
     */
    public static int external_playlist_fragment = 2131558503;

    public static int external_playlist_list_item = 2131558504;

    public static int folder_list_item = 2131558505;

    public static int folder_sort_fragment_nav_base = 2131558506;

    /**
     * The fragment_ fields from here through fragment_ytb_parse are consecutive, 2131558507 to
     * 2131558535, so each of these 29 fields is exactly one above the one before it.
     */
    public static int fragment_about = 2131558507;

    public static int fragment_auth = 2131558508;

    public static int fragment_base_search = 2131558509;

    public static int fragment_cache_history = 2131558510;

    public static int fragment_cloud = 2131558511;

    public static int fragment_discover_base = 2131558512;

    public static int fragment_edit_lyrics = 2131558513;

    public static int fragment_external = 2131558514;

    public static int fragment_launcher_guide = 2131558515;

    public static int fragment_launcher_splash = 2131558516;

    public static int fragment_list_apps_test = 2131558517;

    public static int fragment_list_base = 2131558518;

    public static int fragment_list_offline_base = 2131558519;

    public static int fragment_list_search_base = 2131558520;

    public static int fragment_lyrics = 2131558521;

    public static int fragment_mult_select = 2131558522;

    public static int fragment_music_equalizer = 2131558523;

    public static int fragment_music_player_main = 2131558524;

    public static int fragment_near_by = 2131558525;

    public static int fragment_online_search = 2131558526;

    public static int fragment_play_list = 2131558527;

    public static int fragment_play_list_goup = 2131558528;

    public static int fragment_player_goup = 2131558529;

    public static int fragment_search_lyrics = 2131558530;

    public static int fragment_single_list = 2131558531;

    public static int fragment_tab = 2131558532;

    public static int fragment_yt_related = 2131558533;

    public static int fragment_ytb = 2131558534;

    public static int fragment_ytb_parse = 2131558535;

    public static int go_to_ytb_dialog = 2131558536;

    public static int guide_affirm_dlg = 2131558537;

    public static int history_search_layout = 2131558538;

    public static int hot_search_layout = 2131558539;

    public static int hot_search_tag_text = 2131558540;

    /**
     * Skips two values after hot_search_tag_text, which holds 2131558540.
     */
    public static int item_search_history = 2131558543;

    public static int item_search_suggestion = 2131558544;

    public static int language = 2131558545;

    public static int language_list_item = 2131558546;

    public static int launcher_guide_item = 2131558547;

    public static int left_draw_layout = 2131558548;

    /**
     * Skips one value after left_draw_layout (2131558548).
     */
    public static int loading_layout = 2131558550;

    public static int local_search_layout = 2131558551;

    public static int local_search_layout_bg = 2131558552;

    /**
     * Sits eight above local_search_layout_bg (2131558552).
     */
    public static int main_player_ui_layout = 2131558560;

    /**
     * This is the largest step in the file: 71, from main_player_ui_layout at 2131558560 to this
     * field at 2131558631.
     */
    public static int menu_dync_icon_layer = 2131558631;

    public static int miui_net_disabled_tips_layout = 2131558632;

    public static int modify_info_for_lyrics_dialog = 2131558633;

    public static int modify_metadata_dialog = 2131558634;

    public static int modify_playlist_dialog = 2131558635;

    public static int more_tab_fragment = 2131558636;

    /**
     * Comes 33 above more_tab_fragment (2131558636).
     */
    public static int mult_select_list_item = 2131558669;

    public static int mv_sort_fragment_nav_base = 2131558670;

    public static int mv_sort_list_item = 2131558671;

    public static int mx_ad_layout = 2131558672;

    public static int mx_banner_ad_layout = 2131558673;

    public static int mx_footer_view = 2131558674;

    public static int mx_internal_noti_layout = 2131558675;

    public static int mx_internal_notification_layout = 2131558676;

    public static int mx_text = 2131558677;

    public static int name_sort_fragment_nav_base = 2131558678;

    public static int name_sort_list_item = 2131558679;

    public static int network_error_layout = 2131558680;

    public static int not_next_tips = 2131558681;

    /**
     * Sits three above not_next_tips (2131558681).
     */
    public static int notification_download_view = 2131558684;

    /**
     * Sits 14 above notification_download_view (2131558684).
     */
    public static int offline_artists_list_item = 2131558698;

    public static int offline_playlist_songs_fragment = 2131558699;

    public static int offline_share_dialog = 2131558700;

    public static int online_playlist_add_song_list_item = 2131558701;

    public static int open_debug_dlg = 2131558702;

    public static int play_list_item = 2131558703;

    public static int play_mode_layout = 2131558704;

    public static int play_offline_mode_layout = 2131558705;

    public static int player_edit_lyrics_dialog = 2131558706;

    public static int player_settings_dialog = 2131558707;

    public static int playing_fragment = 2131558708;

    public static int playing_list_item = 2131558709;

    public static int playlist_add_song_list_item = 2131558710;

    public static int playlist_add_songs = 2131558711;

    public static int playlist_op_menu = 2131558712;

    public static int playlist_songs_fragment = 2131558713;

    public static int poor_network_layout = 2131558714;

    public static int push_has_icon_big_notification = 2131558715;

    public static int push_has_icon_notification = 2131558716;

    public static int rate_dialog = 2131558717;

    public static int rating_us_item = 2131558718;

    public static int related_songs_list_item = 2131558719;

    public static int save_lyrics_dialog = 2131558720;

    public static int search_category_layout = 2131558721;

    /**
     * Sits four above search_category_layout (2131558721).
     */
    public static int select_play_list_item = 2131558725;

    public static int select_playlist_dialog = 2131558726;

    public static int share_item = 2131558727;

    public static int sleep_select_dialog = 2131558728;

    public static int sleep_timer_item = 2131558729;

    public static int social_share_dialog = 2131558730;

    public static int songs_menu = 2131558731;

    public static int speed_pitch_select_dialog = 2131558732;

    public static int splash_ad_layout = 2131558733;

    /**
     * Skips 2131558734 after splash_ad_layout.
     */
    public static int splash_x_ad = 2131558735;

    public static int storage_space_layout = 2131558736;

    /**
     * Sits three above storage_space_layout (2131558736).
     */
    public static int sure_add_to_result = 2131558739;

    public static int synced_lyrics_layout = 2131558740;

    public static int third_video_list_item = 2131558741;

    public static int toolbar = 2131558742;

    /**
     * The step of 51 from toolbar (2131558742) to this field (2131558793) is the second largest in
     * the file.
     */
    public static int tr_native_banner_ad_internal_notification = 2131558793;

    public static int tr_native_banner_ad_layout = 2131558794;

    public static int update_remote = 2131558795;

    public static int upgrade_pop = 2131558796;

    /**
     * Sits 11 above upgrade_pop (2131558796).
     */
    public static int video_sort_grid_item = 2131558807;

    /**
     * Skips one value after video_sort_grid_item (2131558807).
     */
    public static int videos_menu = 2131558809;

    public static int videos_sort_fragment_nav_base = 2131558810;

    /**
     * Sits seven above videos_sort_fragment_nav_base (2131558810).
     */
    public static int wait_loading_iv = 2131558817;

    public static int web_parse_download_select_dialog = 2131558818;

    public static int webview_error_layout = 2131558819;

    public static int x_drawer_device_info_layer = 2131558820;

    /**
     * Holds the highest value in the class, 2131558821, which is 393 above activity_main.
     */
    public static int ytb_login_tips_dialog = 2131558821;
}
