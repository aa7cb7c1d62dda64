/*
 * Describes three attribute sets, each as an int array of attribute ids paired with int index
 * constants, and re-exports one set from the Material Components library. Each index constant is
 * the position of its attribute inside the array declared after it. For example,
 * LrcView_lrcTextSize = 9 selects LrcView[9]. The constants and the arrays must therefore change
 * together.
 */
package app.res2;

public final class Styleable {

    private Styleable() {
    }

    /**
     * Indexes 0 to 14 cover all 15 entries of LrcView. Inserting or removing an id in that array
     * shifts the positions after it, so the constants that follow would need renumbering.
     */
    public static int LrcView_lrcAnimationDuration = 0;

    public static int LrcView_lrcCurrentTextColor = 1;

    public static int LrcView_lrcDividerHeight = 2;

    public static int LrcView_lrcLabel = 3;

    public static int LrcView_lrcNormalTextColor = 4;

    public static int LrcView_lrcNormalTextSize = 5;

    public static int LrcView_lrcPadding = 6;

    public static int LrcView_lrcPlayDrawable = 7;

    public static int LrcView_lrcTextGravity = 8;

    public static int LrcView_lrcTextSize = 9;

    public static int LrcView_lrcTimeTextColor = 10;

    public static int LrcView_lrcTimeTextSize = 11;

    public static int LrcView_lrcTimelineColor = 12;

    public static int LrcView_lrcTimelineHeight = 13;

    public static int LrcView_lrcTimelineTextColor = 14;

    /**
     * Entries ascend and here happen to be consecutive, so LrcView_lrcTextSize = 9 selects
     * 2130969436 + 9 = 2130969445.
     */
    public static int[] LrcView = {
            2130969436, 2130969437, 2130969438, 2130969439,
            2130969440, 2130969441, 2130969442, 2130969443,
            2130969444, 2130969445, 2130969446, 2130969447,
            2130969448, 2130969449, 2130969450
    };

    /**
     * Indexes 0 to 3 match the four StarsLayout entries; StarsLayout_stv_size = 3 selects the last
     * one, 2130969855.
     */
    public static int StarsLayout_bg_color = 0;

    public static int StarsLayout_stv_color = 1;

    public static int StarsLayout_stv_margin = 2;

    public static int StarsLayout_stv_size = 3;

    public static int[] StarsLayout = {
            2130968708, 2130969853, 2130969854, 2130969855
    };

    /**
     * Indexes 0 to 20 match the 21 SwitchButton entries, one constant per position with none
     * skipped.
     */
    public static int SwitchButton_animationVelocity = 0;

    public static int SwitchButton_insetBottom = 1;

    public static int SwitchButton_insetLeft = 2;

    public static int SwitchButton_insetRight = 3;

    public static int SwitchButton_insetTop = 4;

    public static int SwitchButton_measureFactor = 5;

    public static int SwitchButton_offColor = 6;

    public static int SwitchButton_offDrawable = 7;

    public static int SwitchButton_onColor = 8;

    public static int SwitchButton_onDrawable = 9;

    public static int SwitchButton_s_radius = 10;

    public static int SwitchButton_thumbColor = 11;

    public static int SwitchButton_thumbDrawable = 12;

    public static int SwitchButton_thumbPressedColor = 13;

    public static int SwitchButton_thumb_height = 14;

    public static int SwitchButton_thumb_margin = 15;

    public static int SwitchButton_thumb_marginBottom = 16;

    public static int SwitchButton_thumb_marginLeft = 17;

    public static int SwitchButton_thumb_marginRight = 18;

    public static int SwitchButton_thumb_marginTop = 19;

    public static int SwitchButton_thumb_width = 20;

    /**
     * Unlike LrcView, the ids ascend with gaps, so an index cannot be turned into an id by
     * arithmetic. SwitchButton_thumbColor = 11 selects 2130969997, while index 10 holds
     * 2130969722.
     */
    public static int[] SwitchButton = {
            2130968638, 2130969269, 2130969271, 2130969272,
            2130969273, 2130969533, 2130969618, 2130969619,
            2130969621, 2130969623, 2130969722, 2130969997,
            2130969998, 2130970005, 2130970014, 2130970015,
            2130970016, 2130970017, 2130970018, 2130970019,
            2130970020
    };

    /**
     * Assigning an array copies only the reference, so this field and the library's array are the
     * same object. These four fields take the library values when this class is initialised.
     */
    public static int[] MaterialAlertDialog = com.google.android.material.R.styleable.MaterialAlertDialog;
    public static int MaterialAlertDialog_backgroundInsetBottom = com.google.android.material.R.styleable.MaterialAlertDialog_backgroundInsetBottom;
    public static int MaterialAlertDialog_backgroundInsetEnd = com.google.android.material.R.styleable.MaterialAlertDialog_backgroundInsetEnd;
    public static int MaterialAlertDialog_backgroundInsetStart = com.google.android.material.R.styleable.MaterialAlertDialog_backgroundInsetStart;
    public static int MaterialAlertDialog_backgroundInsetTop = com.google.android.material.R.styleable.MaterialAlertDialog_backgroundInsetTop;
}
