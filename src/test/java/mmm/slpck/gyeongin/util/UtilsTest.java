/*
 * Tests Utils' static helpers. The AES form is checked by decrypting it in serverDecrypt, a local
 * copy of the scheme the server uses, rather than by comparing fixed strings. The other tests
 * cover integer and string conversion with null, blank and non-integer input, splitting of study
 * times, and hex strings to bytes, including odd lengths.
 */
package mmm.slpck.gyeongin.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Utils' conversions, and the password form decrypted back as the server does it.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /** The documented scheme: secKey UTF-8 bytes padded/cut to 32, AES/CBC/PKCS5, IV = key[0..16), Base64. */
    private static String serverDecrypt(String field, String secKey) throws Exception {
        // Arrays.copyOf pads with zero bytes or cuts, so the 4-byte "k7Q2" becomes a 32-byte key
        // with 28 zero bytes, and a 37-byte key keeps only its first 32.
        byte[] key = Arrays.copyOf(secKey.getBytes(StandardCharsets.UTF_8), 32);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV comes from the key, so the same text and key always give the same form, which the
        // equal and not-equal asserts below rely on.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(key, 16)));
        return new String(cipher.doFinal(Base64.getDecoder().decode(field)), StandardCharsets.UTF_8);
    }

    @Test
    public void aesFormDecryptsWithTheDocumentedScheme() throws Exception {
        String shortKey = "k7Q2";
        String longKey = "0123456789abcdef0123456789abcdefEXTRA";
        String field = Utils.encodeAES256("비밀번호pw!1", shortKey);

        // Standard Base64 only: no URL-safe characters and no line breaks.
        assertTrue(field.matches("[A-Za-z0-9+/]+=*"));
        assertEquals("비밀번호pw!1", serverDecrypt(field, shortKey));
        assertEquals("pw", serverDecrypt(Utils.encodeAES256("pw", longKey), longKey));
        // Bytes past the 32nd do not change the key; a different key changes the form.
        assertEquals(Utils.encodeAES256("pw", longKey), Utils.encodeAES256("pw", longKey.substring(0, 32)));
        assertNotEquals(Utils.encodeAES256("pw", shortKey), Utils.encodeAES256("pw", "other"));
        // null is taken as "".
        assertEquals("", serverDecrypt(Utils.encodeAES256(null, null), ""));
    }

    @Test
    public void numbersAndText() {
        assertEquals(12, Utils.convertStrToInt("12"));
        // Surrounding spaces are trimmed, while "1.5" is not an integer and falls back to 0, as
        // null and "" do.
        assertEquals(7, Utils.convertStrToInt(" 7 "));
        assertEquals(0, Utils.convertStrToInt(null));
        assertEquals(0, Utils.convertStrToInt(""));
        assertEquals(0, Utils.convertStrToInt("1.5"));

        assertEquals("", Utils.getString(null));
        assertEquals("a & b", Utils.fromHtml("<b>a</b> &amp; b").toString());
        assertEquals("", Utils.fromHtml(null).toString());
        assertEquals("1.0.4", Utils.getAppVersion(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void studyTimes() {
        // The parts stay strings, so "05" keeps its leading zero; null gives three "0" parts, and
        // parsingStudyTime does the same with two parts.
        assertArrayEquals(new String[] {"12", "05", "30"}, Utils.parsingCloneStudyTime("12:05:30"));
        assertArrayEquals(new String[] {"0", "0", "0"}, Utils.parsingCloneStudyTime(null));
        assertArrayEquals(new String[] {"3", "40"}, Utils.parsingStudyTime("3:40"));
        assertArrayEquals(new String[] {"0", "0"}, Utils.parsingStudyTime(""));
        // The leading zeros are dropped in the text: "02" and "05" become 2시간 5분.
        assertEquals("2시간 5분", Utils.getStudyTimeString(RuntimeEnvironment.getApplication(), "02", "05").toString());
    }

    @Test
    public void hexToBytes() {
        // Upper- and lower-case hex digits are both read.
        assertArrayEquals(new byte[] {0x0a, (byte) 0xff, 0x10}, Utils.toByteArray("0aFF10"));
        // An odd length is read as if a leading 0 were added: "123" becomes 01 23.
        assertArrayEquals(new byte[] {0x01, 0x23}, Utils.toByteArray("123"));
        assertArrayEquals(new byte[0], Utils.toByteArray(null));
    }
}
