package mmm.slpck.gyeongin.custom;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

/**
 * QR 코드 생성
 *
 * Unlike zxing's QRCodeWriter, the matrix is always exactly width x height (callers copy every
 * pixel of it into a bitmap of that size) and the quiet zone is two modules instead of four. The
 * code is a centred square of the smaller side; each pixel takes the module it falls on.
 */
public class CustomQRCodeWriter {

    private static final int QUIET_ZONE_SIZE = 2;

    /**
     * Returns a width x height matrix. Only the centred square of the smaller side is drawn, so
     * 300 x 200 gives a 200-pixel code starting 50 pixels from the left.
     */
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        if (contents == null || contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }
        if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        }
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' + height);
        }

        // Error correction is fixed at level L, and no encoding hints are passed.
        QRCode code = Encoder.encode(contents, ErrorCorrectionLevel.L);
        ByteMatrix input = code.getMatrix();
        // The quiet zone is counted on both sides, so a 21-module code spans 25 modules.
        int modules = input.getWidth() + QUIET_ZONE_SIZE * 2;
        int size = Math.min(width, height);
        // Integer division puts any odd spare pixel on the right or bottom. With width 101 and
        // height 100, left is 0 and column 100 stays blank.
        int left = (width - size) / 2;
        int top = (height - size) / 2;

        // Pixels outside the square, and those over the quiet zone, are never set, so they stay
        // light.
        BitMatrix output = new BitMatrix(width, height);
        for (int y = 0; y < size; y++) {
            // Pixel rows map down to module rows. At 25 modules over 250 pixels each module is 10
            // pixels high, so rows 0 to 19 give my -2 and -1, which is the top quiet zone.
            int my = y * modules / size - QUIET_ZONE_SIZE;
            if (my < 0 || my >= input.getHeight()) {
                continue;
            }
            for (int x = 0; x < size; x++) {
                int mx = x * modules / size - QUIET_ZONE_SIZE;
                if (mx >= 0 && mx < input.getWidth() && input.get(mx, my) == 1) {
                    output.set(left + x, top + y);
                }
            }
        }
        return output;
    }
}
