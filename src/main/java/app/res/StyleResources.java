/*
 * Maps style names to int values through mutable public static fields in a final class that cannot
 * be instantiated. Names follow ASCII order, so every capitalised name comes before the lower-case
 * ones, and each value exceeds the one above it.
 */
package app.res;

public final class StyleResources {
    private StyleResources() {
    }

    public static int BigCardViewStyleNoContentPadding = 2132082987;
    public static int CustomBottomSheetDialog = 2132082991;
    public static int CustomBottomSheetDialogNoAnimation = 2132082992;
    public static int DefaultThemeNoActionBar = 2132082993;
    /**
     * Jumps from 2132082993 to 2132083068. The values are sparse, so none can be derived from a
     * neighbour.
     */
    public static int ProgressBar_Loading = 2132083068;
    public static int RoundedStyle = 2132083071;
    public static int TabLayoutTextStyle = 2132083181;
    public static int Toolbar_Title = 2132083568;
    public static int WindowAnimation = 2132083985;
    public static int ct_text_style_roboto_font_bold = 2132083986;
    public static int ct_text_style_roboto_font_medium = 2132083987;
    public static int ct_title_text_style_roboto_font_bold = 2132083988;
    public static int main_dlg_frag = 2132083990;
    public static int menu_text_style_bold = 2132083995;
    public static int popupMenuStyle = 2132083999;
    public static int progressBarHorizontalStyle = 2132084000;
    public static int progressBarStyle = 2132084001;
    public static int text_style_bold = 2132084003;
}
