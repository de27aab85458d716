/*
 * Registers this device's refreshed push token with the service server. onTokenRefresh reads the
 * current token and passes it on. The token is sent only when a user id is stored and the token is
 * non-empty and differs from the last one saved. Saving happens in the success callback, so
 * Preference holds the last token the server accepted.
 */
package mmm.slpck.gyeongin.gcm;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.preference.Preference;
import mmm.slpck.gyeongin.util.CLog;

/**
 * 단말기 토큰 변경을 위한 처리를 담당하는 클래스
 * 토큰을 변경된 경우 서비스 서버에 등록하는 역할을 담당
 *
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        CLog.debug("onTokenRefresh() token : " + token);
        registerPushToken(token);
    }

    private void registerPushToken(final String token) {
        final Preference preference = Preference.getInstance(getApplicationContext());
        String userId = preference.getUserId();
        // With no stored user id there is no account to tie the token to, so nothing is sent or
        // saved.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        String registerPushToken = preference.getRegisterPushToken();
        // For example, a saved "abc" and a new "abc" send nothing, while a new "abd" is sent.
        if (!TextUtils.isEmpty(token) && !TextUtils.equals(registerPushToken, token)) {
            NetworkController.getInstance().addResponseListener(new ResponseListener() {
                @Override
                public void onResponseSuccess(String tag, String response) {
                    CLog.debug("Success to register token: " + token);
                    // Saving only on success leaves the old value after a failure, so a later
                    // refresh with the same token is sent again.
                    preference.setRegisterPushToken(token);
                }

                @Override
                public void onResponseError(String tag, VolleyError error) {
                    CLog.debug("Failed to register token: " + token);
                }
            });
            NetworkController.getInstance().registerPushKey(userId, token);
        }

    }
}
