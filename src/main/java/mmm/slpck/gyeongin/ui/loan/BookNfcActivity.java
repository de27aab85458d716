/*
 * Runs the NFC loan of one book. While the activity is in the foreground, tags are routed to it
 * and two data blocks are read to form a book id. The server is then asked for the book's title,
 * and a loan request follows once the user confirms. After the loan succeeds, the tag UID goes to
 * the server and a byte string from the reply is written back to the tag before a completion
 * dialog whose button closes the screen. isCheckingNfc shuts out new tags until a step fails or is
 * cancelled, and requestCount keeps one loading indicator up across chained requests.
 */
package mmm.slpck.gyeongin.ui.loan;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.io.IOException;
import java.math.BigInteger;
import java.util.regex.Pattern;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.NfcTagOffData;
import mmm.slpck.gyeongin.data.json.GetBookInfoData;
import mmm.slpck.gyeongin.data.json.RunChargeData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.parser.XmlParser;
import mmm.slpck.gyeongin.ui.common.ActionBarView;
import mmm.slpck.gyeongin.ui.common.BaseActivity;
import mmm.slpck.gyeongin.ui.dialog.DialogConstant;
import mmm.slpck.gyeongin.ui.dialog.DialogFactory;
import mmm.slpck.gyeongin.ui.dialog.OnDialogEventListener;
import mmm.slpck.gyeongin.util.CLog;
import mmm.slpck.gyeongin.util.Utils;

/**
 * Replies for all URLs arrive through the shared NetworkController listener, so each callback
 * dispatches on the path string.
 */
public class BookNfcActivity extends BaseActivity implements ResponseListener {

    private NfcAdapter nfcAdapter;
    /**
     * Number of requests in flight. It is raised before each request and lowered in every reply
     * branch, and showLoading and hideLoading key off it.
     */
    private int requestCount;
    /**
     * True from a tag's discovery until its flow fails or is cancelled, and while the ID card page
     * is up; while true, new tags are ignored. It is not cleared on success, because that path
     * ends in the dialog that finishes the activity.
     */
    private boolean isCheckingNfc;
    /**
     * Kept from discovery so the tag-off step can send its UID and later write to it.
     */
    private Tag nfcTag;
    private String bookId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_nfc);

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // Without an NFC adapter the listener is never registered and checkNfcSetting does
        // nothing, so the screen stays idle.
        if (nfcAdapter == null) {
            CLog.debug("nfcAdapter is null");
            showToast(R.string.not_support_nfc);
        } else {
            requestCount = 0;
            NetworkController.getInstance().addResponseListener(this);
        }
    }

    @Override
    protected void showLoading() {
        // 첫번째 로딩만 출력함
        if (requestCount == 1) {
            super.showLoading();
        }
    }

    @Override
    protected void hideLoading() {
        // 로딩 제거는 카운트가 0 이하일때만 함
        if (requestCount <= 0) {
            super.hideLoading();
        }
    }

    private void checkNfcSetting() {
        if (nfcAdapter != null) {
            boolean isEnable = nfcAdapter.isEnabled();
            CLog.debug("nfc enable : " + isEnable);

            // Disabled NFC opens a dialog leading to the system settings; onResume checks again
            // after the user comes back.
            if (!isEnable) {
                showNfcSetting();
            } else {
                enableNfc(true);
            }
        }
    }

    private void requestBookInfo(String bookId) {
        requestCount++;
        showLoading();
        NetworkController.getInstance().getBookInfo(bookId);
    }

    private void requestNfcBookLoan() {
        requestCount++;
        showLoading();
        NetworkController.getInstance().setNfcBookLoan(bookId);
    }

    @Deprecated
    private void requestCheckLend(String bookId) {
    }

    private void requestNfcTagOff() {
        requestCount++;
        showLoading();

        // The id bytes are read as unsigned and padded to two hex digits a byte, so a UID whose
        // first byte is 0x80 or more or that starts with zero bytes keeps its full form.
        String tagId = String.format("%0" + nfcTag.getId().length * 2 + "x", new BigInteger(1, nfcTag.getId()));
        // For example, an 8-byte UID builds the format %016x, which gives 16 lowercase hex digits.
        NetworkController.getInstance().setNfcTagOff(tagId);
    }

	@Override
	protected void onStart() {
		super.onStart();
		if (mActionbar != null) {
			mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.book_loan);
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkNfcSetting();
    }

    @Override
    protected void onPause() {
        super.onPause();
        enableNfc(false);
    }

    private void enableNfc(boolean enable) {
        CLog.debug("enableNfc() : " + enable);
        if (nfcAdapter != null) {
            if (enable && nfcAdapter.isEnabled()) {
                // SINGLE_TOP makes a tag arrive through onNewIntent on this instance. With null
                // filters and tech lists, the system dispatches any tag as ACTION_TAG_DISCOVERED.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass())
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
                nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
            } else {
                // Foreground dispatch has to be turned off before the activity leaves the
                // foreground, which onPause does through this branch.
                nfcAdapter.disableForegroundDispatch(this);
            }
        }
    }

    private void transceiveNfcTag(String tagOff) {
        try {
            // The server string is converted with Utils.toByteArray and sent to the tag in one
            // transceive. Any failure is only logged, and the caller shows the completion dialog
            // either way.
            byte[] byteDatas = Utils.toByteArray(tagOff);
            if (tagOff != null && nfcTag != null) {
                NfcV nfcv = NfcV.get(nfcTag);
                if (nfcv != null) {
                    try {
                        nfcv.connect();
                        nfcv.transceive(byteDatas);
                    } finally {
                        nfcv.close();
                    }
                }
            }
        } catch (Exception e) {
            CLog.error("Exception: " + e.getMessage());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        CLog.debug("onNewIntent() intent action : " + intent.getAction());
        CLog.debug("onNewIntent() isCheckingNfc : " + isCheckingNfc);

        StringBuffer sb = new StringBuffer();
        sb.append("isCheckingNfc : " + isCheckingNfc).append("\n");

        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
            // Only one tag is handled at a time; taps during a running flow are dropped without
            // notice.
            if (isCheckingNfc) {
                return;
            }
            isCheckingNfc = true;
            getTagInfo(intent);
        }
    }

    private void getTagInfo(Intent intent) {
        nfcTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

        CLog.debug("getTagInfo() tag : " + nfcTag);

        String tagInfo = "";

        if (nfcTag != null) {
            CLog.debug("getTagInfo() tagId : " + nfcTag.getId());

            // read 1 and 2 block
            for (int i = 1; i <= 2; i++) {
                try {
                    byte[] data = read(nfcTag, i);
                    String blockStr = new String(data, "UTF-8");
                    blockStr = blockStr.substring(1, blockStr.length());
                    CLog.debug("getTagInfo() block[" + i + "] : " + blockStr);
                    tagInfo += blockStr;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }

        bookId = tagInfo;

        // An empty id, for example when block 1 cannot be read, shows the error toast and frees
        // the screen for the next tag.
        if (!TextUtils.isEmpty(bookId)) {
            requestBookInfo(bookId);
        } else {
            isCheckingNfc = false;
            Toast.makeText(this, "Error : [" + bookId + "]", Toast.LENGTH_SHORT).show();
        }
    }

    private byte[] read(Tag tag, int blockIndex) {
        if (tag != null) {
            byte[] uid = tag.getId();
            // The command is two fixed leading bytes, then the tag UID, then the block index; an
            // 8-byte UID gives an 11-byte command.
            byte[] cmd = new byte[uid.length + 3];

            cmd[0] = 0x20;
            cmd[1] = 0x20;
            System.arraycopy(uid, 0, cmd, 2, uid.length);
            cmd[uid.length + 2] = (byte) blockIndex;

            try {
                CLog.debug("Reading block " + blockIndex + ", cmd:[" + getHexString(cmd) + "]");
            } catch (Exception e) {
                e.printStackTrace();
            }

            NfcV nfcv = NfcV.get(tag);
            if (nfcv != null) {
                try {
                    nfcv.connect();
                    // Returns the tag's raw reply. On an IOException the connection is still
                    // closed and the method falls through to return null.
                    return nfcv.transceive(cmd);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        nfcv.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    private String getHexString(byte[] bytes) throws Exception {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking to 0..255 keeps the sign out of the high-nibble shift; for example, byte
            // 0x2F becomes "2F".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }

        return new String(hexChars);
    }

    private boolean isPattenBookId(String bookId) {
        String pattern = "[0-9]{7}";
        return Pattern.compile(pattern).matcher(bookId).matches();
    }

    @Override
    public void onResponseSuccess(String url, String response) {
        if (isFinishing()) {
            return;
        }

        // /RunCharge.asp answers the loan request sent after the user confirmed in showBookLoan.
        if ("/RunCharge.asp".equals(url)) {
            Gson gson = new Gson();
            RunChargeData data = gson.fromJson(response, RunChargeData.class);
            // A null parse result is reported as a network error and frees the screen for the
            // next tag.
            if (data != null) {
                if (data.success) {
                    // requestNfcTagOff raises the count from 1 to 2 before the decrement below
                    // brings it back to 1. The loading shown for the loan request therefore stays
                    // up until the tag-off reply brings the count to 0.
                    requestNfcTagOff();
                } else {
                    showOneBtnDialog(data.message);
                    isCheckingNfc = false;
                }
            } else {
                showOneBtnDialog(R.string.error_connect_network);
                isCheckingNfc = false;
            }
            requestCount--;
            hideLoading();

        } else if ("/GetBookInfo.asp".equals(url)) {
            Gson gson = new Gson();

            GetBookInfoData data = gson.fromJson(response, GetBookInfoData.class);
            if (data != null) {
                if (data.success) {
                    // A success reply without book data is handled like a network error.
                    if (data.data != null) {
                        String id = "" + data.data.id;
                        showBookLoan(data.data.title, id);
                    } else {
                        showOneBtnDialog(R.string.error_connect_network);
                        isCheckingNfc = false;
                    }
                } else {
                     showOneBtnDialog(data.message);
                    isCheckingNfc = false;
                }
            } else {
                showOneBtnDialog(R.string.error_connect_network);
                isCheckingNfc = false;
            }
            requestCount--;
            hideLoading();

        } else if ("/tagInfo.php".equals(url)) {
            // The tag is written only for result code "0". The completion dialog follows any
            // reply, because this request is sent only after /RunCharge.asp reported success.
            NfcTagOffData tagOffData = XmlParser.getParsingData(url, response, NfcTagOffData.class);

            if ("0".equals(tagOffData.getResultCd())) {
                transceiveNfcTag(tagOffData.getTagSecure());
            }

            requestCount--;
            hideLoading();
            showCompleteBookLoan();
        }
    }

    @Override
    public void onResponseError(String url, VolleyError error) {
        if (isFinishing()) {
            return;
        }

        if ("/RunCharge.asp".equals(url)) {
            showOneBtnDialog(R.string.error_connect_network);
            requestCount--;
            hideLoading();
            isCheckingNfc = false;
        } else if ("/GetBookInfo.asp".equals(url)) {
            showOneBtnDialog(R.string.error_connect_network);
            requestCount--;
            hideLoading();
            isCheckingNfc = false;
        } else if ("/tagInfo.php".equals(url)) {
            requestCount--;
            hideLoading();
            showCompleteBookLoan();
        }
    }

    private void showNfcSetting() {
        OnDialogEventListener listener = new OnDialogEventListener() {
            @Override
            public void onDialogButtonClick(int which, int buttonId, Object extra) {
                // The right button is confirm. API 17 and later open the NFC settings page, and
                // older versions open the wireless settings; cancel closes the screen.
                if (buttonId == DialogConstant.BUTTON_RIGHT) {

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                        startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                    } else {
                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                } else {
                    finish();
                }
            }
        };

        DialogFactory.newTwoButtonDialog(this, getString(R.string.nfc_setting_on), R.string.cancel, R.string.confirm,
                listener).show();
    }

    private void showBookLoan(String title, final String id) {
        OnDialogEventListener listener = new OnDialogEventListener() {
            @Override
            public void onDialogButtonClick(int which, int buttonId, Object extra) {
                // Confirm sends the loan request; cancel frees the screen for the next tag.
                if (buttonId == DialogConstant.BUTTON_RIGHT) {
                    requestNfcBookLoan();
                } else {
                    isCheckingNfc = false;
                }
            }
        };

        DialogFactory.newTwoButtonDialog(this, String.format(getString(R.string.would_you_book_loan), title), listener)
                .show();
    }

    private void showCompleteBookLoan() {
        OnDialogEventListener listener = new OnDialogEventListener() {
            @Override
            public void onDialogButtonClick(int dialogId, int buttonId, Object data) {
                // Any button finishes the activity, which ends the flow while isCheckingNfc is
                // still set.
                finish();
            }

        };

        DialogFactory.newOneButtonDialog(this, getString(R.string.book_loan_complete), listener).show();
    }

    @Override
    protected void addIdCardPage() {
        // 회원증 페이지가 표시되는 동안 NFC 태그 처리 중지
        isCheckingNfc = true;

        super.addIdCardPage();
    }

    @Override
    protected void removeIdCardPage() {
        // 회원증 페이지가 닫히면 NFC 태그 처리 재개
        isCheckingNfc = false;

        super.removeIdCardPage();
    }

}
