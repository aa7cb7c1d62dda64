/*
 * Holds view id resources as static int fields of a class that cannot be instantiated, each
 * written as a literal number rather than read from the generated R class. The fields are not
 * final, so code can reassign them at runtime, and a resource rebuild that changes ids leaves
 * these values as written.
 */
package res;

public final class IdRes2 {
    /**
     * Private so the class serves only as a holder of static fields.
     */
    private IdRes2() {
    }

    public static int accessibility_action_clickable_span = 2131361811;

    /**
     * Names here follow string order rather than numeric order, so action_10 through action_19 sit
     * between action_1 and action_2, and the values rise by one in that same order.
     */
    public static int accessibility_custom_action_0 = 2131361812;

    public static int accessibility_custom_action_1 = 2131361813;

    public static int accessibility_custom_action_10 = 2131361814;

    public static int accessibility_custom_action_11 = 2131361815;

    public static int accessibility_custom_action_12 = 2131361816;

    public static int accessibility_custom_action_13 = 2131361817;

    public static int accessibility_custom_action_14 = 2131361818;

    public static int accessibility_custom_action_15 = 2131361819;

    public static int accessibility_custom_action_16 = 2131361820;

    public static int accessibility_custom_action_17 = 2131361821;

    public static int accessibility_custom_action_18 = 2131361822;

    public static int accessibility_custom_action_19 = 2131361823;

    public static int accessibility_custom_action_2 = 2131361824;

    public static int accessibility_custom_action_20 = 2131361825;

    public static int accessibility_custom_action_21 = 2131361826;

    public static int accessibility_custom_action_22 = 2131361827;

    public static int accessibility_custom_action_23 = 2131361828;

    public static int accessibility_custom_action_24 = 2131361829;

    public static int accessibility_custom_action_25 = 2131361830;

    public static int accessibility_custom_action_26 = 2131361831;

    public static int accessibility_custom_action_27 = 2131361832;

    public static int accessibility_custom_action_28 = 2131361833;

    public static int accessibility_custom_action_29 = 2131361834;

    public static int accessibility_custom_action_3 = 2131361835;

    public static int accessibility_custom_action_30 = 2131361836;

    public static int accessibility_custom_action_31 = 2131361837;

    public static int accessibility_custom_action_4 = 2131361838;

    public static int accessibility_custom_action_5 = 2131361839;

    public static int accessibility_custom_action_6 = 2131361840;

    public static int accessibility_custom_action_7 = 2131361841;

    public static int accessibility_custom_action_8 = 2131361842;

    public static int accessibility_custom_action_9 = 2131361843;

    /**
     * From here the values are no longer consecutive, so a missing name between two entries leaves
     * a gap in the numbers.
     */
    public static int action_container = 2131361863;

    public static int action_divider = 2131361865;

    public static int action_image = 2131361867;

    public static int action_text = 2131361875;

    public static int actions = 2131361877;

    public static int async = 2131361935;

    public static int blocking = 2131361978;

    public static int btn_close = 2131362001;

    public static int btn_close_splash = 2131362002;

    public static int btn_closevideo = 2131362003;

    public static int btn_keepplay = 2131362004;

    public static int chronometer = 2131362030;

    public static int dialog_button = 2131362104;

    public static int forever = 2131362303;

    public static int icon = 2131362357;

    public static int icon_group = 2131362358;

    public static int info = 2131362375;

    public static int italic = 2131362382;

    public static int line1 = 2131362427;

    public static int line3 = 2131362428;

    public static int native_outer_view = 2131362792;

    public static int normal = 2131362849;

    public static int notification_background = 2131362854;

    public static int notification_main_column = 2131362859;

    public static int notification_main_column_container = 2131362860;

    public static int right_icon = 2131363007;

    public static int right_side = 2131363008;

    public static int tag_accessibility_actions = 2131363175;

    public static int tag_accessibility_clickable_spans = 2131363176;

    public static int tag_accessibility_heading = 2131363177;

    public static int tag_accessibility_pane_title = 2131363178;

    public static int tag_screen_reader_focusable = 2131363182;

    public static int tag_transition_group = 2131363184;

    public static int tag_unhandled_key_event_manager = 2131363185;

    public static int tag_unhandled_key_listeners = 2131363186;

    public static int text = 2131363188;

    public static int text2 = 2131363189;

    public static int time = 2131363207;

    public static int title = 2131363208;

    /**
     * Ids lookups by these values only find a view if the layout in use was built with the same
     * numbers.
     */
    public static int tp_ad_flag = 2131363238;

    public static int tp_bottom_progress = 2131363248;

    public static int tp_btn_cta = 2131363253;

    public static int tp_drag_buttom = 2131363259;

    public static int tp_img_blur = 2131363262;

    public static int tp_img_close = 2131363263;

    public static int tp_img_endcard = 2131363265;

    public static int tp_img_icon = 2131363266;

    public static int tp_img_mute = 2131363267;

    public static int tp_img_skip = 2131363268;

    public static int tp_inner_activity_main = 2131363270;

    public static int tp_inner_activity_webview = 2131363271;

    public static int tp_inner_app_detail = 2131363272;

    public static int tp_inner_btn_close = 2131363273;

    public static int tp_inner_btn_cover = 2131363274;

    public static int tp_inner_btn_cta = 2131363275;

    public static int tp_inner_btn_endcard_close = 2131363276;

    public static int tp_inner_btn_endcard_close_mid = 2131363277;

    public static int tp_inner_btn_endcard_get = 2131363278;

    public static int tp_inner_conduct = 2131363279;

    public static int tp_inner_detail = 2131363280;

    public static int tp_inner_img_endcard_icon = 2131363281;

    public static int tp_inner_img_icon = 2131363282;

    public static int tp_inner_layout_detail = 2131363283;

    public static int tp_inner_layout_second_endcard = 2131363284;

    public static int tp_inner_mediaview = 2131363285;

    public static int tp_inner_privacy_tips = 2131363286;

    public static int tp_inner_scroll_detail = 2131363287;

    public static int tp_inner_second_endcard = 2131363288;

    public static int tp_inner_skip = 2131363289;

    public static int tp_inner_skip_tv = 2131363290;

    public static int tp_inner_time = 2131363291;

    public static int tp_inner_tv_endcard_name = 2131363292;

    public static int tp_inner_tv_name = 2131363293;

    public static int tp_innerad_choices_container = 2131363294;

    public static int tp_innerlayout_ad = 2131363295;

    public static int tp_innerlayout_render = 2131363296;

    public static int tp_innerlayout_skip = 2131363297;

    public static int tp_innerll_ad_choices = 2131363298;

    public static int tp_innerll_nativebanner = 2131363299;

    public static int tp_innernative_ad_choice = 2131363300;

    public static int tp_innernative_cta_btn = 2131363301;

    public static int tp_innernative_icon_image = 2131363302;

    public static int tp_innernative_main_image = 2131363303;

    public static int tp_innernative_star = 2131363304;

    public static int tp_innernative_text = 2131363305;

    public static int tp_innernative_title = 2131363306;

    public static int tp_innerstar_container = 2131363307;

    public static int tp_innerstar_score = 2131363308;

    public static int tp_innertv_countdown = 2131363309;

    public static int tp_innertv_skip = 2131363310;

    public static int tp_layout_ad = 2131363311;

    public static int tp_layout_close = 2131363312;

    public static int tp_layout_countdown = 2131363313;

    public static int tp_layout_info = 2131363314;

    public static int tp_layout_intersittial_webview = 2131363315;

    public static int tp_layout_mute = 2131363316;

    public static int tp_ll_advertiser = 2131363321;

    public static int tp_ll_copy = 2131363322;

    public static int tp_policy_agree_view = 2131363336;

    public static int tp_policy_content_view = 2131363337;

    public static int tp_policy_loading_view = 2131363338;

    public static int tp_policy_reject_view = 2131363339;

    public static int tp_policy_webview_area = 2131363340;

    public static int tp_progress = 2131363341;

    public static int tp_tips = 2131363346;

    public static int tp_top_progress = 2131363348;

    public static int tp_tv_ad = 2131363349;

    public static int tp_tv_content = 2131363351;

    public static int tp_tv_countdown = 2131363352;

    public static int tp_tv_tips = 2131363357;

    public static int tp_tx_appname = 2131363360;

    public static int tp_video_more = 2131363361;

    public static int tv_desc = 2131363389;

    public static int tv_title = 2131363392;
}
