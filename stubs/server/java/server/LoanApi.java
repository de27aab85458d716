// 이 프로젝트의 대체 서버: 도서관의 실제 좌석/도서 서버(여기서는 쓸 수 없음)를 대신한다.
package server;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 대출과 마이페이지: GetBookInfo.asp, RunCharge.asp (NFC 대출, JSON), /tagInfo.php (태그 보안 해제 명령),
 * /myPageStudy.php (달마다 열람실 이용 시간), /todayAct.php (오늘 열람실 이용 시간),
 * GetBookLendInfo.asp, GetBookLendHistory.asp, LoanExtension.asp (JSON).
 * 대출은 BookApi 의 자료(등록번호)에 빌린 사람과 반납 예정일을 적는다. 연장은 한 번, 연체 중이면 안 된다.
 * 이용 시간은 data.txt 의 지난 이용(seatUse)과 이번 실행에서 SeatApi 가 가진 이용(끝난 것과 지금 쓰는 것)을 더한다.
 * data.txt: loanRule, loan, nfcTag, seatUse (칸은 data.txt 주석)
 */
public class LoanApi {

    /** 대출 한 건 */
    public static final class Loan {
        public final String userId;
        public final BookApi.Copy copy;
        public final LocalDate chargeDate;
        public LocalDate dueDate;
        /** 반납일, 대출 중이면 null */
        public LocalDate returnDate;
        public int renewed;

        Loan(String userId, BookApi.Copy copy, LocalDate chargeDate, LocalDate dueDate) {
            this.userId = userId;
            this.copy = copy;
            this.chargeDate = chargeDate;
            this.dueDate = dueDate;
        }

        /** 대출, 연체, 반납 */
        public String status() {
            return returnDate != null ? "반납" : dueDate.isBefore(LocalDate.now()) ? "연체" : "대출";
        }
    }

    /** 지난 열람실 이용(data.txt) */
    private static final class SeatUse {
        final String userId;
        final LocalDateTime start;
        final LocalDateTime end;

        SeatUse(Data.Row r) {
            userId = r.get(0);
            LocalDate day = GroupRoomApi.day(r.get(1));
            start = day.atStartOfDay().plusMinutes(GroupRoomApi.minutes(r.get(2)));
            end = day.atStartOfDay().plusMinutes(GroupRoomApi.minutes(r.get(3)));
        }
    }

    private final AccountApi accounts;
    private final BookApi books;
    private final SeatApi seats;
    /** 사용자구분 → [대출 권수, 대출 기간(일), 연장 기간(일)] */
    private final Map<String, int[]> rules = new HashMap<>();
    public final List<Loan> loans = new ArrayList<>();
    /** 태그 아이디(앱이 보내는 tag.getId() 의 16진수 16자리, 소문자) → [UID 16진수, 등록번호] */
    private final Map<String, String[]> tags = new LinkedHashMap<>();
    private final List<SeatUse> seatUses = new ArrayList<>();

    public LoanApi(LibraryServer s) {
        accounts = s.area(AccountApi.class);
        books = s.area(BookApi.class);
        seats = s.area(SeatApi.class);
        Data d = s.data();
        for (Data.Row r : d.rows("loanRule")) {
            rules.put(r.get(0), new int[] {r.num(1), r.num(2), r.num(3)});
        }
        for (Data.Row r : d.rows("loan")) {
            BookApi.Copy c = copy(r, r.get(1));
            Loan l = new Loan(r.get(0), c, GroupRoomApi.day(r.get(2)), GroupRoomApi.day(r.get(3)));
            l.returnDate = r.get(4).isEmpty() ? null : GroupRoomApi.day(r.get(4));
            l.renewed = r.num(5);
            if (accounts.find(l.userId) == null || l.returnDate == null && c.lentTo != null) {
                throw new IllegalStateException("data.txt " + r.line + "번 줄(loan): 없는 사용자이거나 이미 대출 중인 자료");
            }
            loans.add(l);
            lend(l);
        }
        for (Data.Row r : d.rows("nfcTag")) {
            copy(r, r.get(1));
            String uid = r.get(0).toLowerCase();
            if (!uid.matches("[0-9a-f]{16}")) {
                throw new IllegalStateException("data.txt " + r.line + "번 줄(nfcTag): UID 는 16진수 16자리");
            }
            tags.put(uid, new String[] {uid, r.get(1)});
        }
        for (Data.Row r : d.rows("seatUse")) {
            seatUses.add(new SeatUse(r));
        }
        s.json("GetBookInfo.asp", this::bookInfo);
        s.json("RunCharge.asp", this::charge);
        s.xml("tagInfo.php", this::tagOff);
        s.xml("myPageStudy.php", this::study);
        s.xml("todayAct.php", this::today);
        s.json("GetBookLendInfo.asp", this::lendInfo);
        s.json("GetBookLendHistory.asp", this::lendHistory);
        s.json("LoanExtension.asp", this::extend);
    }

    private BookApi.Copy copy(Data.Row r, String barcode) {
        BookApi.Copy c = books.copy(barcode);
        if (c == null) {
            throw new IllegalStateException("data.txt " + r.line + "번 줄(" + r.kind + "): 없는 등록번호 " + barcode);
        }
        return c;
    }

    /** 대출 중인 대출이면 자료에 빌린 사람과 반납 예정일을 적는다 */
    private static void lend(Loan l) {
        if (l.returnDate == null) {
            l.copy.lentTo = l.userId;
            l.copy.dueDate = l.dueDate;
        }
    }

    private int[] rule(AccountApi.User u) {
        int[] r = rules.get(u.userType);
        if (r == null) {
            throw Refusal.no("대출할 수 없는 이용자 구분입니다.");
        }
        return r;
    }

    /** 요청의 book_id(태그에서 읽은 등록번호, 뒤의 공백·NUL 은 무시)의 자료 */
    private BookApi.Copy copy(Request req) {
        String id = req.need("book_id").replace("\u0000", "").trim();
        BookApi.Copy c = books.copy(id);
        if (c == null) {
            throw Refusal.no("등록되지 않은 자료입니다. (" + id + ")");
        }
        return c;
    }

    /** 자료의 대출 중인 대출, 없으면 null */
    private Loan current(BookApi.Copy c) {
        for (Loan l : loans) {
            if (l.copy == c && l.returnDate == null) {
                return l;
            }
        }
        return null;
    }

    private Reply bookInfo(Request req) {
        BookApi.Copy c = copy(req);
        BookApi.Book b = c.book;
        boolean lent = c.lentTo != null;
        return Reply.json(Json.obj("success", true, "code", "00", "message", "",
                "data", Json.obj("id", b.id, "title", b.title, "barcode", c.barcode,
                        "isHold", "N", "isCharged", lent ? "Y" : "N", "callNo", c.callNo, "isbn", b.isbn,
                        "supplementNote", "", "publisher", b.publisher, "author", b.author,
                        "circulationState", Json.obj("code", lent ? "2" : "1", "name", BookApi.stateName(c), "id", lent ? 2 : 1),
                        "location", Json.obj("name", c.shelf.map.floor + " " + c.shelf.map.room, "id", c.shelf.map.id),
                        "branch", Json.obj("alias", c.branch, "name", c.branch, "id", books.branchId(c.branch)))));
    }

    // 대출: 정상 자료이고 대출 중이 아니며, 이용자가 연체 중이 아니고 대출 권수가 남았을 때
    private Reply charge(Request req) {
        AccountApi.User u = accounts.user(req, "user_id");
        BookApi.Copy c = copy(req);
        int[] rule = rule(u);
        if (!c.itemState.isEmpty()) {
            throw Refusal.no("'" + c.book.title + "'은(는) " + c.itemState + " 자료라 대출할 수 없습니다.");
        }
        if (c.lentTo != null) {
            throw Refusal.no(u.id.equals(c.lentTo) ? "이미 대출한 자료입니다." : "'" + c.book.title + "'은(는) 이미 대출 중인 자료입니다.");
        }
        int count = 0;
        for (Loan l : loans) {
            if (l.userId.equals(u.id) && l.returnDate == null) {
                if ("연체".equals(l.status())) {
                    throw Refusal.no("연체 중인 자료가 있어 대출할 수 없습니다. 먼저 반납해 주세요.");
                }
                count++;
            }
        }
        if (count >= rule[0]) {
            throw Refusal.no("대출 가능 권수(" + rule[0] + "권)를 모두 사용했습니다.");
        }
        LocalDate today = LocalDate.now();
        Loan l = new Loan(u.id, c, today, today.plusDays(rule[1]));
        loans.add(l);
        lend(l);
        return Reply.json(Json.obj("success", true, "code", "00",
                "message", "'" + c.book.title + "' 대출되었습니다. 반납 예정일은 " + l.dueDate.format(BookApi.DASH) + "입니다.",
                "data", Json.obj("dueDate", l.dueDate.format(BookApi.DASH), "barcode", c.barcode, "id", c.book.id,
                        "chargeDate", today.format(BookApi.DASH), "title", c.book.title)));
    }

    // tagInfo "OFF": 대출된 자료의 태그에 쓸 명령(ISO 15693 Write AFI, 주소 지정: 22 27 UID C2 — AFI C2 = 대출됨)
    private Reply tagOff(Request req) {
        String[] tag = tags.get(req.need("tagID").toLowerCase());
        if (tag == null) {
            throw Refusal.no("등록되지 않은 태그입니다.");
        }
        if (!"OFF".equals(req.need("tagInfo"))) {
            throw Refusal.bad("요청 값(tagInfo)이 올바르지 않습니다.");
        }
        if (books.copy(tag[1]).lentTo == null) {
            throw Refusal.no("대출되지 않은 자료의 태그는 해제할 수 없습니다.");
        }
        return Xml.ok().leaf("tagSecure", ("2227" + tag[0] + "c2").toUpperCase());
    }

    /** 사용자의 열람실 이용들 [시작, 끝]: data.txt 의 지난 이용, 끝난 이용, 지금 쓰는 좌석(끝은 지금) */
    private List<LocalDateTime[]> uses(String userId) {
        List<LocalDateTime[]> list = new ArrayList<>();
        for (SeatUse use : seatUses) {
            if (use.userId.equals(userId)) {
                list.add(new LocalDateTime[] {use.start, use.end});
            }
        }
        for (SeatApi.Use use : seats.historyOf(userId)) {
            // 확인 전에 끝난 배정은 이용이 아니다
            if (!use.seat.reserved) {
                list.add(new LocalDateTime[] {use.seat.start, use.endedAt});
            }
        }
        SeatApi.Seat now = seats.seatOf(userId);
        if (now != null && !now.reserved) {
            list.add(new LocalDateTime[] {now.start, LocalDateTime.now()});
        }
        return list;
    }

    /** 사용자의 달마다 이용 시간(분) */
    private Map<YearMonth, Long> studyMinutes(String userId) {
        Map<YearMonth, Long> m = new HashMap<>();
        for (LocalDateTime[] use : uses(userId)) {
            m.merge(YearMonth.from(use[0]), Duration.between(use[0], use[1]).toMinutes(), Long::sum);
        }
        return m;
    }

    /** 분 → "h:mm:ss" */
    private static String time(long minutes) {
        return String.format("%d:%02d:00", minutes / 60, minutes % 60);
    }

    // 이번 달까지 12달, 오래된 달이 먼저. totalUseMonth 는 이번 달 합계
    private Reply study(Request req) {
        AccountApi.User u = accounts.user(req);
        Map<YearMonth, Long> m = studyMinutes(u.id);
        YearMonth now = YearMonth.now();
        Xml x = Xml.ok().leaf("totalUseMonth", time(m.getOrDefault(now, 0L)));
        for (int i = 11; i >= 0; i--) {
            YearMonth ym = now.minusMonths(i);
            x.open("useMonthList")
                    .leaf("useYear", ym.getYear())
                    .leaf("useMonth", ym.getMonthValue())
                    .leaf("useTime", time(m.getOrDefault(ym, 0L)))
                    .close();
        }
        return x;
    }

    // studyTm: 이용마다 오늘 날짜에 든 부분만 더한 시간(자정 전에 시작한 좌석은 자정부터)
    private Reply today(Request req) {
        AccountApi.User u = accounts.user(req);
        LocalDateTime from = LocalDate.now().atStartOfDay();
        LocalDateTime to = from.plusDays(1);
        long minutes = 0;
        for (LocalDateTime[] use : uses(u.id)) {
            LocalDateTime start = use[0].isBefore(from) ? from : use[0];
            LocalDateTime end = use[1].isAfter(to) ? to : use[1];
            minutes += end.isAfter(start) ? Duration.between(start, end).toMinutes() : 0;
        }
        return Xml.ok().leaf("studyTm", time(minutes));
    }

    private Reply lendInfo(Request req) {
        AccountApi.User u = accounts.user(req, "user_id");
        List<Object> list = new ArrayList<>();
        for (Loan l : loans) {
            if (l.userId.equals(u.id) && l.returnDate == null) {
                list.add(Json.obj("barcode", l.copy.barcode, "dueDate", l.dueDate.format(BookApi.DASH),
                        "chargeDate", l.chargeDate.format(BookApi.DASH), "title", l.copy.book.title,
                        "author", l.copy.book.author, "renewedChargeCount", l.renewed));
            }
        }
        return Reply.json(Json.obj("success", true, "code", "00", "message", "",
                "data", Json.obj("totalCount", list.size(), "list", list)));
    }

    // year(없으면 올해)에 빌린 것, 최근 것이 먼저. chargeCount 는 그중 아직 대출 중인 것
    private Reply lendHistory(Request req) {
        AccountApi.User u = accounts.user(req, "user_id");
        int year = req.optInt("year", LocalDate.now().getYear());
        List<Object> list = new ArrayList<>();
        int charged = 0;
        for (int i = loans.size() - 1; i >= 0; i--) {
            Loan l = loans.get(i);
            if (l.userId.equals(u.id) && l.chargeDate.getYear() == year) {
                list.add(Json.obj("biblio_id", String.valueOf(l.copy.book.id),
                        "returnDate", l.returnDate == null ? "" : l.returnDate.format(BookApi.DASH),
                        "barcode", l.copy.barcode, "returnDueDate", l.dueDate.format(BookApi.DASH),
                        "chargeDate", l.chargeDate.format(BookApi.DASH), "status", l.status(),
                        "author", l.copy.book.author, "title", l.copy.book.title));
                charged += l.returnDate == null ? 1 : 0;
            }
        }
        list.sort((a, b) -> ((String) ((Map<?, ?>) b).get("chargeDate")).compareTo((String) ((Map<?, ?>) a).get("chargeDate")));
        return Reply.json(Json.obj("success", true, "code", "00", "message", "",
                "data", Json.obj("totalCount", list.size(), "chargeCount", charged, "list", list)));
    }

    // BookId: 등록번호. 대출 중인 자료를 한 번, 연체가 아닐 때만 연장 기간만큼 늦춘다
    private Reply extend(Request req) {
        String barcode = req.need("BookId");
        BookApi.Copy c = books.copy(barcode);
        Loan l = c == null ? null : current(c);
        if (l == null) {
            throw Refusal.no("대출 중인 자료가 아닙니다.");
        }
        if ("연체".equals(l.status())) {
            throw Refusal.no("연체된 자료는 연장할 수 없습니다.");
        }
        if (l.renewed >= 1) {
            throw Refusal.no("이미 연장한 자료입니다. 연장은 한 번만 할 수 있습니다.");
        }
        AccountApi.User u = accounts.find(l.userId);
        l.dueDate = l.dueDate.plusDays(rule(u)[2]);
        l.renewed++;
        lend(l);
        return Reply.json(Json.obj("success", true, "code", "00",
                "message", "'" + c.book.title + "' 반납 예정일이 " + l.dueDate.format(BookApi.DASH) + "로 연장되었습니다."));
    }
}
