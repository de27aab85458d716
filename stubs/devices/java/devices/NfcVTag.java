// 이 프로젝트의 기기 대역: 책에 붙은 ISO 15693(NfcV) 태그와 휴대폰의 NFC (여기서는 쓸 수 없음)를 대신한다.
// 태그의 UID 와 블록(등록번호를 4글자씩 블록 1부터)은 stubs/server/data.txt 의 nfcTag 줄에서 읽는다.
package devices;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * One NfcV tag: UID (in tag.getId() byte order), 4-byte blocks and AFI. It answers the ISO 15693
 * commands the app sends through NfcV.transceive (read single block 0x20, write AFI 0x27, in
 * addressed mode) as the tag would; {@link ShadowNfcV} hands it the commands.
 */
public final class NfcVTag {

    /** Tags in the reader's field, by UID (hex) */
    private static final Map<String, NfcVTag> FIELD = new HashMap<>();

    public final byte[] uid;
    public final byte[][] blocks = new byte[8][4];
    /** AFI 07 = 도서관 자료(보안 켜짐); 대출되면 서버가 준 명령으로 C2 가 된다 */
    public int afi = 0x07;
    /** Every command the tag received, in order */
    public final List<byte[]> commands = new ArrayList<>();

    private NfcVTag(String uidHex, String barcode) {
        uid = hex(uidHex);
        byte[] text = barcode.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < text.length; i++) {
            blocks[1 + i / 4][i % 4] = text[i];
        }
    }

    /** The tag of data.txt's nfcTag row for this UID */
    public static NfcVTag fromData(String uidHex) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/server/data.txt"), StandardCharsets.UTF_8)) {
            String[] cells = line.split("\\|");
            if (cells.length >= 3 && cells[0].trim().equals("nfcTag") && cells[1].trim().equalsIgnoreCase(uidHex)) {
                return new NfcVTag(cells[1].trim(), cells[2].trim());
            }
        }
        throw new IllegalArgumentException("data.txt 에 nfcTag " + uidHex + " 가 없다");
    }

    /** The phone: NFC hardware present, switched on or off */
    public static NfcAdapter phoneNfc(boolean enabled) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        shadowOf(adapter).setEnabled(enabled);
        return adapter;
    }

    /** The Tag object Android builds for this tag (NfcV technology only) */
    public Tag tag() {
        // Once built, the tag stays in the field for good. Nothing here takes it away, so later
        // connects never lose it.
        FIELD.put(toHex(uid), this);
        return Tag.createMockTag(uid, new int[] {TagTechnology.NFC_V}, new Bundle[] {new Bundle()}, 0L);
    }

    /**
     * The tag is held to the phone: as the system does for an activity with foreground dispatch
     * on, the tag fills in the dispatch PendingIntent and the (single-top) activity gets it via
     * onNewIntent. Fails if the activity has not enabled foreground dispatch.
     */
    public void tapOn(Activity activity) {
        ShadowNfcAdapter nfc = shadowOf(NfcAdapter.getDefaultAdapter(activity));
        PendingIntent dispatch = nfc.getIntent();
        if (nfc.getEnabledActivity() != activity || nfc.getDisabledActivity() == activity || dispatch == null) {
            throw new IllegalStateException("foreground dispatch is not on for " + activity);
        }
        Intent intent = new Intent(shadowOf(dispatch).getSavedIntent());
        intent.setAction(NfcAdapter.ACTION_TAG_DISCOVERED);
        intent.putExtra(NfcAdapter.EXTRA_TAG, tag());
        intent.putExtra(NfcAdapter.EXTRA_ID, uid);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, intent);
    }

    static NfcVTag inField(Tag tag) throws IOException {
        NfcVTag t = FIELD.get(toHex(tag.getId()));
        if (t == null) {
            throw new IOException("Tag was lost.");
        }
        return t;
    }

    /** ISO 15693 answer: flags byte 00 then data, or 01 and an error code */
    synchronized byte[] answer(byte[] cmd) throws IOException {
        commands.add(cmd.clone());
        boolean addressed = cmd.length >= 2 && (cmd[0] & 0x20) != 0;
        int at = 2;
        if (addressed) {
            if (cmd.length < 10 || !Arrays.equals(Arrays.copyOfRange(cmd, 2, 10), uid)) {
                // another tag's UID: this one stays silent
                throw new IOException("Tag was lost.");
            }
            at = 10;
        }
        switch (cmd[1]) {
            case 0x20: { // read single block
                int block = cmd[at] & 0xFF;
                if (block >= blocks.length) {
                    return new byte[] {0x01, 0x10};
                }
                // The option flag (0x40) is ignored. A real tag would put a block security status
                // byte before the data.
                byte[] resp = new byte[5];
                System.arraycopy(blocks[block], 0, resp, 1, 4);
                return resp;
            }
            case 0x27: // write AFI
                afi = cmd[at] & 0xFF;
                return new byte[] {0x00};
            default:
                return new byte[] {0x01, 0x01};
        }
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return b;
    }

    private static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xFF));
        }
        return sb.toString();
    }
}
