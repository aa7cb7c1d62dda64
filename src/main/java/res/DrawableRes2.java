/*
 * Holds drawable resource ids as static int fields of a class that cannot be instantiated. Most
 * are written as literal numbers; the last group copies its values from the app's generated
 * R.drawable class when this class is initialised.
 */
package res;

public final class DrawableRes2 {
    /**
     * Private so the class serves only as a holder of static fields.
     */
    private DrawableRes2() {
    }

    /**
     * These fields are not final, so any code can reassign them at runtime and every reader then
     * sees the new value.
     */
    public static int core_icon_close = 2131230885;

    public static int core_loading = 2131230886;

    /**
     * Literal ids do not follow the generated R class; if resources are rebuilt with other ids,
     * these keep the numbers written here.
     */
    public static int notification_action_background = 2131231388;

    public static int notification_bg = 2131231389;

    public static int notification_bg_low = 2131231390;

    public static int notification_bg_low_normal = 2131231391;

    public static int notification_bg_low_pressed = 2131231392;

    public static int notification_bg_normal = 2131231393;

    public static int notification_bg_normal_pressed = 2131231394;

    public static int notification_icon_background = 2131231395;

    public static int notification_template_icon_bg = 2131231398;

    public static int notification_template_icon_low_bg = 2131231399;

    public static int notification_tile_bg = 2131231400;

    public static int notify_panel_notification_icon_bg = 2131231401;

    public static int tp_adx_close_bg = 2131231468;

    public static int tp_adx_close_n = 2131231469;

    public static int tp_adx_close_p = 2131231470;

    public static int tp_icon = 2131231501;

    public static int tp_img_cover = 2131231502;

    public static int tp_img_detail_close = 2131231503;

    public static int tp_inner_ad_pop_close = 2131231504;

    public static int tp_inner_ad_privacy = 2131231505;

    public static int tp_inner_ad_tips = 2131231506;

    public static int tp_inner_bg_ad_tag = 2131231507;

    public static int tp_inner_bg_app_detail = 2131231508;

    public static int tp_inner_bg_bottom_clickbtn = 2131231509;

    public static int tp_inner_bg_bottom_skip = 2131231510;

    public static int tp_inner_bg_btn_close = 2131231511;

    public static int tp_inner_bg_btn_get = 2131231512;

    public static int tp_inner_bg_conduct = 2131231513;

    public static int tp_inner_bg_countdown = 2131231514;

    public static int tp_inner_bg_fullscreen_countdown = 2131231515;

    public static int tp_inner_btn_bg_pressed = 2131231516;

    public static int tp_inner_btn_close_pressed = 2131231517;

    public static int tp_inner_btn_skip_pressed = 2131231518;

    public static int tp_inner_clearing_more = 2131231519;

    public static int tp_inner_cover_close = 2131231520;

    public static int tp_inner_endcard2_skip = 2131231521;

    public static int tp_inner_interstitial_splash_skip = 2131231522;

    public static int tp_inner_popup_bg = 2131231523;

    public static int tp_inner_round_more = 2131231524;

    public static int tp_inner_ttd_black = 2131231525;

    public static int tp_inner_ttd_gray = 2131231526;

    public static int tp_inner_video_ad_tag = 2131231527;

    public static int tp_inner_video_mute = 2131231528;

    public static int tp_inner_video_no_mute = 2131231529;

    public static int tp_inner_video_skip = 2131231530;

    public static int tp_pop_advertiser = 2131231534;

    public static int tp_pop_copy = 2131231535;

    /**
     * Copied from R.drawable when this class is initialised, so these start equal to the ids built
     * into the app.
     */
    public static int ic_more_discover = com.pelnotra.mena.R.drawable.ic_more_discover;
    public static int ic_more_ituns = com.pelnotra.mena.R.drawable.ic_more_ituns;
    public static int ic_more_songs = com.pelnotra.mena.R.drawable.ic_more_songs;
    public static int ic_more_sp = com.pelnotra.mena.R.drawable.ic_more_sp;
    public static int ic_more_wa = com.pelnotra.mena.R.drawable.ic_more_wa;
    public static int ic_more_xd = com.pelnotra.mena.R.drawable.ic_more_xd;
    public static int ic_more_xd_icon = com.pelnotra.mena.R.drawable.ic_more_xd_icon;
    public static int ic_more_yt = com.pelnotra.mena.R.drawable.ic_more_yt;
    public static int ic_svg_about = com.pelnotra.mena.R.drawable.ic_svg_about;
    public static int icon_playlist_bg = com.pelnotra.mena.R.drawable.icon_playlist_bg;
    public static int mx_ic_type_apk = com.pelnotra.mena.R.drawable.mx_ic_type_apk;
    public static int svg_language_icon = com.pelnotra.mena.R.drawable.svg_language_icon;
    public static int svg_setting = com.pelnotra.mena.R.drawable.svg_setting;
}
