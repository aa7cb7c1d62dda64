/*
 * Holds 21 public static int fields, each an id for one drawable, read by other code through the
 * class name. Their values run consecutively from 2131755008 for ic_launcher to 2131755028 for
 * x_seach_poor_wifi, one step per field in declaration order.
 */
package app.res2;

public final class Drawable2 {

    /**
     * Private with an empty body, so the class is never instantiated and exists only to group the
     * static fields.
     */
    private Drawable2() {
    }

    /**
     * The field is not final, so it is not a compile-time constant and cannot be used as a switch
     * case label.
     */
    public static int ic_launcher = 2131755008;

    public static int ic_seek_thumb = 2131755009;

    public static int m_downloads_loading = 2131755010;

    public static int m_ic_down = 2131755011;

    public static int m_ic_up = 2131755012;

    public static int m_login_bar_search = 2131755013;

    public static int m_x_cd_icon = 2131755014;

    public static int music_x_player_cd = 2131755015;

    public static int mx_cd_icon = 2131755016;

    public static int mx_share_logo = 2131755017;

    public static int mx_share_receive = 2131755018;

    public static int mx_share_send = 2131755019;

    public static int x_download_icon = 2131755020;

    public static int x_download_suc = 2131755021;

    public static int x_h5_ok = 2131755022;

    public static int x_ic_social_clean = 2131755023;

    public static int x_icon_ytb = 2131755024;

    public static int x_lihe_icon = 2131755025;

    public static int x_no_file_icon = 2131755026;

    public static int x_seach_delect = 2131755027;

    public static int x_seach_poor_wifi = 2131755028;
}
