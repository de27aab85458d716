package mmm.slpck.gyeongin.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers for text, numbers, study times, hex bytes and the login password cipher. Every
 * method here takes null as empty text.
 */
public class Utils {

    /**
     * The app's versionName from the package manager (the one sent to /versionCheck.php), or ""
     * when the package cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null in the package info; "" is returned instead.
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Encrypts the password with the server's secKey for the /mLogin.php pwd field. The server
     * decrypts it the same way:
     * <ul>
     * <li>key: the secKey's UTF-8 bytes copied into 32 bytes, padded with 0x00 when shorter and cut
     * at 32 bytes when longer (AES-256);</li>
     * <li>cipher: AES/CBC/PKCS5Padding, IV = the first 16 bytes of that 32-byte key;</li>
     * <li>input: the plain text's UTF-8 bytes;</li>
     * <li>output: standard Base64 (with '+', '/' and '=' padding) in one line, no line breaks
     * (android.util.Base64.NO_WRAP).</li>
     * </ul>
     * null is taken as "" for either argument. Returns "" if the cipher is unavailable.
     */
    public static String encodeAES256(String plain, String key) {
        // Example: a 10-byte key becomes those 10 bytes followed by 22 zero bytes.
        byte[] keyBytes = Arrays.copyOf(getString(key).getBytes(StandardCharsets.UTF_8), 32);
        try {
            // GeneralSecurityException covers a missing algorithm or padding and an invalid key.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"),
                    new IvParameterSpec(Arrays.copyOf(keyBytes, 16)));
            byte[] encrypted = cipher.doFinal(getString(plain).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            CLog.error("encodeAES256: " + e.getMessage());
            return "";
        }
    }

    /**
     * The whole number in text (blanks around it ignored); 0 for null, "" or anything else.
     */
    public static int convertStrToInt(String text) {
        try {
            // Trimmed first, so " 12 " gives 12. "12.5", "1,000" and values beyond int range throw
            // and give 0.
            return Integer.parseInt(getString(text).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The HTML text as styled text for TextView.setText; null gives empty text.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        // On API 24 and up the legacy mode matches the old single-argument call; older versions
        // only have that call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(getString(html), Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(getString(html));
    }

    /**
     * The text itself, or "" for null.
     */
    public static String getString(String text) {
        return text == null ? "" : text;
    }

    public static int getCurrentYear() {
        // The year comes from the device's default time zone and calendar.
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Splits a study time "h:m" (or "h:m:s") into {hours, minutes}. Missing parts are "0", so
     * null or "" gives {"0", "0"}.
     */
    public static String[] parsingStudyTime(String time) {
        // Seconds, if present, are dropped.
        String[] parts = splitTime(time, 3);
        return new String[] {parts[0], parts[1]};
    }

    /**
     * Splits a study time "h:m:s" into {hours, minutes, seconds}. Missing parts are "0", so null or
     * "" gives {"0", "0", "0"}.
     */
    public static String[] parsingCloneStudyTime(String time) {
        return splitTime(time, 3);
    }

    private static String[] splitTime(String time, int count) {
        String[] result = new String[count];
        Arrays.fill(result, "0");
        // split drops trailing empty parts: "2:" gives {"2", "0", "0"}. Parts beyond count are
        // ignored, and blank parts stay "0".
        String[] parts = getString(time).trim().split(":");
        for (int i = 0; i < count && i < parts.length; i++) {
            if (!parts[i].trim().isEmpty()) {
                result[i] = parts[i].trim();
            }
        }
        return result;
    }

    /**
     * The study time as shown on the my-page screen, e.g. "2시간 5분". Non-numbers count as 0.
     */
    public static CharSequence getStudyTimeString(Context context, String hour, String min) {
        // Example: ("2", "05") gives "2시간 5분", and ("x", "5") gives "0시간 5분".
        return convertStrToInt(hour) + "시간 " + convertStrToInt(min) + "분";
    }

    /**
     * Decodes hex text (two digits a byte, either case) to bytes; an odd length is read as if led
     * by "0". null gives an empty array.
     */
    public static byte[] toByteArray(String hex) {
        String text = getString(hex).trim();
        // Example: "abc" becomes "0abc", which gives {0x0a, 0xbc}.
        if (text.length() % 2 != 0) {
            text = "0" + text;
        }
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // The byte cast keeps 128 to 255 as negative bytes, e.g. "ff" gives -1. A non-hex
            // digit makes parseInt throw NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
