/*
 * Exposes the single menu resource id vp_menu_video from R.menu.
 */
package app.player2;

/*
 *   menu
 *   {@link R.menu}
 */
public final class MenuRes {
    private MenuRes(){}
    public static int vp_menu_video = R.menu.vp_menu_video;
}
