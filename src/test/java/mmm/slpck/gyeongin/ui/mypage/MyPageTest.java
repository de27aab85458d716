/*
 * Checks the two tabs of MyPageActivity against the LibraryServer: the study tab's bar chart and
 * time labels, and the book tab's loan counts, year picker, extension dialog and link to review
 * writing. Study expectations come from reading the server's /myPageStudy.php reply directly. The
 * test compares it with the chart's entries and with the texts the chart draws on a recording
 * canvas. Book expectations come from the server's LoanApi loans, and some tests change those Loan
 * objects in place to make the server answer differently. setUp takes the server before each test.
 */
package mmm.slpck.gyeongin.ui.mypage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mmm.slpck.gyeongin.Host;
import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.ui.search.ReviewWriteActivity;
import server.LibraryServer;
import server.LoanApi;
import server.SeatApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** StudyFragment chart, BookFragment loans (MyPageActivity, started by the host). */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

    /**
     * The server handle from setUp, used to read and alter the loan and seat data the screen
     * shows.
     */
    private LibraryServer server;

    @Before
    public void setUp() {
        server = Host.server();
    }

    /**
     * Signs the user in, then starts MyPageActivity and returns the started screen for reading
     * views.
     */
    private Activity myPage(String userId, String name) {
        Host.signIn(userId, name, "K");
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), MyPageActivity.class));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString();
    }

    /**
     * Clicks a button of the newest dialog and settles, so any request the click sends is answered
     * before the next check.
     */
    private static void press(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        Host.settle();
    }

    /** The /myPageStudy.php reply as the app receives it */
    private String studyXml(String userId) throws Exception {
        // Uses the same path and form field as the app's request, so the test sees the months the
        // chart was built from. The body is read whole as UTF-8.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/mobile/MA/myPageStudy.php").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("userID=" + userId).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void studyChartPlotsTheServersMonthlyTime() throws Exception {
        Activity page = myPage("20240001", "김민준");
        assertEquals(MyPageActivity.class, page.getClass());

        List<String> times = new ArrayList<>();
        // Each match is one month entry: group 1 is the year, group 2 the month, group 3 the h:mm
        // time text. Matches come in the reply's order, which the bar check below expects to be
        // oldest first.
        Matcher m = Pattern.compile("<useYear>(\\d+)</useYear>\\s*<useMonth>(\\d+)</useMonth>\\s*<useTime>([^<]*)</useTime>")
                .matcher(studyXml("20240001"));
        String thisMonth = null;
        while (m.find()) {
            times.add(m.group(3));
            // Remembers the current month's entry. If the reply has none, thisMonth stays null and
            // the split further down throws.
            if (YearMonth.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))).equals(YearMonth.now())) {
                thisMonth = m.group(3);
            }
        }
        assertEquals(12, times.size());

        BarChart chart = page.findViewById(R.id.chart);
        // Gathers the entries of all data sets by x value, so the check does not depend on how the
        // chart splits bars among sets. The TreeMap also keeps them ordered by x.
        TreeMap<Float, Float> bars = new TreeMap<>();
        for (IBarDataSet set : chart.getData().getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                bars.put(e.getX(), e.getY());
            }
        }
        assertEquals(12, bars.size());
        boolean padded = false;
        for (int i = 0; i < 12; i++) {
            String[] hm = times.get(i).split(":");
            // Converts minutes to hundredths of an hour with integer division: 5 minutes gives 500
            // / 60 = 8, so 3:05 is expected as 3.08.
            int hundredths = Integer.parseInt(hm[1]) * 100 / 60;
            // Only 1 to 5 minutes give a one-digit value (6 minutes already gives 10). The flag
            // makes sure the data holds such a month, so the 3.08 case is really exercised.
            padded |= hundredths > 0 && hundredths < 10;
            // oldest month at x = 1; 3:05 plots as 3.08
            assertEquals(times.get(i), Integer.parseInt(hm[0]) + hundredths / 100f, bars.get(i + 1f), 0.001f);
        }
        assertTrue("data has a month of h:0x minutes", padded);
        String[] now = thisMonth.split(":");
        // Integer parsing drops leading zeros, so 3:05 is expected on the label as 3 hours and 5
        // minutes.
        assertEquals(Integer.parseInt(now[0]) + "시간 " + Integer.parseInt(now[1]) + "분", text(page, R.id.tv_month_time));

        // the labels drawn through the app's formatters: this month under the last bar, the top hour beside them
        List<String> drawn = drawn(chart);
        // Gives the label color as the hex of its ARGB int, the same form drawn() records from
        // each Paint.
        String color = " " + Integer.toHexString(page.getColor(R.color.color_5b5c60));
        assertTrue(drawn.toString(), drawn.contains("CENTER " + LocalDate.now().getMonthValue() + color));
        // The top y label is the app's YAxisValueFormatter applied to the tallest bar, with no
        // axis passed.
        String top = new YAxisValueFormatter().getFormattedValue(Collections.max(bars.values()), null);
        assertTrue(drawn.toString(), drawn.contains("RIGHT " + top + color));
    }

    /** Texts drawn on the chart, each as "align text color", in drawing order (x labels left to right) */
    private static List<String> drawn(BarChart chart) {
        List<String> drawn = new ArrayList<>();
        // The bitmap takes the chart's laid-out size, and Bitmap.createBitmap rejects a zero width
        // or height, so the chart must be measured first. Only this drawText overload is
        // overridden, so text drawn through other overloads is not recorded.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(paint.getTextAlign() + " " + text + " " + Integer.toHexString(paint.getColor()));
            }
        });
        return drawn;
    }

    /** A reply of five months ending in this one: bars 1..5 are labelled with those five months. */
    @Test
    public void fewerMonthsKeepTheirOwnLabels() {
        Activity page = myPage("20240001", "김민준");
        String color = " " + Integer.toHexString(page.getColor(R.color.color_5b5c60));
        StringBuilder xml = new StringBuilder("<result><resultCode>0</resultCode>");
        List<String> expected = new ArrayList<>();
        // i runs from 4 down to 0, so the months are written oldest first and end with this month.
        // If this month were March, the expected labels would be 11, 12, 1, 2, 3.
        for (int i = 4; i >= 0; i--) {
            YearMonth ym = YearMonth.now().minusMonths(i);
            xml.append("<useMonthList><useYear>" + ym.getYear() + "</useYear><useMonth>" + ym.getMonthValue()
                    + "</useMonth><useTime>1:00</useTime></useMonthList>");
            expected.add("CENTER " + ym.getMonthValue() + color);
        }
        // Hands the reply straight to each StudyFragment as a success for /myPageStudy.php,
        // without the network, so the chart is rebuilt from exactly these five months.
        for (Fragment f : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if (f instanceof StudyFragment) {
                ((StudyFragment) f).onResponseSuccess("/myPageStudy.php", xml + "</result>");
            }
        }
        List<String> labels = new ArrayList<>();
        for (String d : drawn(page.findViewById(R.id.chart))) {
            if (d.startsWith("CENTER ")) {
                labels.add(d);
            }
        }
        // Compares only the first five centred labels, so anything drawn after them does not
        // matter.
        assertEquals(expected, labels.subList(0, 5));
    }

    @Test
    public void todayLabelShowsTodaysPartOfTheSeatInUse() {
        // the seat in use began before midnight, so only the minutes since midnight count, whatever the hour
        SeatApi.Seat seat = server.area(SeatApi.class).seatOf("20240002");
        LocalDateTime midnight = LocalDate.now().atStartOfDay();
        // The seat began two hours before midnight and ends an hour from now. Counting from the
        // seat's start would give two hours more than expected.
        seat.start = midnight.minusHours(2);
        seat.end = LocalDateTime.now().plusHours(1);
        // Takes the minutes since midnight just before and just after the screen starts. The
        // minute may tick over in between, so either value is accepted; for example 125 minutes
        // must show as 2 hours and 5 minutes.
        long before = Duration.between(midnight, LocalDateTime.now()).toMinutes();
        Activity page = myPage("20240002", "이서연");
        long after = Duration.between(midnight, LocalDateTime.now()).toMinutes();
        String shown = text(page, R.id.tv_today_time);
        assertTrue(shown, shown.equals(before / 60 + "시간 " + before % 60 + "분") || shown.equals(after / 60 + "시간 " + after % 60 + "분"));
    }

    /**
     * With current true the year is ignored and open loans (no return date) are kept. Otherwise it
     * keeps every loan charged in that year, returned or not.
     */
    private List<LoanApi.Loan> loans(String userId, int year, boolean current) {
        List<LoanApi.Loan> list = new ArrayList<>();
        for (LoanApi.Loan l : server.area(LoanApi.class).loans) {
            if (l.userId.equals(userId) && (current ? l.returnDate == null : l.chargeDate.getYear() == year)) {
                list.add(l);
            }
        }
        return list;
    }

    private static Activity bookTab(Activity page) {
        ((ViewPager) page.findViewById(R.id.pager)).setCurrentItem(1);
        Host.settle();
        return page;
    }

    /** The history row of this copy (title and loan date), scrolled into view */
    private static View row(Activity page, LoanApi.Loan loan) {
        RecyclerView list = page.findViewById(R.id.my_book_list_recycler);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A RecyclerView holds view holders only for rows it has laid out. So each position is
            // scrolled to and the main looper idled before findViewHolderForAdapterPosition is
            // asked; otherwise it can return null.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View v = list.findViewHolderForAdapterPosition(i).itemView;
            // A row matches on the book title and on the loan date in LocalDate's toString form.
            if (loan.copy.book.title.equals(text(v, R.id.tv_title)) && loan.chargeDate.toString().equals(text(v, R.id.tv_loan_day))) {
                return v;
            }
        }
        throw new AssertionError("no row for " + loan.copy.barcode);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void pickYear(Activity page, int index) {
        page.findViewById(R.id.group_year).performClick();
        ListView years = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // Callers pass this year minus the target year as the index: 0 for this year, 1 for last
        // year. The row's own view is passed as the clicked view.
        years.performItemClick(years.getAdapter().getView(index, null, years), index, index);
        Host.settle();
    }

    /**
     * Finds the still-open loan of a copy. Tests read its fields to see the server's changes and
     * set them to steer the server's answer.
     */
    private LoanApi.Loan loanOf(String barcode) {
        for (LoanApi.Loan l : server.area(LoanApi.class).loans) {
            if (l.copy.barcode.equals(barcode) && l.returnDate == null) {
                return l;
            }
        }
        throw new AssertionError(barcode);
    }

    @Test
    public void bookTabShowsLoansByYearExtendsAndLinksTheReview() {
        Activity page = bookTab(myPage("20240001", "김민준"));
        int year = LocalDate.now().getYear();
        // The loan count counts open loans, while the total for the year counts every loan charged
        // in it.
        assertEquals(loans("20240001", 0, true).size() + "권", text(page, R.id.tv_my_loan_num));
        assertEquals(year + "년", text(page, R.id.tv_year));
        assertEquals(loans("20240001", year, false).size() + "권", text(page, R.id.tv_total_loan_num));

        pickYear(page, 1);
        assertEquals((year - 1) + "년", text(page, R.id.tv_year));
        List<LoanApi.Loan> lastYear = loans("20240001", year - 1, false);
        assertEquals(lastYear.size() + "권", text(page, R.id.tv_total_loan_num));
        // Assumes last year has at least one loan; its row carries the returned label.
        assertEquals("반납", text(row(page, lastYear.get(0)), R.id.tv_loan_day_box));

        LoanApi.Loan loan = loanOf("EM000101");
        // Moves to the year the open loan was charged, since the list shows one year at a time.
        pickYear(page, year - loan.chargeDate.getYear());
        View r = row(page, loan);
        assertEquals("대출", text(r, R.id.tv_loan_day_box));
        LocalDate due = loan.dueDate;
        r.findViewById(R.id.btn_book_loan_ext).performClick();
        // bt_right confirms the extension; the server then moves the due date seven days and
        // records one renewal.
        press(R.id.bt_right);
        assertEquals(due.plusDays(7), loan.dueDate);
        assertEquals(1, loan.renewed);
        assertEquals("'" + loan.copy.book.title + "' 반납 예정일이 " + loan.dueDate + "로 연장되었습니다.", dialogText());
        // bt_center closes the result dialog before the review link is tested.
        press(R.id.bt_center);

        r.findViewById(R.id.ll_review).performClick();
        // Host.follow(page) gives the screen the click opened. Its intent carries the book id as a
        // string and the write type.
        Activity review = Host.follow(page);
        assertEquals(ReviewWriteActivity.class, review.getClass());
        assertEquals(String.valueOf(loan.copy.book.id), review.getIntent().getStringExtra("key_review_id"));
        assertEquals("value_write_review", review.getIntent().getStringExtra("key_write_type"));
    }

    @Test
    public void extensionIsRefusedOnceExtendedOrOverdue() {
        Activity page = bookTab(myPage("20240001", "김민준"));
        // This copy has been extended before, so confirming gets the one-extension refusal and the
        // due date stays put.
        LoanApi.Loan extended = loanOf("EM000171");
        pickYear(page, LocalDate.now().getYear() - extended.chargeDate.getYear());
        LocalDate due = extended.dueDate;
        row(page, extended).findViewById(R.id.btn_book_loan_ext).performClick();
        press(R.id.bt_right);
        assertEquals("이미 연장한 자료입니다. 연장은 한 번만 할 수 있습니다.", dialogText());
        assertEquals(due, extended.dueDate);
        press(R.id.bt_center);

        // overdue on the server since the list was shown
        LoanApi.Loan loan = loanOf("EM000101");
        pickYear(page, LocalDate.now().getYear() - loan.chargeDate.getYear());
        View r = row(page, loan);
        // Moves the due date to yesterday after the row is drawn. The button is therefore still
        // offered, and only the server's check can refuse it.
        loan.dueDate = LocalDate.now().minusDays(1);
        r.findViewById(R.id.btn_book_loan_ext).performClick();
        press(R.id.bt_right);
        assertEquals("연체된 자료는 연장할 수 없습니다.", dialogText());
        // The refusal leaves renewals at 0.
        assertEquals(0, loan.renewed);

        // an overdue loan offers no extension
        Activity other = bookTab(myPage("20240002", "이서연"));
        LoanApi.Loan overdue = loanOf("EM000141");
        pickYear(other, LocalDate.now().getYear() - overdue.chargeDate.getYear());
        View o = row(other, overdue);
        // For a loan already overdue when listed, the row shows the overdue label and hides the
        // extension button, while the review view remains in the row.
        assertEquals("연체", text(o, R.id.tv_loan_day_box));
        assertEquals(View.GONE, o.findViewById(R.id.btn_book_loan_ext).getVisibility());
        assertNotNull(o.findViewById(R.id.ll_review));
    }
}
