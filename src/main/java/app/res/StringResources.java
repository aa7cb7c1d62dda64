/*
 * Keeps a flat table of public static int fields, one per name, that callers read directly as
 * StringResources.name. There are no methods and no instances, because the only constructor is
 * private. The fields are not final, so they are not compile-time constants: javac does not inline
 * them into callers, each read goes through the class at run time, and they cannot serve as case
 * labels in a switch. Any code may assign them, so the table is shared mutable state, and a write
 * changes what every later reader sees. Names are listed in ASCII order, and each value is larger
 * than the one above it.
 */
package app.res;

public final class StringResources {
    /**
     * Empty because there is nothing to set up per instance: every member is static and gets its
     * value in its own initializer.
     */
    private StringResources() {
    }

    /**
     * First and smallest value of the table. From here the values rise by exactly one per field up
     * to allow_permission at 2132017188. Neighbouring names differ by one only inside such
     * unbroken runs.
     */
    public static int about_title = 2132017179;
    public static int ad_txt = 2132017180;
    public static int add_play_list = 2132017181;
    public static int add_play_next = 2132017182;
    public static int add_songs = 2132017183;
    public static int add_to_playlist = 2132017184;
    public static int add_to_playlist_success = 2132017185;
    public static int affirm_checkbox_content_new = 2132017186;
    public static int affirm_privacy_policy = 2132017187;
    public static int allow_permission = 2132017188;
    /**
     * The sequence skips 2132017189 and 2132017190 here, so the ids are not dense. Code must
     * reference each one by its field name and never derive one id by adding an offset to another.
     */
    public static int app_build_txt = 2132017191;
    public static int app_channel_txt = 2132017192;
    public static int app_current_channel_txt = 2132017193;
    public static int app_host_html = 2132017194;
    public static int app_name = 2132017195;
    public static int app_privacy_html = 2132017196;
    public static int app_version_txt = 2132017197;
    /**
     * Skips 2132017198. From apple_title the values then run without a break to
     * bg_play_tips_not_show at 2132017209.
     */
    public static int apple_title = 2132017199;
    public static int artists = 2132017200;
    public static int audio_filter_subtitle = 2132017201;
    public static int audio_filter_title = 2132017202;
    public static int audio_record_filter_sub_title = 2132017203;
    public static int audio_record_filter_title = 2132017204;
    public static int auth_directory = 2132017205;
    public static int auth_directory_desc = 2132017206;
    public static int background_play_content = 2132017207;
    public static int background_play_title = 2132017208;
    public static int bg_play_tips_not_show = 2132017209;
    /**
     * Jumps by six, from 2132017209 to 2132017215, and cache_delete_sure stands alone before the
     * next jump to 2132017226.
     */
    public static int cache_delete_sure = 2132017215;
    /**
     * The 30 and 50 in these two names do not appear in their values, which are simply 2132017226
     * and 2132017227. No number can be read out of a field name.
     */
    public static int can_not_30_length = 2132017226;
    public static int can_not_50_length = 2132017227;
    public static int can_not_access_video = 2132017228;
    public static int cancel = 2132017229;
    public static int cannot_use_storage = 2132017230;
    /**
     * A gap of three follows can_not_use_storage at 2132017230. The run from here ends at
     * clear_search_history_title, 2132017237.
     */
    public static int check_artist_for_search_lyrics = 2132017234;
    public static int check_update = 2132017235;
    public static int clear_search_history_content = 2132017236;
    public static int clear_search_history_title = 2132017237;
    public static int click_to_play = 2132017239;
    public static int close_exit_music_player = 2132017240;
    public static int close_vpn = 2132017241;
    /**
     * The widest gap so far, from 2132017241 to 2132017260. Values then run consecutively to
     * default_font_family at 2132017269.
     */
    public static int continue_edit_lyrics = 2132017260;
    public static int convert_audio_video = 2132017261;
    public static int count_content = 2132017262;
    public static int create_new_playlist = 2132017263;
    public static int create_playlist = 2132017264;
    public static int create_playlist_and_download = 2132017265;
    public static int create_playlist_download_content = 2132017266;
    public static int create_playlist_success = 2132017267;
    public static int current_version_is_newest = 2132017268;
    public static int default_font_family = 2132017269;
    public static int delete_failure = 2132017272;
    public static int delete_success = 2132017273;
    /**
     * After a gap at 2132017274, a run of seventeen consecutive values begins here and ends with
     * downloads_title at 2132017291.
     */
    public static int device_is_64 = 2132017275;
    public static int device_name_txt = 2132017276;
    public static int device_os_txt = 2132017277;
    public static int dir_file_count = 2132017278;
    public static int directory_had_oauth = 2132017279;
    public static int discard_edit_lyrics = 2132017280;
    public static int dlg_iknow = 2132017281;
    public static int dlg_ok = 2132017282;
    public static int do_file_delete = 2132017283;
    public static int do_not_allow_permission = 2132017284;
    public static int download = 2132017285;
    public static int download_failure = 2132017286;
    public static int download_location_title = 2132017287;
    public static int download_no_space = 2132017288;
    public static int download_pre_check_no_internet = 2132017289;
    public static int download_pre_check_no_space = 2132017290;
    public static int downloads_title = 2132017291;
    /**
     * Jumps from 2132017291 to 2132017311 before the equalizer_* block.
     */
    public static int edit_lyrics = 2132017311;
    public static int enable_background_play = 2132017312;
    /**
     * The five band names sort as strings, not by frequency: 14000Hz gets 2132017313, 230Hz gets
     * 2132017314 and 60Hz gets 2132017316. The numeric order of these ids therefore does not
     * follow ascending frequency and cannot stand in for a band index.
     */
    public static int equalizer_14000Hz = 2132017313;
    public static int equalizer_230Hz = 2132017314;
    public static int equalizer_3600Hz = 2132017315;
    public static int equalizer_60Hz = 2132017316;
    public static int equalizer_910Hz = 2132017317;
    /**
     * The equalizer_* entries continue without a break through equalizer_volume at 2132017326,
     * fourteen consecutive values in all.
     */
    public static int equalizer_bassboost = 2132017318;
    public static int equalizer_max_bandlevel = 2132017319;
    public static int equalizer_min_bandlevel = 2132017320;
    public static int equalizer_normal_bandlevel = 2132017321;
    public static int equalizer_presets = 2132017322;
    public static int equalizer_reverb = 2132017323;
    public static int equalizer_title = 2132017324;
    public static int equalizer_virtualizer = 2132017325;
    public static int equalizer_volume = 2132017326;
    /**
     * Resumes at 2132017346 after a gap of nineteen. The exit* names then run to exit_play at
     * 2132017350.
     */
    public static int exit = 2132017346;
    public static int exit_app = 2132017347;
    public static int exit_app_title = 2132017348;
    public static int exit_edit_lyrics = 2132017349;
    public static int exit_play = 2132017350;
    /**
     * Isolated value: its neighbours are 2132017350 above and 2132017407 below.
     */
    public static int external_tips = 2132017404;
    public static int failed_download = 2132017407;
    public static int failed_retry = 2132017408;
    public static int favorite = 2132017409;
    public static int favorite_title = 2132017410;
    public static int file_delete_failure = 2132017411;
    public static int file_delete_success = 2132017412;
    public static int file_delete_sure = 2132017413;
    public static int file_not_exists = 2132017414;
    public static int file_not_found = 2132017415;
    public static int folders = 2132017416;
    /**
     * Holds an int like every other entry. Nothing in this class gives it a text value.
     */
    public static int g_url = 2132017417;
    public static int go_to_settings = 2132017419;
    public static int go_to_ytb_channel = 2132017420;
    public static int go_to_ytb_search = 2132017421;
    public static int got_it = 2132017422;
    public static int grant_permission = 2132017423;
    public static int guide_affirm_agree = 2132017424;
    /**
     * The trailing digits of des0, des1 and des2 line up with the consecutive values 2132017425 to
     * 2132017427. No code here declares that relation, so each field should still be referenced by
     * name. des_target_t follows at 2132017428.
     */
    public static int guide_affirm_des0 = 2132017425;
    public static int guide_affirm_des1 = 2132017426;
    public static int guide_affirm_des2 = 2132017427;
    public static int guide_affirm_des_target_t = 2132017428;
    public static int guide_skip = 2132017429;
    public static int had_date_changed_playlist = 2132017430;
    public static int headphones_out_title = 2132017431;
    /**
     * Skips 2132017432 and 2132017433. The run from here ends at is_downloading, 2132017441.
     */
    public static int ignore_audio_focus_title = 2132017434;
    public static int import_external_songs = 2132017435;
    public static int import_lyrics_from_local_file = 2132017436;
    public static int input_playlist_title = 2132017437;
    public static int internet_not_available = 2132017438;
    public static int internet_poor = 2132017439;
    public static int is_checking_upgrade = 2132017440;
    public static int is_downloading = 2132017441;
    /**
     * A single skipped value at 2132017442 comes before this entry. The run from here reaches
     * lyrics_wrong at 2132017454.
     */
    public static int just_create_playlist_content = 2132017443;
    public static int list_count = 2132017444;
    public static int loading = 2132017445;
    public static int lyrics_import_failure = 2132017446;
    public static int lyrics_import_success = 2132017447;
    public static int lyrics_powered_by = 2132017448;
    public static int lyrics_saved_failure = 2132017449;
    public static int lyrics_saved_success = 2132017450;
    public static int lyrics_subtitle = 2132017451;
    public static int lyrics_title = 2132017452;
    public static int lyrics_will_save_to_dir = 2132017453;
    public static int lyrics_wrong = 2132017454;
    /**
     * Isolated at 2132017478, between gaps of 23 and 76. The next entry, metadata_artist, starts a
     * run at 2132017554 that ends with mp_media_controller_init_failed at 2132017563.
     */
    public static int match_music_failed = 2132017478;
    public static int metadata_artist = 2132017554;
    public static int metadata_title = 2132017555;
    public static int miui_connection_tips = 2132017556;
    public static int mode_night_title = 2132017557;
    public static int modify_metadata_info = 2132017558;
    public static int modify_playlist_name = 2132017559;
    public static int modify_playlist_name_success = 2132017560;
    public static int modify_playlist_name_title = 2132017561;
    public static int more_music_in_the_phone = 2132017562;
    public static int mp_media_controller_init_failed = 2132017563;
    /**
     * Jumps from 2132017563 to 2132017630. A run of thirty-four consecutive values begins here and
     * ends with my_list_title at 2132017663.
     */
    public static int multi_select_op = 2132017630;
    public static int music_classic = 2132017631;
    public static int music_fast = 2132017632;
    public static int music_link_invalid = 2132017633;
    public static int music_title = 2132017634;
    public static int mv_title = 2132017635;
    public static int mx_cloud = 2132017636;
    public static int mx_discover = 2132017637;
    public static int mx_discover_app_title = 2132017638;
    public static int mx_discover_artist_follow = 2132017639;
    public static int mx_discover_artist_followed = 2132017640;
    public static int mx_discover_artists = 2132017641;
    public static int mx_discover_best = 2132017642;
    public static int mx_discover_charts = 2132017643;
    public static int mx_discover_explore = 2132017644;
    public static int mx_discover_home = 2132017645;
    public static int mx_discover_new = 2132017646;
    public static int mx_discover_radio = 2132017647;
    public static int mx_discover_top = 2132017648;
    public static int mx_guide_one_des = 2132017649;
    public static int mx_guide_one_title = 2132017650;
    /**
     * Alphabetical order puts three before two. The one_* pair takes 2132017649 and 2132017650,
     * three_* takes 2132017651 and 2132017652, and two_* takes 2132017653 and 2132017654. The
     * words in these names say nothing about the order of their values.
     */
    public static int mx_guide_three_des = 2132017651;
    public static int mx_guide_three_title = 2132017652;
    public static int mx_guide_two_des = 2132017653;
    public static int mx_guide_two_title = 2132017654;
    public static int mx_install = 2132017655;
    public static int mx_offline = 2132017656;
    public static int mx_offline_artist_title = 2132017657;
    public static int mx_open = 2132017658;
    public static int mx_play_list = 2132017659;
    public static int mx_share = 2132017660;
    public static int mx_share_neary_title = 2132017661;
    public static int mx_start = 2132017662;
    public static int my_list_title = 2132017663;
    /**
     * Skips 2132017664 to 2132017667. Thirty consecutive values follow, ending with parsing_tips
     * at 2132017697.
     */
    public static int need_permission_tips = 2132017668;
    public static int need_video_permission_tips = 2132017669;
    public static int new_file_title = 2132017670;
    public static int new_playlist_name = 2132017671;
    public static int new_update = 2132017672;
    public static int new_version = 2132017673;
    public static int no_favorite_data = 2132017674;
    public static int no_local_data = 2132017675;
    public static int no_online_songs = 2132017676;
    public static int no_permission = 2132017677;
    public static int no_related_songs = 2132017678;
    public static int no_search_data = 2132017679;
    public static int not_favorite = 2132017680;
    public static int not_find_result = 2132017681;
    public static int not_has_video_permission = 2132017682;
    public static int not_prompt_again = 2132017683;
    public static int not_save_edit_lyrics = 2132017684;
    public static int notification_channel_name_download = 2132017685;
    public static int notification_channel_name_event = 2132017686;
    public static int notification_channel_name_function = 2132017687;
    public static int notification_channel_name_update = 2132017688;
    public static int notification_open_tips = 2132017689;
    public static int open_cache_sub_title = 2132017690;
    public static int open_notification_title = 2132017691;
    public static int open_play_sub_title = 2132017692;
    public static int over_playlist_max_count = 2132017693;
    public static int over_playlist_songs_max_count = 2132017694;
    public static int over_playlist_songs_max_count_delte = 2132017695;
    public static int parse_failure = 2132017696;
    public static int parsing_tips = 2132017697;
    /**
     * Skips 2132017698. paste_song_link and paste_title are the only two entries before the next
     * gap.
     */
    public static int paste_song_link = 2132017699;
    public static int paste_title = 2132017700;
    /**
     * Jumps by five to 2132017705. A run of thirty-nine consecutive values starts here and ends
     * with remove at 2132017743.
     */
    public static int pause = 2132017705;
    public static int permission_storage_lower_13 = 2132017706;
    public static int permission_storage_up_13 = 2132017707;
    public static int permission_title = 2132017708;
    /**
     * The digits in step1, step2 and step3 match the order of the consecutive values 2132017709 to
     * 2132017711, but only because the names happen to sort that way.
     */
    public static int permission_title_step1 = 2132017709;
    public static int permission_title_step2 = 2132017710;
    public static int permission_title_step3 = 2132017711;
    public static int permission_video_up_13 = 2132017712;
    public static int phone_storage = 2132017713;
    public static int phone_storage_first = 2132017714;
    public static int phone_storage_only = 2132017715;
    public static int play_all = 2132017716;
    public static int play_error = 2132017717;
    public static int play_list_empty = 2132017718;
    public static int play_pitch = 2132017719;
    public static int play_settings = 2132017720;
    public static int play_speed = 2132017721;
    public static int playlist_delete_sure = 2132017722;
    public static int playlist_more = 2132017723;
    public static int playlist_title_exists = 2132017724;
    public static int please_input_search_key = 2132017725;
    public static int pls_check_again = 2132017726;
    /**
     * The content entries are numbered from 0 (2132017727 to 2132017730), while the name entries
     * below are numbered from 1 (2132017733 to 2132017736). A shared digit does not pair a content
     * entry with a name entry.
     */
    public static int rate_us_content0 = 2132017727;
    public static int rate_us_content1 = 2132017728;
    public static int rate_us_content2 = 2132017729;
    public static int rate_us_content3 = 2132017730;
    public static int rate_us_helpful = 2132017731;
    public static int rate_us_later = 2132017732;
    public static int rate_us_name1 = 2132017733;
    public static int rate_us_name2 = 2132017734;
    public static int rate_us_name3 = 2132017735;
    public static int rate_us_name4 = 2132017736;
    public static int rate_us_now = 2132017737;
    public static int rate_us_title = 2132017738;
    public static int recaptcha_done_button = 2132017739;
    public static int recent_play_list_title = 2132017740;
    public static int recommend_go_to_ytb_search = 2132017741;
    public static int related_songs = 2132017742;
    public static int remove = 2132017743;
    /**
     * Skips 2132017744 and 2132017745 before this entry.
     */
    public static int retry_by_web = 2132017746;
    /**
     * Seven reverb_preset_* entries, 2132017747 to 2132017753, appear in name order, from
     * largehall first to smallroom last. ArrayResources.reverb_array is a separate id, and nothing
     * in these fields links them to its elements.
     */
    public static int reverb_preset_largehall = 2132017747;
    public static int reverb_preset_largeroom = 2132017748;
    public static int reverb_preset_mediumhall = 2132017749;
    public static int reverb_preset_mediumroom = 2132017750;
    public static int reverb_preset_none = 2132017751;
    public static int reverb_preset_plate = 2132017752;
    public static int reverb_preset_smallroom = 2132017753;
    /**
     * A one-value gap at 2132017754 splits the reverb presets from the font entries.
     */
    public static int roboto_font = 2132017755;
    public static int roboto_medium_font = 2132017756;
    public static int save_copied_lyrics = 2132017757;
    public static int save_edit_lyrics = 2132017758;
    public static int save_lyrics = 2132017759;
    public static int save_lyrics_name = 2132017760;
    public static int save_lyrics_to_local_file = 2132017761;
    public static int sd_card_first = 2132017762;
    public static int sd_card_grant_permission_failed = 2132017763;
    public static int sd_card_kitkat_title = 2132017764;
    public static int sd_card_need_oauth = 2132017765;
    public static int sd_card_only = 2132017766;
    public static int sd_folder = 2132017767;
    public static int search_again_lyrics = 2132017768;
    public static int search_by_ai = 2132017769;
    public static int search_category_video_title = 2132017770;
    public static int search_hint_tips = 2132017771;
    public static int search_hot_searches = 2132017772;
    public static int search_local_searches = 2132017773;
    public static int search_lyrics = 2132017774;
    public static int search_lyrics_hint = 2132017775;
    public static int search_lyrics_with_google = 2132017776;
    /**
     * Skips 2132017777. searching, just below, skips 2132017779.
     */
    public static int search_playlists_title = 2132017778;
    public static int searching = 2132017780;
    public static int searching_lyrics = 2132017781;
    /**
     * Skips 2132017782 and 2132017783.
     */
    public static int select_all = 2132017784;
    public static int select_other_directory = 2132017785;
    public static int select_songs_download = 2132017786;
    public static int sequential_model = 2132017787;
    public static int set_as_ringtone = 2132017788;
    public static int set_ringtone_failure = 2132017789;
    public static int set_ringtone_need_permission = 2132017790;
    public static int set_ringtone_success = 2132017791;
    public static int setting_rating = 2132017792;
    public static int settings_language = 2132017793;
    public static int settings_title = 2132017794;
    public static int setup_text = 2132017795;
    public static int setup_text_notifications = 2132017796;
    public static int setup_text_permissions = 2132017797;
    public static int share_app_content = 2132017798;
    public static int share_artist_music_content = 2132017799;
    public static int share_by_gmail = 2132017800;
    public static int share_by_ms = 2132017801;
    public static int share_by_wa = 2132017802;
    public static int share_more = 2132017803;
    public static int share_music_content = 2132017804;
    public static int shuffle_all_list = 2132017805;
    public static int shuffle_model = 2132017806;
    /**
     * Skips 2132017807 and 2132017808. The run from here ends with spotify_title at 2132017824.
     */
    public static int sign_in = 2132017809;
    public static int sign_in_content = 2132017810;
    public static int sign_in_title = 2132017811;
    public static int single_repeat_model = 2132017812;
    /**
     * The minute-like numbers in these names, 10, 20, 30 and 60, do not appear in the values
     * 2132017813 to 2132017816. sleep_custom_timer follows at 2132017817.
     * ArrayResources.sleep_item_array is a separate id.
     */
    public static int sleep_10_timer = 2132017813;
    public static int sleep_20_timer = 2132017814;
    public static int sleep_30_timer = 2132017815;
    public static int sleep_60_timer = 2132017816;
    public static int sleep_custom_timer = 2132017817;
    public static int sleep_time_available = 2132017818;
    public static int sleep_timer = 2132017819;
    public static int sleep_timer_custom = 2132017820;
    public static int songs = 2132017821;
    public static int sort_date_filter_sub_title = 2132017822;
    public static int sort_date_filter_title = 2132017823;
    public static int spotify_title = 2132017824;
    /**
     * Name order gives step_one 2132017826, step_three 2132017827 and step_two 2132017828, so
     * ascending value does not mean one, two, three.
     */
    public static int step_one = 2132017826;
    public static int step_three = 2132017827;
    public static int step_two = 2132017828;
    public static int storage_location_tips = 2132017829;
    public static int storage_space_label = 2132017830;
    public static int subtitle_activity_recaptcha = 2132017831;
    public static int support_platform_title = 2132017832;
    public static int sure_add_to_playlist_op = 2132017833;
    public static int sy_des = 2132017834;
    public static int sy_title = 2132017835;
    public static int tips_title = 2132017836;
    /**
     * Skips 2132017837.
     */
    public static int title_activity_recaptcha = 2132017838;
    public static int title_empty = 2132017839;
    /**
     * Jumps by eleven, from 2132017839 to 2132017850. The run from here ends with volume_title at
     * 2132017871.
     */
    public static int try_again = 2132017850;
    public static int try_close_vpn = 2132017851;
    public static int try_on_web = 2132017852;
    public static int turn_off_the_sleep_timer = 2132017853;
    public static int uninstalled_app = 2132017854;
    public static int unknown_name = 2132017855;
    public static int up_next_songs = 2132017856;
    public static int update_notification_content_text = 2132017857;
    public static int update_notification_content_title = 2132017858;
    public static int upgrade = 2132017859;
    public static int upgrade_content = 2132017860;
    public static int url_is_invalid = 2132017861;
    public static int use_searched_lyrics = 2132017862;
    public static int video_allow_all_permission = 2132017863;
    public static int video_allow_part_permission = 2132017864;
    public static int video_bg_play_settings = 2132017865;
    public static int video_fast = 2132017866;
    public static int video_high = 2132017867;
    public static int video_play_auto_screen_settings = 2132017868;
    public static int video_play_settings = 2132017869;
    public static int video_title = 2132017870;
    public static int volume_title = 2132017871;
    /**
     * Jumps by thirty-six to 2132017907. The last sixteen entries run consecutively from here to
     * the end of the table.
     */
    public static int waiting = 2132017907;
    public static int web_disable_title = 2132017908;
    public static int web_disabled = 2132017909;
    public static int web_not_installed = 2132017910;
    public static int will_create_playlist_name = 2132017911;
    public static int x_receive = 2132017912;
    public static int x_send = 2132017913;
    public static int xd_recommend_sub_title = 2132017914;
    public static int xd_recommend_title = 2132017915;
    public static int yt_download_too_many = 2132017916;
    public static int yt_login_btn = 2132017917;
    public static int yt_login_content = 2132017918;
    public static int yt_login_title = 2132017919;
    public static int yt_too_many_title = 2132017920;
    public static int ytb_music_title = 2132017921;
    /**
     * Last and largest value in the table. An entry placed after it would need a larger value to
     * keep the ascending order.
     */
    public static int ytb_not_support_live_download = 2132017922;
}
