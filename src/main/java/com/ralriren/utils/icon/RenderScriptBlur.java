/*
 * Runs one Gaussian blur pass through RenderScript. The bitmap is copied into an input allocation,
 * blurred into an output of the same type, and copied back over the original, so the caller's
 * bitmap is changed and returned. Each RenderScript object created is destroyed in finally, even
 * when a step throws.
 */
package com.ralriren.utils.icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Blurs a bitmap in place with RenderScript's blur intrinsic (radius 1 to 25). Where RenderScript
 * can't run it throws RSRuntimeException, and the caller blurs in Java instead.
 */
public class RenderScriptBlur {
    @SuppressWarnings("deprecation")
    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        RenderScript rs = null;
        Allocation input = null;
        Allocation output = null;
        ScriptIntrinsicBlur blur = null;
        try {
            rs = RenderScript.create(context);
            rs.setMessageHandler(new RenderScript.RSMessageHandler());
            input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            output = Allocation.createTyped(rs, input.getType());
            // U8_4 treats each pixel as four 8-bit channels, as in an ARGB_8888 bitmap.
            blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setInput(input);
            // The intrinsic accepts only radii above 0 up to 25, so the value is clamped: 40
            // becomes 25, and 0 or -3 becomes 1.
            blur.setRadius(Math.max(1, Math.min(25, radius)));
            blur.forEach(output);
            output.copyTo(bitmap);
        } finally {
            if (rs != null) {
                rs.destroy();
            }
            if (input != null) {
                input.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            if (blur != null) {
                blur.destroy();
            }
        }
        return bitmap;
    }
}
