/*
 * Covers the memo boards: the menu, NormalBoardActivity with server search and keyword highlight,
 * LostBoardActivity's two tabs, GroupBoardActivity, and ReviewWriteActivity in memo mode as the
 * one writer. Rows are built straight from the ListView's adapter, with a header adapter
 * unwrapped, so every row counts even when it is off screen. write completes the writer, then
 * hands its result to the board with receiveResult, after which the board reloads. The server is
 * changed through the app, except for paging, which posts straight to the Host server's base URL.
 */
package mmm.slpck.gyeongin.ui.memo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mmm.slpck.gyeongin.Host;
import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.ui.common.ActionBarView;
import mmm.slpck.gyeongin.ui.common.TabPagerAdapter;
import mmm.slpck.gyeongin.ui.search.ReviewWriteActivity;
import server.LibraryServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemoBoardTest {

    private LibraryServer server;

    @Before
    public void setUp() {
        // Every test runs as 20240001, the author whose memo the normal board lets them delete.
        server = Host.server();
        Host.signIn("20240001", "김민준", "K");
    }

    /** /memoMain.php lights the lost-and-found (L) and group (G) rows, not the normal one; each row opens its board. */
    @Test
    public void menuShowsNewMarksAndOpensBoards() {
        Activity menu = Host.start(new Intent(RuntimeEnvironment.getApplication(), MemoBoardActivity.class));
        ListView lv = menu.findViewById(R.id.list_view);
        assertEquals(Arrays.asList("일반 게시판", "분실물 게시판", "그룹 게시판"), texts(lv, R.id.tv_title));
        // One flag per row, true where the new mark is visible, in menu order.
        List<Boolean> marks = new ArrayList<>();
        for (View row : rows(lv)) {
            marks.add(row.findViewById(R.id.iv_new).getVisibility() == View.VISIBLE);
        }
        assertEquals(Arrays.asList(false, true, true), marks);

        // click follows from the menu each time, so the menu stays open and one screen is opened
        // per row.
        assertEquals(LostBoardActivity.class, click(lv, 1).getClass());
        assertEquals(GroupBoardActivity.class, click(lv, 2).getClass());
        Activity normal = click(lv, 0);
        assertEquals(NormalBoardActivity.class, normal.getClass());
        // The normal board starts with four memos.
        assertEquals(4, texts(normal.findViewById(R.id.list_view), R.id.tv_memo).size());
    }

    /** Normal board lists newest first, searches on the server with highlight, deletes own memo, writes a new one. */
    @Test
    public void normalBoardSearchDeleteWrite() {
        Activity board = normalBoard();
        ListView lv = board.findViewById(R.id.list_view);
        assertEquals(Arrays.asList("시험 기간 24시간 운영은 언제부터인가요?", "자바 프로그래밍 스터디 같이 하실 분 구합니다.",
                "다음 주 도서관 이용 교육 신청은 안내데스크에서 받습니다.", "제1열람실 창가 쪽 콘센트 자리를 늘려 주세요."),
                texts(lv, R.id.tv_memo));
        // Rows are rebuilt on each call, which is cheap here and keeps every check on fresh
        // adapter views.
        List<Integer> withDelete = new ArrayList<>();
        for (int i = 0; i < rows(lv).size(); i++) {
            if (rows(lv).get(i).findViewById(R.id.btn_memo_action).getVisibility() == View.VISIBLE) {
                withDelete.add(i);
            }
        }
        // Only the second row offers the action button, the user's own memo.
        assertEquals(Arrays.asList(1), withDelete);

        search(board, "스터디");
        assertEquals(Arrays.asList("자바 프로그래밍 스터디 같이 하실 분 구합니다."), texts(lv, R.id.tv_memo));
        // The shown text is a Spanned; at to at + 3 covers the three characters of 스터디.
        Spanned shown = (Spanned) ((TextView) rows(lv).get(0).findViewById(R.id.tv_memo)).getText();
        int at = shown.toString().indexOf("스터디");
        assertEquals(1, shown.getSpans(at, at + 3, StyleSpan.class).length);
        // Exactly one StyleSpan covers the keyword, and none falls before it.
        assertEquals(0, shown.getSpans(0, at, StyleSpan.class).length);

        rows(lv).get(0).findViewById(R.id.btn_memo_action).performClick();
        dialogButton(R.id.bt_right);
        Host.settle();
        // Deleting the only search hit leaves the filtered list empty.
        assertEquals(0, texts(lv, R.id.tv_memo).size());

        write(board, "제2열람실 의자 하나가 부서졌어요.");
        // After writing, the search field is cleared and the full list reloads with the new memo
        // first and the deleted one gone.
        assertEquals("", ((EditText) board.findViewById(R.id.et_search)).getText().toString());
        assertEquals(Arrays.asList("제2열람실 의자 하나가 부서졌어요.", "시험 기간 24시간 운영은 언제부터인가요?",
                "다음 주 도서관 이용 교육 신청은 안내데스크에서 받습니다.", "제1열람실 창가 쪽 콘센트 자리를 늘려 주세요."),
                texts(lv, R.id.tv_memo));
    }

    /** Tab L loads at once, tab F when selected; writing from tab F lands on board F and reloads that tab. */
    @Test
    public void lostBoardTabsAndWriteToSelectedTab() {
        Activity lost = Host.start(new Intent(RuntimeEnvironment.getApplication(), LostBoardActivity.class));
        // getItems lists the tab fragments in tab order: index 0 is board L and index 1 is board
        // F.
        List<Fragment> tabs = ((TabPagerAdapter) ((ViewPager) lost.findViewById(R.id.pager)).getAdapter()).getItems();
        ListView lTab = tabList(tabs, 0);
        assertEquals(Arrays.asList("노트북열람실에서 회색 필통을 잃어버렸습니다. 보신 분 연락 주세요."), texts(lTab, R.id.tv_memo));

        ((TabLayout) lost.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab F loads only once it is selected, so the test settles before reading it.
        Host.settle();
        ListView fTab = tabList(tabs, 1);
        assertEquals(Arrays.asList("제1열람실에서 검은색 우산을 주웠습니다. 안내데스크에 맡겼어요."), texts(fTab, R.id.tv_memo));

        // Writing while tab F is selected sends the memo to board F.
        write(lost, "열람실 입구에서 학생증을 주웠습니다.");
        assertEquals("열람실 입구에서 학생증을 주웠습니다.", texts(fTab, R.id.tv_memo).get(0));
        // Tab F now has 2 memos, while tab L keeps its 1 because only the selected tab reloads.
        assertEquals(2, texts(fTab, R.id.tv_memo).size());
        assertEquals(1, texts(lTab, R.id.tv_memo).size());
    }

    /** The user's groups (new mark on the one with a recent memo), create one, open a group, write and delete in it. */
    @Test
    public void groupBoardsCreateOpenWriteDelete() {
        Activity groups = Host.start(new Intent(RuntimeEnvironment.getApplication(), GroupBoardActivity.class));
        ListView lv = groups.findViewById(R.id.list_view);
        assertEquals(Arrays.asList("졸업 프로젝트", "자바 스터디"), texts(lv, R.id.tv_title));
        assertEquals(View.VISIBLE, rows(lv).get(1).findViewById(R.id.iv_new).getVisibility());
        // Only the second group has a recent memo, so only its row shows the new mark.
        assertEquals(View.GONE, rows(lv).get(0).findViewById(R.id.iv_new).getVisibility());

        createGroup(groups, "알고리즘 모임");
        // A new group is listed first.
        assertEquals(Arrays.asList("알고리즘 모임", "졸업 프로젝트", "자바 스터디"), texts(lv, R.id.tv_title));

        // The new first row shifts 자바 스터디 to index 2; a group opens in NormalBoardActivity.
        Activity group = click(lv, 2);
        assertEquals(NormalBoardActivity.class, group.getClass());
        ListView memos = group.findViewById(R.id.list_view);
        assertEquals(Arrays.asList("3장 연습문제 풀이 올렸습니다.", "다음 모임은 목요일 저녁 7시 G201입니다."), texts(memos, R.id.tv_memo));

        write(group, "4장은 제가 정리하겠습니다.");
        assertEquals("4장은 제가 정리하겠습니다.", texts(memos, R.id.tv_memo).get(0));
        rows(memos).get(0).findViewById(R.id.btn_memo_action).performClick();
        dialogButton(R.id.bt_right);
        Host.settle();
        // Writing one memo and deleting it leaves the group's 2 memos.
        assertEquals(2, texts(memos, R.id.tv_memo).size());
    }

    /** A failed list shows the error dialog and the empty view; a search without hits names the keyword. */
    @Test
    public void failedListAndEmptySearchShowEmptyView() {
        // noServer is set before the board starts, so its first list request fails.
        Host.noServer();
        Activity board = normalBoard();
        assertEquals(board.getString(R.string.error_connect_network), dialogText());
        assertEquals(View.VISIBLE, board.findViewById(R.id.v_empty).getVisibility());
        assertEquals(board.getString(R.string.no_write_memo), emptyMsg(board));

        // Points app.server back at the Host server's base, so the same screen's next request
        // reaches it.
        System.setProperty("app.server", server.base());
        search(board, "없는말");
        assertEquals(View.VISIBLE, board.findViewById(R.id.v_empty).getVisibility());
        // A search with no hits names the keyword in the empty message.
        assertEquals("없는말에 대한 검색 결과가 없습니다.", emptyMsg(board));
    }

    /** Empty text is not sent; a group name the user already has is refused with the server's message. */
    @Test
    public void emptyMemoNotSentAndDuplicateGroupRefused() {
        Activity board = normalBoard();
        board.findViewById(R.id.fab_write).performClick();
        Activity writer = Host.follow(board);
        // The dialog shown last before completing, used to prove that completing opens none.
        Dialog before = ShadowDialog.getLatestDialog();
        ((ReviewWriteActivity) writer).onActionBarClick(ActionBarView.ACTION_EVENT_RIGHT);
        Host.settle();
        assertFalse(writer.isFinishing());
        // Empty text is caught before sending: the writer stays open and no new dialog appears.
        assertSame(before, ShadowDialog.getLatestDialog());

        Activity groups = Host.start(new Intent(RuntimeEnvironment.getApplication(), GroupBoardActivity.class));
        createGroup(groups, "자바 스터디");
        assertEquals("같은 이름의 그룹 게시판이 이미 있습니다.", dialogText());
        // The duplicate is refused with the server's message, and the list keeps its 2 groups.
        assertEquals(2, texts(groups.findViewById(R.id.list_view), R.id.tv_title).size());
    }

    /** The write screen in memo mode without a memo type: complete sends it and shows the refusal, no crash. */
    @Test
    public void memoWithoutTypeDoesNotCrash() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewWriteActivity.class);
        // Memo mode without key_memo_type: the request is still sent.
        intent.putExtra("key_write_type", "value_write_memo");
        Activity writer = Host.start(intent);
        ((EditText) writer.findViewById(R.id.et_review)).setText("메모");
        ((ReviewWriteActivity) writer).onActionBarClick(ActionBarView.ACTION_EVENT_RIGHT);
        Host.settle();
        assertFalse(writer.isFinishing());
        // The writer shows error_connect_network and stays open instead of crashing.
        assertEquals(writer.getString(R.string.error_connect_network), dialogText());
    }

    /** Paging: with 101 memos page 1 holds 100; when the list's end shows (here at once) the scroll listener loads the 101st, once. */
    @Test
    public void reachingTheListEndLoadsTheNextPage() throws Exception {
        // 97 memos posted as 20240002 on board N plus the board's 4 make 101, so page 1 cannot
        // hold them all.
        for (int i = 1; i <= 97; i++) {
            post("/mobile/MA/writeMemo.php", "userID=20240002&memoGB=N&contents=" + URLEncoder.encode("글 " + i, "UTF-8"));
        }
        Activity board = normalBoard();
        List<String> memos = texts(board.findViewById(R.id.list_view), R.id.tv_memo);
        // texts walks every adapter row, so 101 means the second page was appended.
        assertEquals(101, memos.size());
        assertEquals("글 97", memos.get(0));
        // Newest first puts 글 97 at index 0 and the oldest starting memo at index 100.
        assertEquals("제1열람실 창가 쪽 콘센트 자리를 늘려 주세요.", memos.get(100));
    }

    /** Recreated (e.g. turned), the board holds its one list, and a search reaches the list shown. */
    @Test
    public void recreatedBoardKeepsOneList() {
        // Built from the same intent so the recreated board still gets its memo type and title.
        ActivityController<NormalBoardActivity> c = Robolectric.buildActivity(NormalBoardActivity.class, normalBoardIntent()).setup();
        Host.settle();
        c.recreate();
        Host.settle();
        // One fragment after recreate means the list was not added a second time.
        assertEquals(1, c.get().getSupportFragmentManager().getFragments().size());
        search(c.get(), "스터디");
        // The hit must appear in the list that is on screen, not in one left from before recreate.
        assertEquals(Arrays.asList("자바 프로그래밍 스터디 같이 하실 분 구합니다."), texts(c.get().findViewById(R.id.list_view), R.id.tv_memo));
    }

    // ── helpers ──

    private static Intent normalBoardIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NormalBoardActivity.class);
        intent.putExtra("key_memo_type", "N");
        intent.putExtra("key_title", "일반 게시판");
        return intent;
    }

    private Activity normalBoard() {
        return Host.start(normalBoardIntent());
    }

    private static ListAdapter inner(ListView lv) {
        ListAdapter a = lv.getAdapter();
        // Unwraps a HeaderViewListAdapter so counts and indexes leave out headers; any other
        // adapter is used as is.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static List<View> rows(ListView lv) {
        List<View> rows = new ArrayList<>();
        ListAdapter a = inner(lv);
        for (int i = 0; i < a.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, so rows follow the adapter's
            // data rather than the laid-out views.
            rows.add(a.getView(i, null, lv));
        }
        return rows;
    }

    private static List<String> texts(ListView lv, int id) {
        List<String> out = new ArrayList<>();
        for (View row : rows(lv)) {
            out.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Taps the adapter row at index (after any header) and follows the screen it opens. */
    private static Activity click(ListView lv, int index) {
        // Adds the header count: with one header, index 0 is clicked as position 1.
        int pos = index + lv.getHeaderViewsCount();
        lv.performItemClick(rows(lv).get(index), pos, pos);
        // Follows from the list's own activity, the screen that started the next one.
        return Host.follow((Activity) lv.getContext());
    }

    private static ListView tabList(List<Fragment> tabs, int i) {
        // Needs the tab's fragment view to exist, which for tab F is only after it has been
        // selected.
        return tabs.get(i).getView().findViewById(R.id.list_view);
    }

    private static void search(Activity board, String keyword) {
        ((EditText) board.findViewById(R.id.et_search)).setText(keyword);
        board.findViewById(R.id.btn_search).performClick();
        Host.settle();
    }

    /** Write button → ReviewWriteActivity in memo mode → complete → its result back to the board. */
    private static void write(Activity board, String text) {
        board.findViewById(R.id.fab_write).performClick();
        Activity writer = Host.follow(board);
        assertEquals(ReviewWriteActivity.class, writer.getClass());
        ((EditText) writer.findViewById(R.id.et_review)).setText(text);
        ((ReviewWriteActivity) writer).onActionBarClick(ActionBarView.ACTION_EVENT_RIGHT);
        Host.settle();
        // Fails here if the writer refused the text, since only a completed write finishes it.
        assertTrue(writer.isFinishing());
        // Hands the board the writer's result code with no data, as if the activity result had
        // come back.
        shadowOf(board).receiveResult(writer.getIntent(), shadowOf(writer).getResultCode(), null);
        Host.settle();
    }

    private static void createGroup(Activity groups, String name) {
        // tv_btn opens the dialog that asks for the group name.
        groups.findViewById(R.id.tv_btn).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input)).setText(name);
        dialogButton(R.id.bt_right);
        Host.settle();
    }

    private static void dialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(R.id.tv_message)).getText().toString();
    }

    private static String emptyMsg(Activity board) {
        return ((TextView) board.findViewById(R.id.tv_search_empty_msg)).getText().toString();
    }

    private void post(String path, String body) throws Exception {
        // Goes straight to the Host server's base URL, not through the app, to add data before the
        // board starts.
        HttpURLConnection c = (HttpURLConnection) new URL(server.base() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        // Requires a 200 answer, then closes the response stream to finish the exchange.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }
}
