package mmm.slpck.gyeongin.ui.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import mmm.slpck.gyeongin.common.Constants;
import mmm.slpck.gyeongin.ui.main.IntroActivity;
import mmm.slpck.gyeongin.ui.main.MainActivity;
import mmm.slpck.gyeongin.util.CLog;

/**
 * 푸시 알림 터치 시 실행되는 화면 (보이지 않음)
 *
 * It passes the push's extras on and finishes at once. The push's id (Constants.KEY_PUSH_SEQ)
 * "P002" opens PushPreferSeatActivity. Any other push goes to MainActivity, whose "pushGB" check
 * opens the message list: through IntroActivity when the app is not running (this activity is
 * then the root of a new task), directly when it is.
 */
public class PushDummyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        CLog.debug("push extras : " + extras);

        Intent intent = new Intent();
        // The constant comes first in equals, so a push without KEY_PUSH_SEQ falls through to the
        // other branches.
        if (extras != null && Constants.ID_PUSH_PREFER_SEAT.equals(extras.getString(Constants.KEY_PUSH_SEQ))) {
            intent.setClass(this, PushPreferSeatActivity.class);
        } else if (isTaskRoot()) {
            intent.setClass(this, IntroActivity.class);
        } else {
            // Brings the running MainActivity to the front; onNewIntent reads the extras.
            intent.setClass(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        if (extras != null) {
            // Without extras the target opens plainly, with no push to act on.
            intent.putExtras(extras);
        }
        startActivity(intent);
        // Finishing right after the start keeps this invisible screen out of the back stack.
        finish();
    }
}
