// 이 프로젝트의 대체 서버: 도서관의 실제 좌석/도서 서버(여기서는 쓸 수 없음)를 대신한다.
package server;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 도서: ContentsSearch.asp, ContentsDetail.asp (JSON), /regMyBook.php, /myBookList.php,
 * /bookReviewList.php, /writeBookReview.php, /updateBookReview.php, /delBookReview.php,
 * /bookLocationInfo.php, /bookLocationInfoMobile.php (WebView 가 읽는 HTML), /bookMyLocationCheck.php.
 * 책(서지)마다 소장 자료(등록번호)가 있고, 자료의 대출 상태는 LoanApi 가 Copy.lentTo/dueDate 에 적는다.
 * data.txt: bookMap, shelf, book, copy, bookQr, myBook, review (칸은 data.txt 주석)
 */
public class BookApi {

    static final DateTimeFormatter DASH = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    /** 층 지도 하나(서가들이 있는 자료실) */
    public static final class BookMap {
        public final String name;
        public final int id;
        public final String branch;
        public final String floor;
        public final String room;
        final List<Shelf> shelves = new ArrayList<>();

        BookMap(Data.Row r, int id) {
            name = r.get(0);
            this.id = id;
            branch = r.get(1);
            floor = r.get(2);
            room = r.get(3);
        }
    }

    public static final class Shelf {
        public final String no;
        public final BookMap map;
        public final String name;
        /** 기둥 수, 0 이면 기둥 구분 없음 */
        public final int columns;

        Shelf(Data.Row r, BookMap map) {
            no = r.get(0);
            this.map = map;
            name = r.get(2);
            columns = r.num(3);
        }
    }

    /** 책(서지) */
    public static final class Book {
        public final int id;
        public final String title;
        public final String author;
        public final String publisher;
        public final String pubYear;
        public final String isbn;
        public final List<Copy> copies = new ArrayList<>();

        Book(Data.Row r) {
            id = r.num(0);
            title = r.get(1);
            author = r.get(2);
            publisher = r.get(3);
            pubYear = r.get(4);
            isbn = r.get(5);
        }
    }

    /** 소장 자료 한 권(등록번호) */
    public static final class Copy {
        public final int id;
        public final String barcode;
        public final Book book;
        public final String branch;
        public final Shelf shelf;
        /** 기둥 번호(1부터), 0 이면 없음 */
        public final int column;
        public final String callNo;
        /** 빈칸이면 정상, 아니면 대출할 수 없는 자료 상태(예: 제본중) */
        public final String itemState;
        /** 빌린 사람 아이디(LoanApi 가 적음), 서가에 있으면 null */
        public String lentTo;
        public LocalDate dueDate;

        Copy(int id, Data.Row r, Book book, Shelf shelf) {
            this.id = id;
            barcode = r.get(0);
            this.book = book;
            this.shelf = shelf;
            branch = shelf.map.branch;
            column = r.num(3);
            callNo = r.get(4);
            itemState = r.get(5, "");
        }
    }

    /** 층 지도 위의 위치 QR */
    static final class LocationQr {
        final String text;
        final BookMap map;
        final String place;
        final Shelf near;

        LocationQr(String text, BookMap map, String place, Shelf near) {
            this.text = text;
            this.map = map;
            this.place = place;
            this.near = near;
        }
    }

    static final class Review {
        final String no;
        final Book book;
        final String userId;
        final LocalDate date;
        String text;

        Review(String no, Book book, String userId, LocalDate date, String text) {
            this.no = no;
            this.book = book;
            this.userId = userId;
            this.date = date;
            this.text = text;
        }
    }

    private final AccountApi accounts;
    private final Map<String, BookMap> maps = new LinkedHashMap<>();
    private final Map<String, Shelf> shelves = new LinkedHashMap<>();
    private final Map<Integer, Book> books = new LinkedHashMap<>();
    private final Map<String, Copy> copies = new LinkedHashMap<>();
    private final List<String> branches = new ArrayList<>();
    private final Map<String, LocationQr> qrs = new HashMap<>();
    /** 아이디 → 내 서재의 서지번호들(최근에 담은 것이 먼저) */
    private final Map<String, List<Integer>> myBooks = new HashMap<>();
    private final List<Review> reviews = new ArrayList<>();
    private int lastReviewNo;

    public BookApi(LibraryServer s) {
        accounts = s.area(AccountApi.class);
        Data d = s.data();
        for (Data.Row r : d.rows("bookMap")) {
            maps.put(r.get(0), new BookMap(r, maps.size() + 1));
        }
        for (Data.Row r : d.rows("shelf")) {
            Shelf sh = new Shelf(r, need(r, maps, r.get(1)));
            sh.map.shelves.add(sh);
            shelves.put(sh.no, sh);
        }
        for (Data.Row r : d.rows("book")) {
            books.put(r.num(0), new Book(r));
        }
        for (Data.Row r : d.rows("copy")) {
            Book b = need(r, books, r.num(1));
            Copy c = new Copy(copies.size() + 1, r, b, need(r, shelves, r.get(2)));
            b.copies.add(c);
            copies.put(c.barcode, c);
            if (!branches.contains(c.branch)) {
                branches.add(c.branch);
            }
        }
        for (Data.Row r : d.rows("bookQr")) {
            qrs.put(r.get(0), new LocationQr(r.get(0), need(r, maps, r.get(1)), r.get(2), need(r, shelves, r.get(3))));
        }
        for (Data.Row r : d.rows("myBook")) {
            need(r, books, r.num(1));
            myBooks.computeIfAbsent(r.get(0), k -> new ArrayList<>()).add(r.num(1));
        }
        for (Data.Row r : d.rows("review")) {
            reviews.add(new Review(r.get(0), need(r, books, r.num(1)), r.get(2), GroupRoomApi.day(r.get(3)), r.get(4)));
            lastReviewNo = Math.max(lastReviewNo, r.num(0));
        }
        s.json("ContentsSearch.asp", this::search);
        s.json("ContentsDetail.asp", this::detail);
        s.xml("regMyBook.php", this::myBookEdit);
        s.xml("myBookList.php", this::myBookList);
        s.xml("bookReviewList.php", this::reviewList);
        s.xml("writeBookReview.php", this::reviewWrite);
        s.xml("updateBookReview.php", this::reviewUpdate);
        s.xml("delBookReview.php", this::reviewDelete);
        s.xml("bookLocationInfo.php", this::location);
        s.html("bookLocationInfoMobile.php", this::locationPage);
        s.xml("bookMyLocationCheck.php", this::myLocationCheck);
    }

    private static <K, V> V need(Data.Row r, Map<K, V> m, K key) {
        V v = m.get(key);
        if (v == null) {
            throw new IllegalStateException("data.txt " + r.line + "번 줄(" + r.kind + "): 없는 번호 " + key);
        }
        return v;
    }

    /** 등록번호의 자료, 없으면 null */
    public Copy copy(String barcode) {
        return copies.get(barcode);
    }

    /** 분관 번호(1부터, data.txt 에 나온 차례) */
    int branchId(String branch) {
        return branches.indexOf(branch) + 1;
    }

    /** 대출 상태 이름: 대출가능, 대출중, 또는 자료 상태 */
    static String stateName(Copy c) {
        return !c.itemState.isEmpty() ? c.itemState : c.lentTo != null ? "대출중" : "대출가능";
    }

    /** 요청 값의 서지번호의 책, 없으면 거절 */
    private Book book(Request req, String name) {
        Book b = books.get(req.needInt(name));
        if (b == null) {
            throw Refusal.no("자료를 찾을 수 없습니다.");
        }
        return b;
    }

    public Book book(int id) {
        return books.get(id);
    }

    /** 내 서재의 서지번호들(최근에 담은 것이 먼저) */
    public List<Integer> myBooks(String userId) {
        return myBooks.getOrDefault(userId, List.of());
    }

    // all: 검색어(띄어 쓴 말이 모두 제목·저자·발행처·ISBN 에 있어야 함), max: 한 쪽 건수, offset: 쪽 번호(0부터)
    private Reply search(Request req) {
        String[] words = req.need("all").toLowerCase().split("\\s+");
        int max = req.optInt("max", 20);
        int offset = req.optInt("offset", 0);
        if (max < 1 || offset < 0) {
            throw Refusal.bad("요청 값(max, offset)이 올바르지 않습니다.");
        }
        List<Book> found = new ArrayList<>();
        for (Book b : books.values()) {
            String text = (b.title + " " + b.author + " " + b.publisher + " " + b.isbn).toLowerCase();
            boolean all = true;
            for (String w : words) {
                all &= text.contains(w);
            }
            if (all) {
                found.add(b);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Book b : Request.slice(found, offset + 1, max)) {
            List<Object> volumes = new ArrayList<>();
            for (String branch : branches) {
                int have = 0;
                int free = 0;
                for (Copy c : b.copies) {
                    if (c.branch.equals(branch)) {
                        have++;
                        free += "대출가능".equals(stateName(c)) ? 1 : 0;
                    }
                }
                if (have > 0) {
                    volumes.add(Json.obj("volume", branch + " 대출가능 " + free + "/" + have, "isCr", false,
                            "id", branchId(branch), "name", branch, "sState", free > 0 ? "대출가능" : "대출불가"));
                }
            }
            list.add(Json.obj("id", b.id, "titleStatement", b.title, "author", b.author,
                    "publication", b.publisher + ", " + b.pubYear, "isbn", b.isbn,
                    "thumbnailUrl", ImageApi.url(req, "book_" + b.id),
                    "biblioType", Json.obj("imageMapOffset", 0, "id", 1, "name", "단행본"),
                    "branchVolumes", volumes, "similars", new ArrayList<>()));
        }
        return Reply.json(Json.obj("success", true, "code", "00", "message", "",
                "data", Json.obj("totalCount", found.size(), "max", max, "offset", offset, "isFuzzy", false, "list", list)));
    }

    // ContentsId: 서지번호. 소장 자료마다 분관·자료실·청구기호·대출 상태
    private Reply detail(Request req) {
        Book b = book(req, "ContentsId");
        List<Object> list = new ArrayList<>();
        for (Copy c : b.copies) {
            Map<String, Object> state = Json.obj("code", c.lentTo != null ? "2" : "1", "name", stateName(c), "id", c.lentTo != null ? 2 : 1);
            list.add(Json.obj("id", c.id, "barcode", c.barcode, "callNo", c.callNo,
                    "dueDate", c.lentTo != null ? c.dueDate.format(DASH) + " 00:00:00" : "",
                    "holdCount", 0, "preservationNo", "", "absentBookReport", false,
                    "branch", Json.obj("alias", c.branch, "id", branchId(c.branch), "name", c.branch),
                    "location", Json.obj("name", c.shelf.map.floor + " " + c.shelf.map.room, "id", c.shelf.map.id),
                    // 자료 상태가 있으면 대출 상태 대신 그것을 보여 준다(앱은 circulationState 가 없을 때 itemState 를 씀)
                    "circulationState", c.itemState.isEmpty() ? state : null,
                    "itemState", Json.obj("code", c.itemState.isEmpty() ? "0" : "9", "name", c.itemState, "id", c.itemState.isEmpty() ? 0 : 9)));
        }
        return Reply.json(Json.obj("success", true, "code", "00", "message", "", "data", Json.obj("list", list)));
    }

    // crud "I": 내 서재에 담기, "D": 빼기
    private Reply myBookEdit(Request req) {
        AccountApi.User u = accounts.user(req);
        Book b = book(req, "bookID");
        String crud = req.need("crud");
        List<Integer> mine = myBooks.computeIfAbsent(u.id, k -> new ArrayList<>());
        if ("I".equals(crud)) {
            if (mine.contains(b.id)) {
                throw Refusal.no("이미 내 서재에 있는 책입니다.");
            }
            mine.add(0, b.id);
            return Xml.ok("내 서재에 담았습니다.");
        } else if ("D".equals(crud)) {
            if (!mine.remove((Integer) b.id)) {
                throw Refusal.no("내 서재에 없는 책입니다.");
            }
            return Xml.ok("내 서재에서 삭제했습니다.");
        }
        throw Refusal.bad("요청 값(crud)이 올바르지 않습니다.");
    }

    private Reply myBookList(Request req) {
        AccountApi.User u = accounts.user(req);
        int page = req.needInt("page");
        int rows = req.needInt("rows");
        List<Integer> mine = myBooks.getOrDefault(u.id, List.of());
        Xml x = Xml.ok().leaf("totCnt", mine.size()).leaf("page", page);
        for (int id : Request.slice(mine, page, rows)) {
            Book b = books.get(id);
            x.open("item")
                    .leaf("bookID", b.id)
                    .leaf("bookTitle", b.title)
                    .leaf("author", b.author)
                    .leaf("publisher", b.publisher)
                    .leaf("pubYear", b.pubYear)
                    .leaf("markNo", b.copies.isEmpty() ? "" : b.copies.get(0).callNo)
                    .close();
        }
        return x;
    }

    // 한 줄 서평, 최근 것이 먼저. delYN "Y" 는 본인 서평(수정·삭제 가능)
    private Reply reviewList(Request req) {
        AccountApi.User u = accounts.user(req);
        Book b = book(req, "bookID");
        int page = req.needInt("page");
        int rows = req.needInt("rows");
        List<Review> list = new ArrayList<>();
        for (int i = reviews.size() - 1; i >= 0; i--) {
            if (reviews.get(i).book == b) {
                list.add(reviews.get(i));
            }
        }
        Xml x = Xml.ok().leaf("totCnt", list.size()).leaf("page", page);
        for (Review r : Request.slice(list, page, rows)) {
            AccountApi.User w = accounts.find(r.userId);
            x.open("item")
                    .leaf("seqID", r.no)
                    .leaf("review", r.text)
                    .leaf("userName", w == null ? "" : w.name)
                    .leaf("userID", r.userId)
                    .leaf("reviewDt", r.date.format(SeatApi.DAY))
                    .leaf("delYN", r.userId.equals(u.id) ? "Y" : "N")
                    .close();
        }
        return x;
    }

    private static String reviewText(Request req) {
        String t = req.opt("review").trim();
        if (t.isEmpty()) {
            throw Refusal.no("서평 내용을 입력해 주세요.");
        }
        return t;
    }

    private Reply reviewWrite(Request req) {
        AccountApi.User u = accounts.user(req);
        Book b = book(req, "bookID");
        reviews.add(new Review(String.valueOf(++lastReviewNo), b, u.id, LocalDate.now(), reviewText(req)));
        return Xml.ok("서평이 등록되었습니다.");
    }

    /** 요청의 seqID 서평(본인 것만) */
    private Review ownReview(Request req, AccountApi.User u) {
        String no = req.need("seqID");
        for (Review r : reviews) {
            if (r.no.equals(no)) {
                if (!r.userId.equals(u.id)) {
                    throw Refusal.no("본인이 쓴 서평만 고치거나 지울 수 있습니다.");
                }
                return r;
            }
        }
        throw Refusal.no("서평을 찾을 수 없습니다.");
    }

    private Reply reviewUpdate(Request req) {
        AccountApi.User u = accounts.user(req);
        Review r = ownReview(req, u);
        r.text = reviewText(req);
        return Xml.ok("서평이 수정되었습니다.");
    }

    private Reply reviewDelete(Request req) {
        AccountApi.User u = accounts.user(req);
        reviews.remove(ownReview(req, u));
        return Xml.ok("서평이 삭제되었습니다.");
    }

    private Copy copy(Request req) {
        Copy c = copies.get(req.need("barcodeNO"));
        if (c == null) {
            throw Refusal.no("소장 위치를 찾을 수 없는 자료입니다.");
        }
        return c;
    }

    // 서가 위치: 앱은 shelfInfo 를 보여 주고, 기둥이 있으면(columnUseYN Y) 서가 그림에 몇째 기둥인지 그린다
    private Reply location(Request req) {
        Copy c = copy(req);
        Shelf sh = c.shelf;
        boolean columns = sh.columns > 0 && c.column > 0;
        return Xml.ok().open("item")
                .leaf("locationInfo", c.branch + " " + sh.map.floor + " " + sh.map.room)
                .leaf("shelfInfo", sh.map.floor + " " + sh.map.room + " " + sh.name + " 서가"
                        + (columns ? " " + c.column + "번째 기둥" : "") + " (" + c.callNo + ")")
                .leaf("mapName", sh.map.name)
                .leaf("columnUseYN", columns ? "Y" : "N")
                .leaf("bookShelfNo", sh.no)
                .leaf("totalColumnCnt", columns ? sh.columns : 0)
                .leaf("bookColumnNo", columns ? c.column : 0)
                .close();
    }

    // 층 지도 페이지: 그 층의 서가들, 자료가 있는 서가, QR 을 찍었으면 지금 위치
    private Reply locationPage(Request req) {
        Copy c = copy(req);
        BookMap map = c.shelf.map;
        LocationQr qr = qrs.get(req.opt("myLocationQR").trim());
        StringBuilder h = new StringBuilder();
        h.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<title>").append(Xml.esc(map.floor + " " + map.room)).append("</title><style>")
                .append("body{font-family:sans-serif;margin:8px}.map{display:flex;flex-wrap:wrap}")
                .append(".shelf{width:30%;margin:1.5%;padding:12px 0;text-align:center;border-radius:4px;background:#e0e0e0;color:#555}")
                .append(".book{background:#ef561a;color:#fff}.me{border:3px solid #00b4f1}.note{color:#00b4f1}")
                .append("</style></head><body>\n<h3>").append(Xml.esc(map.branch + " " + map.floor + " " + map.room)).append("</h3>\n<p>")
                .append(Xml.esc(c.book.title)).append(" · ").append(Xml.esc(c.callNo)).append(" · ")
                .append(Xml.esc(c.shelf.name)).append(" 서가</p>\n");
        if (qr != null && qr.map == map) {
            h.append("<p class=\"note\" id=\"my-location\">현재 위치: ").append(Xml.esc(qr.place)).append("</p>\n");
        } else if (!req.opt("myLocationQR").trim().isEmpty()) {
            h.append("<p class=\"note\">이 층의 위치 QR 이 아닙니다.</p>\n");
        }
        h.append("<div class=\"map\">\n");
        for (Shelf sh : map.shelves) {
            boolean here = qr != null && qr.map == map && qr.near == sh;
            h.append("<div id=\"shelf-").append(Xml.esc(sh.no)).append("\" class=\"shelf")
                    .append(sh == c.shelf ? " book" : "").append(here ? " me" : "").append("\">")
                    .append(Xml.esc(sh.name)).append(sh == c.shelf ? "<br>이 자료" : "").append(here ? "<br>현재 위치" : "")
                    .append("</div>\n");
        }
        h.append("</div>\n</body></html>\n");
        return Reply.html(h.toString());
    }

    // 찍은 위치 QR 이 그 자료가 있는 층 지도(mapName)의 것인지
    private Reply myLocationCheck(Request req) {
        LocationQr qr = qrs.get(req.need("myLocationQR").trim());
        BookMap map = maps.get(req.need("mapName"));
        if (qr == null) {
            throw Refusal.no("도서관 위치 QR 코드가 아닙니다.");
        }
        if (map == null || qr.map != map) {
            throw Refusal.no(qr.map.floor + " " + qr.map.room + "의 QR 코드입니다. 자료가 있는 "
                    + (map == null ? "층" : map.floor + " " + map.room) + "에서 다시 찍어 주세요.");
        }
        return Xml.ok("현재 위치: " + qr.place);
    }
}
