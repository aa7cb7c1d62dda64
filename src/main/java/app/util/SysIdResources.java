/*
 * Maps a system id string to a placeholder colour and a default icon, choosing by its last
 * character, so the same id always gets the same colour and icon.
 */
package app.util;

import app.player2.ColorRes;
import app.player2.DrawableRes2;

public class SysIdResources {
    /**
     * Indexed by getColorBySysID. Index 1 serves several keys, so changing the order of the
     * entries changes which colour each digit gets.
     */
    public static int[] colorResIds = {
            ColorRes.colorAccent,
            ColorRes.mx_006572,
            ColorRes.holo_green_light,
            ColorRes.holo_red_light,
            ColorRes.holo_purple,
            ColorRes.holo_orange_light,
            ColorRes.holo_blue_bright,
            ColorRes.mx_00f2d7,
            ColorRes.error_D54029,
    };
    public static int[] iconResIds = {
            DrawableRes2.ic_default_music_icon_one,
            DrawableRes2.ic_default_music_icon_two,
            DrawableRes2.ic_default_music_icon_three
    };

    // Picks a color by the last character of the system id
    public static int getColorBySysID(String strSysID) {
        // An empty string throws here, because substring gets a start of -1; a null string fails
        // as well.
        String nLastDigit = strSysID.substring(strSysID.length() - 1);
        // Digits 1 and 5, and any other final character, give colorResIds[1], and 0 is the only
        // key for index 0. For example, "1234" gives colorResIds[4] and "1236" gives
        // colorResIds[5].
        switch (nLastDigit) {
            case "0":
                return colorResIds[0];
            case "1":
            default:
                return colorResIds[1];
            case "2":
                return colorResIds[2];
            case "3":
                return colorResIds[3];
            case "4":
                return colorResIds[4];
            case "5":
                return colorResIds[1];
            case "6":
                return colorResIds[5];
            case "7":
                return colorResIds[6];
            case "8":
                return colorResIds[7];
            case "9":
                return colorResIds[8];
        }

    }

    public static int getDefaultIconBySysID(String strSysID) {
        String nLastDigit = strSysID.substring(strSysID.length() - 1);
        // The ids fall into three groups. A final 0, 1, 4 or 7, or any non-digit, gives the first
        // icon; 2, 5 or 8 gives the second; 3, 6 or 9 gives the third. For example, "147" gives
        // the first icon.
        switch (nLastDigit) {
            case "0":
            case "1":
            default:
                return iconResIds[0];

            case "2":
            case "5":
            case "8":
                return iconResIds[1];

            case "3":
            case "6":
            case "9":
                return iconResIds[2];
        }
    }

}
