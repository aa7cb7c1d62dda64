/*
 * Mirrors dimension resource ids from R.dimen as static int fields with matching names, read from
 * R when the class is first initialized; the private constructor prevents instances.
 */
package app.player2;

/**
 * {@link R.dimen}
 */
public final class DimenRes {
    private DimenRes() {}
    /**
     * Each value is an id, not a size; converting it to pixels needs Resources, for example
     * getDimensionPixelSize(id).
     */
    public static int vp_dp_10 = R.dimen.vp_dp_10;
    public static int vp_dp_100 = R.dimen.vp_dp_100;
    public static int vp_dp_114 = R.dimen.vp_dp_114;
    public static int vp_dp_140 = R.dimen.vp_dp_140;
    public static int vp_dp_16 = R.dimen.vp_dp_16;
    public static int vp_dp_224 = R.dimen.vp_dp_224;
    public static int vp_dp_24 = R.dimen.vp_dp_24;
    public static int vp_dp_280 = R.dimen.vp_dp_280;
    public static int vp_dp_3 = R.dimen.vp_dp_3;
    public static int vp_dp_30 = R.dimen.vp_dp_30;
    public static int vp_dp_312 = R.dimen.vp_dp_312;
    public static int vp_dp_32 = R.dimen.vp_dp_32;
    public static int vp_dp_36 = R.dimen.vp_dp_36;
    public static int vp_dp_40 = R.dimen.vp_dp_40;
    public static int vp_dp_48 = R.dimen.vp_dp_48;
    public static int vp_dp_50 = R.dimen.vp_dp_50;
    public static int vp_dp_56 = R.dimen.vp_dp_56;
    public static int vp_dp_6 = R.dimen.vp_dp_6;
    public static int vp_dp_60 = R.dimen.vp_dp_60;
    public static int vp_dp_8 = R.dimen.vp_dp_8;
    public static int vp_dp_96 = R.dimen.vp_dp_96;
    /**
     * The vp_sp_ fields follow the same mapping; no code ties the number in a field name to the
     * resource's actual value.
     */
    public static int vp_sp_12 = R.dimen.vp_sp_12;
    public static int vp_sp_14 = R.dimen.vp_sp_14;
    public static int vp_sp_16 = R.dimen.vp_sp_16;
    public static int vp_sp_18 = R.dimen.vp_sp_18;
    public static int vp_sp_20 = R.dimen.vp_sp_20;

    /**
     * A second set without the vp_ prefix; dp_10 and vp_dp_10, for example, are distinct fields
     * mapped to distinct R.dimen entries.
     */
    public static int dp_10 = R.dimen.dp_10;
    public static int dp_100 = R.dimen.dp_100;
    public static int dp_114 = R.dimen.dp_114;
    public static int dp_150 = R.dimen.dp_150;
    public static int dp_20 = R.dimen.dp_20;
    public static int dp_40 = R.dimen.dp_40;
    public static int dp_45 = R.dimen.dp_45;
    public static int dp_48 = R.dimen.dp_48;
    public static int dp_5 = R.dimen.dp_5;
    public static int dp_60 = R.dimen.dp_60;
    public static int dp_64 = R.dimen.dp_64;
    public static int dp_70 = R.dimen.dp_70;
    public static int dp_80 = R.dimen.dp_80;
    public static int dp_96 = R.dimen.dp_96;
}
