/*
 * Holds twelve static int ids read through the class name. Values rise with declaration order but
 * are not consecutive: Title (2132083566) and Title_LP (2132083567) are adjacent, while
 * RoundedNormal (2132083070) is 19 below ShapeAppearance_App_Component.
 */
package app.res2;

public final class Style {

    private Style() {
    }

    public static int AppCompatTheme = 2132082700;

    public static int CustomBottomSheetDialog = 2132082991;

    public static int MaterialDesign_settings_SwitchButton = 2132083047;

    public static int RoundedNormal = 2132083070;

    public static int ShapeAppearance_App_Component = 2132083089;

    public static int Title = 2132083566;

    public static int Title_LP = 2132083567;

    public static int TopDownDialogAnimation = 2132083569;

    public static int in_out_bottom_top = 2132083989;

    public static int music_player = 2132083996;

    public static int music_player_no_anim = 2132083997;

    public static int splashTheme = 2132084002;
}
