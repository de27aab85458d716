/*
 * Exercises the book screens under Robolectric against a LibraryServer reached over HTTP: search
 * with paging, detail with its holdings and review fragments, the shelf location screen with
 * QR-based "my location", and the saved-books list. Each test signs a user in, starts an activity
 * through Host, and drives it by clicks, by results handed back with receiveResult, and by
 * Host.settle after any server call. Assertions read views, the latest dialog or toast, the URL
 * the WebView last loaded (and the page fetched from it), and the server's BookApi area.
 * Host.noServer cases check that a failed call leaves exactly one dialog showing, the error one.
 */
package mmm.slpck.gyeongin.ui.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import devices.QrCamera;
import mmm.slpck.gyeongin.Host;
import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.ui.common.LibraryColumnView;
import server.BookApi;
import server.LibraryServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Books: search, detail and holdings, reviews, location, my books, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class BookTest {

    /**
     * Set per test; used to read saved-book lists on the server after the app acts.
     */
    private LibraryServer server;

    @Before
    public void setUp() {
        server = Host.server();
        // The default user; tests that need another user's data sign in again over this one.
        Host.signIn("20240001", "김민준", "K");
    }

    /** "프로그래밍" matches 22 books, 20 a page; scrolling to the end loads the last 2; a row opens its detail. */
    @Test
    public void searchPagesAndOpensDetail() {
        Activity search = search("프로그래밍");
        ListView list = search.findViewById(R.id.list_view);
        assertEquals("검색 결과 22건", text(search, R.id.tv_search_result));
        // items() counts data rows only; the first page holds 20 of the 22 matches.
        assertEquals(20, items(list).getCount());
        assertEquals("자바 프로그래밍 입문", text(row(list, 0), R.id.tv_title));
        assertEquals("김도현 | 한빛아카데미, 2021", text(row(list, 0), R.id.tv_descr));

        // Scrolling to the last position makes the list request the next page; after settling it
        // holds 20 + 2 = 22.
        list.setSelection(list.getCount() - 1);
        Host.settle();
        assertEquals(22, items(list).getCount());

        // Position 2 as the ListView counts it; the detail that opens is checked by its title, not
        // by the extras.
        list.performItemClick(null, 2, 2);
        Activity detail = Host.follow(search);
        assertEquals(BookDetailActivity.class, detail.getClass());
        assertEquals("파이썬 프로그래밍 기초", text(detail, R.id.tv_title));
    }

    /** A keyword nothing matches shows the code's empty message; with no server the error dialog shows and loading ends. */
    @Test
    public void searchWithoutMatchOrServer() {
        Activity search = search("없는책이름");
        assertEquals(View.VISIBLE, search.findViewById(R.id.v_empty).getVisibility());
        assertEquals("없는책이름에 대한 검색 결과가 없습니다.", text(search, R.id.tv_search_empty_msg));
        // With no results the count line is gone rather than showing zero.
        assertEquals(View.GONE, search.findViewById(R.id.tv_search_result).getVisibility());

        // From here the server can't be reached, so the second search fails.
        Host.noServer();
        ((EditText) search.findViewById(R.id.et_search)).setText("자바");
        search.findViewById(R.id.btn_search).performClick();
        Host.settle();
        assertEquals(getString(R.string.error_connect_network), dialogText());
        // Exactly one dialog still showing means the loading dialog was dismissed and only the
        // error remains.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }

    /** Holdings with no server: the error dialog shows and loading ends. */
    @Test
    public void detailWithoutServerShowsError() {
        Host.noServer();
        detail("1001", false);
        assertEquals(getString(R.string.error_connect_network), dialogText());
        // As in the search case, only the error dialog is left showing.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }

    /** The copies of book 1001 with branch, location, call number and loan state; "save" adds it to my books. */
    @Test
    public void detailListsCopiesAndSaves() {
        // A user whose saved list, after the save below, holds just 1001.
        Host.signIn("20240002", "이서연", "I");
        Activity detail = detail("1001", false);
        ListView copies = fragment(detail, BookInfoFragment.class).getView().findViewById(R.id.list_view);
        // Book 1001 has three copies; row 0 is on loan and row 1 is available.
        assertEquals(3, copies.getAdapter().getCount());
        View lent = copies.getAdapter().getView(0, null, copies);
        assertEquals("EM000101", text(lent, R.id.tv_barcode));
        assertEquals("중앙도서관 2층 제1자료실", text(lent, R.id.tv_location));
        assertEquals("005.133 김225ㅈ", text(lent, R.id.tv_mark_no));
        assertEquals("대출중", text(lent, R.id.tv_status));
        // The return-day row shows only for a copy on loan; the available one hides it.
        assertEquals(View.VISIBLE, lent.findViewById(R.id.ll_repayment_day).getVisibility());
        View free = copies.getAdapter().getView(1, null, copies);
        assertEquals("대출가능", text(free, R.id.tv_status));
        assertEquals(View.GONE, free.findViewById(R.id.ll_repayment_day).getVisibility());
        assertEquals("인천캠퍼스도서관 1층 종합자료실", text(copies.getAdapter().getView(2, null, copies), R.id.tv_location));

        // ll_my_reg is the save control; success shows a toast and the server records the book.
        detail.findViewById(R.id.ll_my_reg).performClick();
        Host.settle();
        assertEquals(getString(R.string.save_my_book), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(1001), server.area(BookApi.class).myBooks("20240002"));
    }

    /** Saving a book already in my books: the server refuses and its message is shown. */
    @Test
    public void saveTwiceShowsServerMessage() {
        Activity detail = detail("1001", false);
        detail.findViewById(R.id.ll_my_reg).performClick();
        Host.settle();
        // The refusal text comes from the server, shown in a dialog instead of the success toast.
        assertEquals("이미 내 서재에 있는 책입니다.", dialogText());
        // The default user's list is left as it was, 1023 then 1001, with no duplicate added.
        assertEquals(List.of(1023, 1001), server.area(BookApi.class).myBooks("20240001"));
    }

    /** Reviews of 1001 (edit/delete only on one's own); write, edit and delete go to the server and the list reloads. */
    @Test
    public void reviewsWriteEditDelete() {
        // true opens the detail on the review tab.
        Activity detail = detail("1001", true);
        Fragment reviews = fragment(detail, BookReviewFragment.class);
        ListView list = reviews.getView().findViewById(R.id.list_view);
        assertEquals(2, items(list).getCount());
        assertEquals("3장까지 읽었는데 설명이 쉽습니다.", text(row(list, 0), R.id.tv_review));
        // Row 0 belongs to the signed-in user, so only it shows the edit/delete group.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ll_group_edit).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.ll_group_edit).getVisibility());

        // list.findViewById also searches the list's header and footer views, where this write
        // button is found.
        list.findViewById(R.id.tv_btn).performClick();
        // complete() submits on the write screen and hands its result back, which makes the
        // fragment reload.
        complete(detail, Host.follow(detail), "두 번째 읽으니 더 좋습니다.");
        assertEquals(3, items(list).getCount());
        assertEquals("두 번째 읽으니 더 좋습니다.", text(row(list, 0), R.id.tv_review));
        // The new review heads the list, credited to the signed-in name and today's date, so this
        // line depends on the clock.
        assertEquals("김민준 | " + LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy.MM.dd")), text(row(list, 0), R.id.tv_descr));

        row(list, 0).findViewById(R.id.btn_review_edit).performClick();
        // Editing asks for confirmation first; yes() accepts it, and the edit screen opens filled
        // with the old text.
        yes();
        Activity edit = Host.follow(detail);
        assertEquals("두 번째 읽으니 더 좋습니다.", text(edit, R.id.et_review));
        complete(detail, edit, "고친 서평");
        assertEquals("고친 서평", text(row(list, 0), R.id.tv_review));

        row(list, 0).findViewById(R.id.btn_review_delete).performClick();
        // Delete also asks first; after settling the list is back to the two original reviews.
        yes();
        Host.settle();
        assertEquals(2, items(list).getCount());
        assertEquals("3장까지 읽었는데 설명이 쉽습니다.", text(row(list, 0), R.id.tv_review));
    }

    /** Deleting the only review of 1005 empties the list. */
    @Test
    public void deletingTheOnlyReviewEmptiesTheList() {
        // This user wrote the only review of book 1005, so its delete control is shown.
        Host.signIn("P1001", "박지훈", "K");
        Fragment reviews = fragment(detail("1005", true), BookReviewFragment.class);
        ListView list = reviews.getView().findViewById(R.id.list_view);
        assertEquals(1, items(list).getCount());
        row(list, 0).findViewById(R.id.btn_review_delete).performClick();
        yes();
        Host.settle();
        assertEquals(0, items(list).getCount());
        // An emptied list shows the empty view.
        assertEquals(View.VISIBLE, reviews.getView().findViewById(R.id.v_empty).getVisibility());
    }

    /**
     * A copy's location button: shelf text and column view, the map page (and its full-screen
     * detail), then "my location": the scan hands back a QR of that floor and the map reloads with it.
     */
    @Test
    public void locationMapAndMyLocation() throws Exception {
        Activity one = detail("1001", false);
        ListView copies = fragment(one, BookInfoFragment.class).getView().findViewById(R.id.list_view);
        // Row 1 is the available copy, barcode EM000102, as the URL check below confirms.
        copies.getAdapter().getView(1, null, copies).findViewById(R.id.btn_location).performClick();
        Activity location = Host.follow(one);
        assertEquals(BookLocationActivity.class, location.getClass());
        assertEquals("2층 제1자료실 A-01 서가 2번째 기둥 (005.133 김225ㅈ c.2)", text(location, R.id.locationInfo));
        String page = url(location);
        // The map page is the server's location page addressed by barcode.
        assertEquals(server.base() + "/mobile/MA/bookLocationInfoMobile.php?barcodeNO=EM000102", page);
        // The served page marks shelf A01 as holding the book.
        assertTrue(fetch(page).contains("id=\"shelf-A01\" class=\"shelf book\""));

        // The first click shows the column view and relabels the button; the second click toggles
        // it back before the full map opens.
        location.findViewById(R.id.btn_detail).performClick();
        assertEquals(View.VISIBLE, location.findViewById(R.id.libraryColumnView).getVisibility());
        assertEquals("서가보기", text(location, R.id.btn_detail));
        location.findViewById(R.id.btn_detail).performClick();
        location.findViewById(R.id.btn_detail_map).performClick();
        Activity map = Host.follow(location);
        // The full-screen map loads the same page as the embedded one.
        assertEquals(page, url(map));

        scan(location, "LIB-LOC-2F-01");
        // An accepted QR is appended as myLocationQR, and the page then marks both the current
        // place and the book's shelf.
        assertEquals(page + "&myLocationQR=LIB-LOC-2F-01", url(location));
        String here = fetch(url(location));
        assertTrue(here.contains("현재 위치: 2층 엘리베이터 앞"));
        assertTrue(here.contains("id=\"shelf-A01\" class=\"shelf book me\""));
    }

    /** The shelf's columns (6, the book at the 2nd): those after the marked one are drawn as opaque as those before. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void columnsAfterTheMarkedOneAreNotFaded() {
        // Native graphics mode makes draw() write real pixels, so two points can be compared.
        LibraryColumnView view = new LibraryColumnView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 1200, 900);
        // Six columns with index 1 marked, the second column counting from zero.
        view.setColumnData(6, 1);
        Bitmap b = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        // Compared as hex strings so a mismatch shows both ARGB values.
        assertEquals(Integer.toHexString(b.getPixel(200, 500)), Integer.toHexString(b.getPixel(1000, 500)));
    }

    /** A QR of another floor is refused with the server's message and the map keeps no position. */
    @Test
    public void myLocationOfAnotherFloorIsRefused() {
        Activity location = location("EM000102");
        scan(location, "LIB-LOC-3F-01");
        // The server refuses a QR of another floor and its text is shown as given.
        assertEquals("3층 제2자료실의 QR 코드입니다. 자료가 있는 2층 제1자료실에서 다시 찍어 주세요.", dialogText());
        location.findViewById(R.id.btn_detail_map).performClick();
        // The refused QR is not carried into the full-map URL.
        assertFalse(url(Host.follow(location)).contains("myLocationQR"));
    }

    /** Location info and QR check with no server: the error dialog and no spinner; the unchecked QR is not passed on. */
    @Test
    public void locationAndQrCheckWithoutServer() {
        Host.noServer();
        Activity location = location("EM000102");
        // The location request fails first, leaving one dialog showing.
        assertEquals(getString(R.string.error_connect_network), dialogText());
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        scan(location, "LIB-LOC-2F-01");
        // Still one dialog after the scan, so the failed QR check adds no second dialog and leaves
        // no loading one behind.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        location.findViewById(R.id.btn_detail_map).performClick();
        // A QR the server never checked is not passed on to the map.
        assertFalse(url(Host.follow(location)).contains("myLocationQR"));
    }

    /** A shelf without columns hides the column button; an unknown copy shows the server's message in the empty view. */
    @Test
    public void locationWithoutColumnsOrUnknownCopy() {
        Activity incheon = location("EM000103");
        assertEquals("1층 종합자료실 E-01 서가 (005.133 김225ㅈ c.3)", text(incheon, R.id.locationInfo));
        // INVISIBLE rather than GONE, so the button keeps its space in the layout.
        assertEquals(View.INVISIBLE, incheon.findViewById(R.id.btn_detail).getVisibility());

        Activity unknown = location("EM999999");
        // For an unknown barcode the map is hidden and the server's message goes into the empty
        // view.
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.emptyView).getVisibility());
        assertEquals("소장 위치를 찾을 수 없는 자료입니다.", text(unknown, R.id.emptyTextView));
        assertEquals(View.GONE, unknown.findViewById(R.id.mapView).getVisibility());
    }

    /** My books from the search screen; delete removes one on the server; a row opens its detail. */
    @Test
    public void myBooksDeleteAndOpen() {
        Activity search = Host.start(new Intent(RuntimeEnvironment.getApplication(), BookSearchActivity.class));
        search.findViewById(R.id.iv_my_book).performClick();
        Activity mine = Host.follow(search);
        ListView list = mine.findViewById(R.id.list_view);
        // The default user's two saved books; row 0 is 1023, since deleting it leaves only 1001 on
        // the server.
        assertEquals(2, items(list).getCount());
        assertEquals("자료구조", text(row(list, 0), R.id.tv_title));

        row(list, 0).findViewById(R.id.btn_delete).performClick();
        Host.settle();
        assertEquals(getString(R.string.delete_complete), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(1001), server.area(BookApi.class).myBooks("20240001"));
        assertEquals(1, items(list).getCount());

        // The remaining row, book 1001, opens its detail with its three copies.
        list.performItemClick(null, 0, 0);
        Activity detail = Host.follow(mine);
        assertEquals("자바 프로그래밍 입문", text(detail, R.id.tv_title));
        ListView copies = fragment(detail, BookInfoFragment.class).getView().findViewById(R.id.list_view);
        assertEquals(3, copies.getAdapter().getCount());

        // Deleting the last saved book leaves the list empty.
        row(list, 0).findViewById(R.id.btn_delete).performClick();
        Host.settle();
        assertEquals(0, items(list).getCount());
    }

    /**
     * Types the keyword and presses search, then settles so the first page is loaded when it
     * returns.
     */
    private static Activity search(String keyword) {
        Activity search = Host.start(new Intent(RuntimeEnvironment.getApplication(), BookSearchActivity.class));
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        search.findViewById(R.id.btn_search).performClick();
        Host.settle();
        return search;
    }

    /**
     * Title, author and publisher are placeholder extras; tests read the book's data from the
     * loaded screens instead.
     */
    private static Activity detail(String bookId, boolean reviewTab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookTitle", "제목");
        intent.putExtra("author", "저자");
        intent.putExtra("publisher", "발행처");
        // Chooses whether the detail opens on the review tab.
        intent.putExtra("key_review_tab", reviewTab);
        return Host.start(intent);
    }

    /** The location screen as BookInfoFragment opens it for a copy. */
    private static Activity location(String barcode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookLocationActivity.class);
        Bundle b = new Bundle();
        b.putString("bookTitle", "제목");
        b.putString("barcode", barcode);
        b.putString("circulationState", "대출가능");
        // The extras go in as one Bundle, under the keys the location screen reads.
        intent.putExtras(b);
        return Host.start(intent);
    }

    /** "My location": the scan screen opens, the camera (a device) sees the QR, its result goes back to the location screen. */
    private static void scan(Activity location, String qr) {
        // Opens the scan screen and checks it is MyLocationActivity with the expected prompt text.
        location.findViewById(R.id.btn_my_location).performClick();
        Activity scanner = Host.follow(location);
        assertEquals(MyLocationActivity.class, scanner.getClass());
        assertTrue(Host.describe(scanner).contains(getString(R.string.my_book_location)));
        // QrCamera.scan supplies the result intent for the QR, which is delivered to the location
        // screen with RESULT_OK.
        shadowOf(location).receiveResult(scanner.getIntent(), Activity.RESULT_OK, QrCamera.scan(scanner, qr));
        Host.settle();
    }

    /** Types the text on the write screen, completes it, and hands its result back to the detail screen. */
    private static void complete(Activity detail, Activity write, String review) {
        assertEquals(ReviewWriteActivity.class, write.getClass());
        ((EditText) write.findViewById(R.id.et_review)).setText(review);
        // tv_actionbar_right submits; the write screen sends the review and finishes after
        // settling.
        write.findViewById(R.id.tv_actionbar_right).performClick();
        Host.settle();
        assertTrue(write.isFinishing());
        // The write screen's result code and intent are handed back as the detail's
        // onActivityResult would receive them.
        shadowOf(detail).receiveResult(write.getIntent(), shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        Host.settle();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        // Returns the first attached fragment of the type; isInstance is what makes the unchecked
        // cast hold.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        // Fails the test when the activity holds no such fragment.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static ListAdapter items(ListView list) {
        // ListView wraps its adapter in HeaderViewListAdapter only when it has header or footer
        // views, so these lists must have one; the unwrapped count excludes them.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static View row(ListView list, int i) {
        // Builds a fresh view for data index i rather than reading an on-screen child; clicks on
        // it reach the listeners getView attached.
        return items(list).getView(i, null, list);
    }

    private static void yes() {
        // bt_right accepts the latest confirmation dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString();
    }

    private static String url(Activity activity) {
        // All location screens here use the libraryWebView id, the full-screen map included.
        return shadowOf((WebView) activity.findViewById(R.id.libraryWebView)).getLastLoadedUrl();
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            // Same as the room test's fetch; an error status makes getInputStream throw.
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String text(Activity a, int id) {
        // Searches the decor view so views inside fragments are found too.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
