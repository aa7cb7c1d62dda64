/*
 * Exposes four mutable int ids: mimetypes is a literal, and the other three are copied from
 * R.array fields when the class initializes.
 */
package app.res;

public final class ArrayResources {
    private ArrayResources() {
    }

    public static int mimetypes = 2132213766;

    public static int reverb_array = com.pelnotra.mena.R.array.reverb_array;
    public static int sleep_item_array = com.pelnotra.mena.R.array.sleep_item_array;
    public static int speed_item_array = com.pelnotra.mena.R.array.speed_item_array;
}
