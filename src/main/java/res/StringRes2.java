/*
 * Holds string resource ids as static int fields of a class that cannot be instantiated, each a
 * literal number rather than a value read from the generated R class. The fields are not final, so
 * code can reassign them at runtime.
 */
package res;

public final class StringRes2 {
    /**
     * Private so the class serves only as a holder of static fields.
     */
    private StringRes2() {
    }

    /**
     * Passing one of these to getString only works while the built resources keep this exact id.
     */
    public static int app_name = 2132017195;

    public static int dummy_button = 2132017292;

    public static int dummy_content = 2132017293;

    public static int status_bar_notification_info_overflow = 2132017825;

    public static int title_activity_inner_web_view = 2132017837;

    public static int tp_ad = 2132017840;

    public static int tp_close_video = 2132017841;

    public static int tp_close_video1 = 2132017842;

    public static int tp_conduct_cta = 2132017843;

    public static int tp_install = 2132017844;

    public static int tp_keep_play = 2132017845;

    public static int tp_lost_reward = 2132017846;

    public static int tp_pop_advertiser = 2132017847;

    public static int tp_pop_copy = 2132017848;

    public static int tp_skip = 2132017849;
}
