/*
 * Robolectric tests drive the notice list and its detail screen against the server set up by
 * Host.server(). The first test reads rows straight from the list adapter, clicks the first one
 * and checks the title, date and HTML body on the detail activity that Host.follow returns. The
 * second test runs both screens through a full lifecycle. It then reads the private listener list
 * of the NetworkController singleton by reflection to check that neither destroyed activity is
 * still registered.
 */
package mmm.slpck.gyeongin.ui.notice;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

import mmm.slpck.gyeongin.Host;
import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.VolleyManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** NoticeList (/noticeList.php) → NoticeDetailView (/noticeDetailView.php). */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /**
     * Resolved once per test instance; it is the context every Intent in this class is built from.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Callers must pass a root that contains a TextView with this id; otherwise the cast or the
     * lookup fails the test.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listOpensDetailWithTitleDateAndBody() {
        Host.server();
        Activity list = Host.start(new Intent(app, NoticeList.class));

        ListView lv = list.findViewById(R.id.noti_list);
        assertEquals(3, lv.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row from the adapter. This works even
        // when the ListView has not laid out any children, and the same view is reused as the
        // clicked item below.
        View first = lv.getAdapter().getView(0, null, lv);
        assertEquals("도서관 시스템 점검 안내", text(first, R.id.noti_contents));
        assertEquals("2024.03.18", text(first, R.id.tv_descr));

        lv.performItemClick(first, 0, 0);
        // The detail assertions run on whatever activity Host.follow returns for the list, so the
        // class check comes first.
        Activity detail = Host.follow(list);

        assertEquals(NoticeDetailView.class, detail.getClass());
        // The helper takes a View, so the activity's decor view serves as the root for the title
        // and date lookups.
        assertEquals("도서관 시스템 점검 안내", text(detail.getWindow().getDecorView(), R.id.noti_title));
        assertEquals("2024.03.18", text(detail.getWindow().getDecorView(), R.id.noti_reg_date));
        WebView web = detail.findViewById(R.id.noti_contens);
        // Robolectric records the last loadDataWithBaseURL call. Only containment is checked
        // because the body sentence sits inside the HTML that the screen loads.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("시스템 점검으로 좌석 배정이 중단됩니다."));
    }

    /** Closed notice screens are no longer among the shared controller's listeners. */
    @Test
    public void closedScreensStopListening() throws Exception {
        Host.server();
        // Opens the detail screen directly, with a content id and a type code, rather than from a
        // list tap.
        Intent open = new Intent(app, NoticeDetailView.class).putExtra("content_id", "101").putExtra("gubun", "N");
        ActivityController<NoticeList> list = Robolectric.buildActivity(NoticeList.class).setup();
        ActivityController<NoticeDetailView> detail = Robolectric.buildActivity(NoticeDetailView.class, open).setup();
        // Each screen goes through pause, stop and destroy, so listener removal in any of those
        // callbacks has run before the list is read.
        list.pause().stop().destroy();
        detail.pause().stop().destroy();

        // The field is declared on VolleyManager but read from the NetworkController instance.
        // Field.get would throw unless that instance is a VolleyManager.
        Field f = VolleyManager.class.getDeclaredField("mResponseListeners");
        f.setAccessible(true);
        List<?> listeners = (List<?>) f.get(NetworkController.getInstance());
        assertFalse(listeners.contains(list.get()));
        assertFalse(listeners.contains(detail.get()));
    }
}
