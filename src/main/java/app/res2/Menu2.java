/*
 * Groups seven int ids as static fields, consecutive from 2131689472 to 2131689478 in declaration
 * order. The private constructor blocks instances.
 */
package app.res2;

public final class Menu2 {

    private Menu2() {
    }

    public static int addto_playlist_menu = 2131689472;

    public static int main_menu = 2131689473;

    public static int menu_recaptcha = 2131689474;

    public static int menu_toolbar = 2131689475;

    public static int mult_select_menu = 2131689476;

    public static int offline_list_menu = 2131689477;

    public static int playlist_menu = 2131689478;
}
