/*
 * Blurs the red, green and blue channels of a bitmap with a stack blur, where a triangle-weighted
 * running sum slides along each row and then down each column. Each pixel therefore costs about
 * the same work whatever the radius. The row pass writes its results into three separate channel
 * arrays. The column pass reads those arrays and writes packed pixels back, keeping each pixel's
 * alpha. Pixels past the borders are treated as copies of the nearest edge pixel.
 */
package com.ralriren.utils.icon;

import android.graphics.Bitmap;

import java.lang.reflect.Array;

public class BitmapBlur {
    // Stack blur: a horizontal pass into separate channel arrays, then a vertical pass back into the pixels.
    // When canReuseInBitmap is true the given bitmap is modified in place, otherwise a copy is blurred.
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap)
    {
      Bitmap bitmap;
      if (canReuseInBitmap) {
        bitmap = sentBitmap;
      } else {
        // The copy is made mutable because the final setPixels call needs a mutable bitmap; the
        // caller's bitmap is left untouched.
        bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
      }
      // A radius below 1 makes the method return null, and this check comes after the copy, so a
      // copy may already exist.
      if (radius < 1) {
        return null;
      }
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      int pixelCount = width * height;
      int[] pixels = new int[pixelCount];
      bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
      int widthMax = width - 1;
      int heightMax = height - 1;
      // div is the window length; radius 2 gives 5 pixels weighted 1,2,3,2,1.
      int div = radius + radius + 1;
      int[] reds = new int[pixelCount];
      int[] greens = new int[pixelCount];
      int[] blues = new int[pixelCount];
      int[] limits = new int[Math.max(width, height)];
      // divSum becomes the sum of the triangle weights, ((div+1)/2) squared; radius 2 gives 3*3 =
      // 9, which matches 1+2+3+2+1.
      int divSum = div + 1 >> 1;
      divSum *= divSum;
      // The table covers every weighted sum one channel can reach (up to 255 * divSum) and maps it
      // to its average, so each pixel needs a lookup instead of a division; with divSum 9, a sum
      // of 2295 maps to 255.
      int tableSize = divSum * 256;
      int[] divTable = new int[tableSize];
      for (int i = 0; i < tableSize; i++) {
        divTable[i] = (i / divSum);
      }
      // A ring buffer holding the RGB of the div pixels now in the window; it is reused for every
      // row and column.
      int[][] stack = (int[][])Array.newInstance(Integer.TYPE, new int[] { div, 3 });
      int radiusPlusOne = radius + 1;
      int index = 0;
      int rowStart = 0;
      int[] entry;

      for (int y = 0; y < height; y++)
      {
        int redSum = 0;
        int greenSum = 0;
        int blueSum = 0;
        int redOut = 0;
        int greenOut = 0;
        int blueOut = 0;
        int redIn = 0;
        int greenIn = 0;
        int blueIn = 0;
        // Fills the window for the row's first pixel, clamping positions to 0..widthMax. Each
        // weight is radius+1 minus the distance from the centre. The out-sums collect the centre
        // and the left side, whose weights drop as the window moves. The in-sums collect the right
        // side, whose weights rise.
        for (int i = -radius; i <= radius; i++)
        {
          int pixel = pixels[(index + Math.min(widthMax, Math.max(i, 0)))];
          entry = stack[(i + radius)];
          entry[0] = ((pixel & 0xFF0000) >> 16);
          entry[1] = ((pixel & 0xFF00) >> 8);
          entry[2] = (pixel & 0xFF);
          int weight = radiusPlusOne - Math.abs(i);
          redSum += entry[0] * weight;
          greenSum += entry[1] * weight;
          blueSum += entry[2] * weight;
          if (i > 0)
          {
            redIn += entry[0];
            greenIn += entry[1];
            blueIn += entry[2];
          }
          else
          {
            redOut += entry[0];
            greenOut += entry[1];
            blueOut += entry[2];
          }
        }
        int stackPointer = radius;
        for (int x = 0; x < width; x++)
        {
          reds[index] = divTable[redSum];
          greens[index] = divTable[greenSum];
          blues[index] = divTable[blueSum];
          // Subtracting the out-sums lowers every left-side weight by one, which takes the oldest
          // entry down to zero.
          redSum -= redOut;
          greenSum -= greenOut;
          blueSum -= blueOut;
          // Adding div keeps the modulo non-negative; this slot holds the oldest entry, which
          // leaves the out-sums and is overwritten with the pixel entering on the right.
          entry = stack[((stackPointer - radius + div) % div)];
          redOut -= entry[0];
          greenOut -= entry[1];
          blueOut -= entry[2];
          // The clamped entering column depends only on x, so it is computed on the first row and
          // reused.
          if (y == 0) {
            limits[x] = Math.min(x + radius + 1, widthMax);
          }
          int pixel = pixels[(rowStart + limits[x])];
          entry[0] = ((pixel & 0xFF0000) >> 16);
          entry[1] = ((pixel & 0xFF00) >> 8);
          entry[2] = (pixel & 0xFF);
          redIn += entry[0];
          greenIn += entry[1];
          blueIn += entry[2];
          // Adding the in-sums raises every right-side weight by one, so the new pixel starts at
          // weight 1.
          redSum += redIn;
          greenSum += greenIn;
          blueSum += blueIn;
          // The new centre moves from the in-sums to the out-sums, because from here on its weight
          // only falls.
          stackPointer = (stackPointer + 1) % div;
          entry = stack[(stackPointer % div)];
          redOut += entry[0];
          greenOut += entry[1];
          blueOut += entry[2];
          redIn -= entry[0];
          greenIn -= entry[1];
          blueIn -= entry[2];
          index++;
        }
        rowStart += width;
      }

      for (int x = 0; x < width; x++)
      {
        int redSum = 0;
        int greenSum = 0;
        int blueSum = 0;
        int redOut = 0;
        int greenOut = 0;
        int blueOut = 0;
        int redIn = 0;
        int greenIn = 0;
        int blueIn = 0;
        // offset starts radius rows above the top, and Math.max clamps those rows to row 0. It
        // stops advancing at heightMax, so rows past the bottom repeat the last row.
        int offset = -radius * width;
        for (int i = -radius; i <= radius; i++)
        {
          int position = Math.max(0, offset) + x;
          entry = stack[(i + radius)];
          entry[0] = reds[position];
          entry[1] = greens[position];
          entry[2] = blues[position];
          int weight = radiusPlusOne - Math.abs(i);
          redSum += reds[position] * weight;
          greenSum += greens[position] * weight;
          blueSum += blues[position] * weight;
          if (i > 0)
          {
            redIn += entry[0];
            greenIn += entry[1];
            blueIn += entry[2];
          }
          else
          {
            redOut += entry[0];
            greenOut += entry[1];
            blueOut += entry[2];
          }
          if (i < heightMax) {
            offset += width;
          }
        }
        int position = x;
        int stackPointer = radius;
        for (int y = 0; y < height; y++)
        {
          // keep the alpha channel of the original pixel
          pixels[position] = (pixels[position] & 0xFF000000 | divTable[redSum] << 16 | divTable[greenSum] << 8 | divTable[blueSum]);
          redSum -= redOut;
          greenSum -= greenOut;
          blueSum -= blueOut;
          entry = stack[((stackPointer - radius + div) % div)];
          redOut -= entry[0];
          greenOut -= entry[1];
          blueOut -= entry[2];
          // Stores the row offset (row times width) of the entering pixel, clamped to the last
          // row; it is computed on the first column and overwrites the row-pass values.
          if (x == 0) {
            limits[y] = (Math.min(y + radiusPlusOne, heightMax) * width);
          }
          int source = x + limits[y];
          entry[0] = reds[source];
          entry[1] = greens[source];
          entry[2] = blues[source];
          redIn += entry[0];
          greenIn += entry[1];
          blueIn += entry[2];
          redSum += redIn;
          greenSum += greenIn;
          blueSum += blueIn;
          stackPointer = (stackPointer + 1) % div;
          entry = stack[stackPointer];
          redOut += entry[0];
          greenOut += entry[1];
          blueOut += entry[2];
          redIn -= entry[0];
          greenIn -= entry[1];
          blueIn -= entry[2];
          position += width;
        }
      }
      bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
      return bitmap;
    }
}
