// 이 프로젝트의 기기 대역: 휴대폰의 NFC 칩과 태그 사이의 통신(여기서는 쓸 수 없음)을 대신한다.
package devices;

import android.nfc.tech.TagTechnology;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;

/**
 * Robolectric shadow for NfcV's connection: connect, transceive and close live in NfcV's hidden
 * base class BasicTagTechnology, so that class is shadowed. Commands go to the {@link NfcVTag}
 * whose UID the Tag carries. Register with @Config(shadows = ShadowNfcV.class).
 */
@Implements(className = "android.nfc.tech.BasicTagTechnology", isInAndroidSdk = false)
public class ShadowNfcV {

    @RealObject
    private Object realTech;

    private boolean connected;

    @Implementation
    protected void connect() throws IOException {
        NfcVTag.inField(((TagTechnology) realTech).getTag());
        connected = true;
    }

    @Implementation
    protected boolean isConnected() {
        return connected;
    }

    @Implementation
    protected void close() {
        connected = false;
    }

    @Implementation
    protected byte[] transceive(byte[] data, boolean raw) throws IOException {
        if (!connected) {
            throw new IllegalStateException("Call connect() first!");
        }
        // The raw flag is ignored; every command goes straight to the tag's answer.
        return NfcVTag.inField(((TagTechnology) realTech).getTag()).answer(data);
    }
}
