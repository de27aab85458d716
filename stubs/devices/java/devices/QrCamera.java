// Stand-in for the phone's camera under zxing's scan screen (CaptureActivity), written for this
// project: there is no camera here, so the QR text a user would point the camera at is handed back
// as the scan's result, in the extras zxing's capture screen puts on a decode
// (CaptureManager.resultIntent) and IntentIntegrator.parseActivityResult reads.
package devices;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;

import java.nio.charset.StandardCharsets;

public final class QrCamera {

    private QrCamera() {
    }

    /** The result intent of a scan that decoded this QR text. */
    public static Intent scanned(String text) {
        // Raw bytes are the text's UTF-8, not a real decode's codewords.
        Result qr = new Result(text, text.getBytes(StandardCharsets.UTF_8), new ResultPoint[0], BarcodeFormat.QR_CODE);
        return CaptureManager.resultIntent(new BarcodeResult(qr, null), null);
    }

    /** The scan screen sees the QR: it sets the decoded text as its result and closes. */
    public static Intent scan(Activity scanScreen, String text) {
        Intent result = scanned(text);
        scanScreen.setResult(Activity.RESULT_OK, result);
        scanScreen.finish();
        return result;
    }
}
