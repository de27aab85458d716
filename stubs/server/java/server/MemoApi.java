// 이 프로젝트의 대체 서버: 도서관의 실제 좌석/도서 서버(여기서는 쓸 수 없음)를 대신한다.
package server;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 메모 게시판: /memoMain.php, /memoList.php, /writeMemo.php, /delMemo.php (게시판 N 일반, L 찾아주세요, F 찾아가세요),
 * 그룹 게시판: /groupMemoList.php, /groupCreateMemo.php, /groupMemoContentList.php, /writeGroupMemo.php, /delGroupMemo.php.
 * 최근 NEW_DAYS 일 안에 쓴 글이 "새 글"이다. 글은 최근 것이 먼저.
 * data.txt: memo, memoGroup, groupMemo (칸은 data.txt 주석)
 */
public class MemoApi {

    private static final int NEW_DAYS = 3;
    static final DateTimeFormatter MEMO_DT = DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm");

    /** 글 하나. board 는 N, L, F, 그룹 글은 "G" 와 group */
    static final class Memo {
        final String no;
        final String board;
        final MemoGroup group;
        final String userId;
        final LocalDateTime at;
        String contents;

        Memo(String no, String board, MemoGroup group, String userId, LocalDateTime at, String contents) {
            this.no = no;
            this.board = board;
            this.group = group;
            this.userId = userId;
            this.at = at;
            this.contents = contents;
        }
    }

    /** 그룹 게시판. members 의 첫 사람이 만든 사람 */
    static final class MemoGroup {
        final String no;
        final String name;
        final List<String> members = new ArrayList<>();

        MemoGroup(String no, String name) {
            this.no = no;
            this.name = name;
        }
    }

    private final AccountApi accounts;
    private final List<Memo> memos = new ArrayList<>();
    private final Map<String, MemoGroup> groups = new LinkedHashMap<>();
    private int lastMemoNo;
    private int lastGroupNo;

    public MemoApi(LibraryServer s) {
        accounts = s.area(AccountApi.class);
        Data d = s.data();
        for (Data.Row r : d.rows("memoGroup")) {
            MemoGroup g = new MemoGroup(r.get(0), r.get(1));
            for (String id : r.get(2).split(",")) {
                g.members.add(known(r, id.trim()));
            }
            groups.put(g.no, g);
            lastGroupNo = Math.max(lastGroupNo, r.num(0));
        }
        for (Data.Row r : d.rows("memo")) {
            if (!r.get(1).matches("[NLF]")) {
                throw new IllegalStateException("data.txt " + r.line + "번 줄(memo): 게시판은 N, L, F");
            }
            memos.add(new Memo(r.get(0), r.get(1), null, known(r, r.get(2)), at(r, 3), r.get(5)));
            lastMemoNo = Math.max(lastMemoNo, r.num(0));
        }
        for (Data.Row r : d.rows("groupMemo")) {
            MemoGroup g = groups.get(r.get(1));
            if (g == null) {
                throw new IllegalStateException("data.txt " + r.line + "번 줄(groupMemo): 없는 그룹 " + r.get(1));
            }
            memos.add(new Memo(r.get(0), "G", g, known(r, r.get(2)), at(r, 3), r.get(5)));
            lastMemoNo = Math.max(lastMemoNo, r.num(0));
        }
        s.xml("memoMain.php", this::main);
        s.xml("memoList.php", this::list);
        s.xml("writeMemo.php", this::write);
        s.xml("delMemo.php", this::delete);
        s.xml("groupMemoList.php", this::groupList);
        s.xml("groupCreateMemo.php", this::groupCreate);
        s.xml("groupMemoContentList.php", this::groupContents);
        s.xml("writeGroupMemo.php", this::groupWrite);
        s.xml("delGroupMemo.php", this::groupDelete);
    }

    private String known(Data.Row r, String id) {
        if (accounts.find(id) == null) {
            throw new IllegalStateException("data.txt " + r.line + "번 줄(" + r.kind + "): 없는 사용자 " + id);
        }
        return id;
    }

    private static LocalDateTime at(Data.Row r, int i) {
        return GroupRoomApi.day(r.get(i)).atTime(LocalTime.parse(r.get(i + 1)));
    }

    private static boolean isNew(Memo m) {
        return m.at.isAfter(LocalDateTime.now().minusDays(NEW_DAYS));
    }

    private int newCount(String board, MemoGroup group) {
        int n = 0;
        for (Memo m : memos) {
            if (isNew(m) && (m.board.equals(board) || "L".equals(board) && "F".equals(m.board))
                    && (group == null || m.group == group)) {
                n++;
            }
        }
        return n;
    }

    // 게시판마다 새 글 수: N 일반, L 분실물(찾아주세요와 찾아가세요), G 그룹 게시판 전체
    private Reply main(Request req) {
        Xml x = Xml.ok();
        String[][] boards = {{"N", "일반 게시판"}, {"L", "분실물 게시판"}, {"G", "그룹 게시판"}};
        for (String[] b : boards) {
            int n = newCount(b[0], null);
            x.open("item").leaf("groupId", b[0]).leaf("groupNm", b[1]).leaf("newCnt", n).leaf("newYN", n > 0 ? "Y" : "N").close();
        }
        return x;
    }

    private static String board(Request req) {
        String gb = req.need("memoGB");
        if (!gb.matches("[NLF]")) {
            throw Refusal.bad("요청 값(memoGB)이 올바르지 않습니다.");
        }
        return gb;
    }

    private static String contents(Request req) {
        String c = req.opt("contents").trim();
        if (c.isEmpty()) {
            throw Refusal.no("내용을 입력해 주세요.");
        }
        return c;
    }

    /** 게시판(또는 그룹)의 글, 검색어가 있으면 내용에 그 말이 든 것만(대소문자 무시), 최근 글(큰 번호)이 먼저 */
    private List<Memo> find(String board, MemoGroup group, String keyword) {
        String k = keyword.trim().toLowerCase();
        List<Memo> out = new ArrayList<>();
        for (Memo m : memos) {
            if (m.board.equals(board) && m.group == group && m.contents.toLowerCase().contains(k)) {
                out.add(m);
            }
        }
        out.sort(Comparator.comparing((Memo m) -> Integer.parseInt(m.no)).reversed());
        return out;
    }

    private Xml page(Request req, List<Memo> list, AccountApi.User u) {
        int page = req.needInt("page");
        int rows = req.needInt("rows");
        Xml x = Xml.ok().leaf("totCnt", list.size()).leaf("page", page);
        for (Memo m : Request.slice(list, page, rows)) {
            AccountApi.User w = accounts.find(m.userId);
            x.open("item")
                    .leaf("seqID", m.no)
                    .leaf("groupId", m.group == null ? "" : m.group.no)
                    .leaf("groupMemoSeq", m.group == null ? "" : m.group.no)
                    .leaf("contents", m.contents)
                    .leaf("userID", m.userId)
                    .leaf("userName", w == null ? "" : w.name)
                    .leaf("memoDt", m.at.format(MEMO_DT))
                    .leaf("delYN", m.userId.equals(u.id) ? "Y" : "N")
                    .close();
        }
        return x;
    }

    private Reply list(Request req) {
        AccountApi.User u = accounts.user(req);
        return page(req, find(board(req), null, req.opt("keyword")), u);
    }

    /** 번호의 글, 없으면 거절 */
    private Memo memo(String board, MemoGroup group, String no) {
        for (Memo m : memos) {
            if (m.no.equals(no) && m.board.equals(board) && m.group == group) {
                return m;
            }
        }
        throw Refusal.no("글을 찾을 수 없습니다. 이미 삭제되었을 수 있습니다.");
    }

    private static void own(Memo m, AccountApi.User u, String what) {
        if (!m.userId.equals(u.id)) {
            throw Refusal.no("본인이 쓴 글만 " + what + "할 수 있습니다.");
        }
    }

    // memoId 가 있으면 그 글(본인 글)을 고친다
    private Reply write(Request req) {
        AccountApi.User u = accounts.user(req);
        String gb = board(req);
        String c = contents(req);
        if (!req.opt("memoId").isEmpty()) {
            Memo m = memo(gb, null, req.opt("memoId"));
            own(m, u, "수정");
            m.contents = c;
            return Xml.ok("글이 수정되었습니다.");
        }
        memos.add(new Memo(String.valueOf(++lastMemoNo), gb, null, u.id, LocalDateTime.now(), c));
        return Xml.ok("글이 등록되었습니다.");
    }

    private Reply delete(Request req) {
        AccountApi.User u = accounts.user(req);
        Memo m = memo(board(req), null, req.need("seqID"));
        own(m, u, "삭제");
        memos.remove(m);
        return Xml.ok("글이 삭제되었습니다.");
    }

    /** 요청의 groupMemoSeq 그룹(사용자가 구성원이어야 함) */
    private MemoGroup group(Request req, AccountApi.User u) {
        MemoGroup g = groups.get(req.need("groupMemoSeq"));
        if (g == null) {
            throw Refusal.no("그룹 게시판을 찾을 수 없습니다.");
        }
        if (!g.members.contains(u.id)) {
            throw Refusal.no("그룹 구성원만 이용할 수 있는 게시판입니다.");
        }
        return g;
    }

    // 사용자가 속한 그룹(최근에 만든 것이 먼저). delYN 은 앱이 "새 글" 표시로 쓴다.
    private Reply groupList(Request req) {
        AccountApi.User u = accounts.user(req);
        int page = req.needInt("page");
        int rows = req.needInt("rows");
        List<MemoGroup> mine = new ArrayList<>();
        for (MemoGroup g : groups.values()) {
            if (g.members.contains(u.id)) {
                mine.add(0, g);
            }
        }
        Xml x = Xml.ok().leaf("totCnt", mine.size()).leaf("page", page);
        for (MemoGroup g : Request.slice(mine, page, rows)) {
            x.open("item")
                    .leaf("groupMemoSeq", g.no)
                    .leaf("groupMemoName", g.name)
                    .leaf("delYN", newCount("G", g) > 0 ? "Y" : "N")
                    .close();
        }
        return x;
    }

    private Reply groupCreate(Request req) {
        AccountApi.User u = accounts.user(req);
        String name = req.opt("groupMemoName").trim();
        if (name.isEmpty()) {
            throw Refusal.no("그룹 이름을 입력해 주세요.");
        }
        for (MemoGroup g : groups.values()) {
            if (g.members.contains(u.id) && g.name.equals(name)) {
                throw Refusal.no("같은 이름의 그룹 게시판이 이미 있습니다.");
            }
        }
        MemoGroup g = new MemoGroup(String.valueOf(++lastGroupNo), name);
        g.members.add(u.id);
        groups.put(g.no, g);
        return Xml.ok("'" + name + "' 그룹 게시판이 만들어졌습니다.");
    }

    private Reply groupContents(Request req) {
        AccountApi.User u = accounts.user(req);
        return page(req, find("G", group(req, u), req.opt("keyword")), u);
    }

    private Reply groupWrite(Request req) {
        AccountApi.User u = accounts.user(req);
        MemoGroup g = group(req, u);
        String c = contents(req);
        memos.add(new Memo(String.valueOf(++lastMemoNo), "G", g, u.id, LocalDateTime.now(), c));
        return Xml.ok("글이 등록되었습니다.");
    }

    private Reply groupDelete(Request req) {
        AccountApi.User u = accounts.user(req);
        Memo m = memo("G", group(req, u), req.need("seqID"));
        own(m, u, "삭제");
        memos.remove(m);
        return Xml.ok("글이 삭제되었습니다.");
    }
}
