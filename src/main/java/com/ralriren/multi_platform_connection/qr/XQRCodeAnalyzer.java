/*
 * Decodes QR codes from CameraX analysis frames using ZXing. For each frame, it checks for
 * YUV_420_888, copies the luminance plane into a packed byte array, and then closes the image so
 * the camera can deliver the next frame. It then binarizes the copy and decodes it with one
 * MultiFormatReader shared across frames, restricted to QR codes by the constructor's hints.
 * Decoded text is passed to the listener through the given executor; frames with no readable code
 * are only logged, and the reader is reset after every attempt.
 */
package com.ralriren.multi_platform_connection.qr;

import android.graphics.ImageFormat;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;

import com.google.zxing.common.HybridBinarizer;

import java.nio.ByteBuffer;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.Executor;

import config.AppConfig;

import qrcode.QRCodeResultListener;

public class XQRCodeAnalyzer implements ImageAnalysis.Analyzer {

  public QRCodeResultListener listener;
  public MultiFormatReader reader;
  public Executor executor;

  public XQRCodeAnalyzer(QRCodeResultListener listener, Executor executor) {
    this.listener = listener;
    this.executor = executor;
    reader = new MultiFormatReader();

    Map<DecodeHintType, Object> hintmap = new EnumMap<>(DecodeHintType.class);
    hintmap.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
    reader.setHints(hintmap);
  }

  /**
   * Copies width bytes per row, then skips the row-stride padding. With width 640 and rowStride
   * 704, each get advances the position by 640 and the reposition adds 64 more, landing on the
   * next row. Math.min caps the position at the buffer limit for a last row that has no padding.
   * The array holds all remaining bytes, but only the first width*height are filled, and those are
   * what the luminance source reads.
   */
  private byte[] toYBuffer(ImageProxy image) {
    ImageProxy.PlaneProxy plane = image.getPlanes()[0]; // y 分量
    ByteBuffer buffer = plane.getBuffer();
    buffer.rewind();
    int remaining = buffer.remaining();
    byte[] data = new byte[remaining];
    int offset = 0;
    for (int i = 0; i < image.getHeight(); i++) {
      buffer.get(data, offset, image.getWidth());
      offset += image.getWidth();
      buffer.position(
          Math.min(remaining, buffer.position() - image.getWidth() + plane.getRowStride()));
    }

    return data;
  }

  @Override
  public void analyze(@NonNull ImageProxy image) {
    if (ImageFormat.YUV_420_888 != image.getFormat()) {
      if (AppConfig.isOpenLog()) {
        Log.e("x_qr_analyzer", "expect YUV_420_888, now = ${image.format}" + image.getFormat());
      }
      image.close();
      return;
    }

    int width = image.getWidth();
    int height = image.getHeight();
    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(toYBuffer(image), width, height, 0,
        0, width, height, false);
    // The pixels are already copied, so the frame is released before the slower decode.
    image.close();

    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
    try {
      // This throws, for example NotFoundException, when no QR code is found. The catch below then
      // treats the frame as empty.
      Result result = reader.decodeWithState(bitmap);
      if (AppConfig.isOpenLog()) {
        Log.d("x_qr_analyzer", "result:" + result.getText());
      }
      executor.execute(() -> this.listener.onAnalyzerResult(result.getText()));
    } catch (Exception e) {
      if (AppConfig.isOpenLog()) {
        Log.e("x_qr_analyzer", "result:", e);
      }
    } finally {
      reader.reset();
    }

  }
}
