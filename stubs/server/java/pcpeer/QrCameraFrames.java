/*
 * Renders text as a centred QR code into a luminance buffer whose rows are padded to ROW_STRIDE,
 * wraps that buffer in a Frame and passes it to the analyzer in one call.
 */
package pcpeer;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.nio.ByteBuffer;

/**
 * Stand-in for the phone's camera (a device): it "films" a QR code, rendering the text into the
 * luminance plane of a YUV_420_888 frame, and hands the frame to an image analyzer as CameraX
 * would. Rows carry stride padding like a real camera buffer.
 */
public final class QrCameraFrames {
    public static final int WIDTH = 640;
    public static final int HEIGHT = 480;
    public static final int ROW_STRIDE = WIDTH + 64;

    public static void feed(ImageAnalysis.Analyzer analyzer, String text) throws Exception {
        analyzer.analyze(new Frame(render(text)));
    }

    static byte[] render(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 360, 360);
        byte[] y = new byte[ROW_STRIDE * HEIGHT];
        int left = (WIDTH - matrix.getWidth()) / 2;
        int top = (HEIGHT - matrix.getHeight()) / 2;
        for (int row = 0; row < HEIGHT; row++) {
            for (int col = 0; col < WIDTH; col++) {
                int mx = col - left;
                int my = row - top;
                boolean dark = mx >= 0 && my >= 0 && mx < matrix.getWidth() && my < matrix.getHeight() && matrix.get(mx, my);
                y[row * ROW_STRIDE + col] = (byte) (dark ? 0 : 255);
            }
        }
        return y;
    }

    static final class Frame implements ImageProxy {
        final ByteBuffer luminance;
        Rect crop = new Rect(0, 0, WIDTH, HEIGHT);
        boolean closed;

        Frame(byte[] y) {
            luminance = ByteBuffer.wrap(y);
        }

        @Override
        public void close() {
            closed = true;
        }

        @Override
        public Rect getCropRect() {
            return crop;
        }

        @Override
        public void setCropRect(Rect rect) {
            crop = rect;
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getHeight() {
            return HEIGHT;
        }

        @Override
        public int getWidth() {
            return WIDTH;
        }

        @Override
        public PlaneProxy[] getPlanes() {
            // Only the luminance plane is given, where a YUV_420_888 image from CameraX has three
            // planes (Y, U and V).
            return new PlaneProxy[]{new PlaneProxy() {
                @Override
                public int getRowStride() {
                    return ROW_STRIDE;
                }

                @Override
                public int getPixelStride() {
                    return 1;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return luminance;
                }
            }};
        }

        @Override
        public ImageInfo getImageInfo() {
            // Null here, where a CameraX ImageProxy always gives an ImageInfo.
            return null;
        }

        @Override
        public Image getImage() {
            return null;
        }
    }
}
