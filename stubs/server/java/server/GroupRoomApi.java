// 이 프로젝트의 대체 서버: 도서관의 실제 좌석/도서 서버(여기서는 쓸 수 없음)를 대신한다.
package server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 스터디룸 예약: /studyRoomList.php(사진은 ImageApi), /studyRoomMap.php, /reserveSroom.php.
 * 방과 예약은 RoomStore 의 것(MySeatApi 가 내 예약 카드·취소·반납·이력에 같은 목록을 쓴다).
 * 시간표 칸의 상태는 예약에서 계산한다: 0 예약 가능, 5 예약됨, 7 사용 중, 10 예약 불가(지난 시간, 예약 기간 밖).
 * data.txt: sroomGroup (칸은 data.txt 주석)
 */
public class GroupRoomApi {

    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final String[] WEEKDAYS = {"월", "화", "수", "목", "금", "토", "일"};
    /** 한 번에 예약할 수 있는 가장 긴 시간(분), 앱의 이용 시간 버튼(30분~3시간)과 같다 */
    private static final int MAX_USE_MINUTES = 180;

    /** 스터디룸 묶음(목록의 한 줄): 같은 곳의 방들 */
    public static final class Group {
        public final String roomGB;
        public final String campus;
        public final String title;
        public final String name;
        public final int minCnt;
        public final int seatCnt;
        public final List<RoomStore.Place> rooms = new ArrayList<>();
        public final String photo;
        /** 운영 시작·끝(자정부터 분) */
        public final int open;
        public final int close;
        /** 오늘부터 예약할 수 있는 날 수 */
        public final int days;

        Group(Data.Row r) {
            roomGB = r.get(0);
            campus = r.get(1);
            title = r.get(2);
            name = r.get(3);
            minCnt = r.num(4);
            seatCnt = r.num(5);
            photo = r.get(7);
            open = minutes(r.get(8).replace(":", ""));
            close = minutes(r.get(9).replace(":", ""));
            days = r.num(10);
        }
    }

    private final AccountApi accounts;
    private final RoomStore store;
    public final Map<String, Group> groups = new LinkedHashMap<>();
    /** 방 번호 → 묶음 */
    private final Map<String, Group> groupOfRoom = new LinkedHashMap<>();

    public GroupRoomApi(LibraryServer s) {
        accounts = s.area(AccountApi.class);
        store = s.area(RoomStore.class);
        for (Data.Row r : s.data().rows("sroomGroup")) {
            Group g = new Group(r);
            for (String no : r.get(6).split(",")) {
                RoomStore.Place p = store.sRooms.get(no.trim());
                if (p == null || groupOfRoom.containsKey(p.no)) {
                    throw new IllegalStateException("data.txt " + r.line + "번 줄(sroomGroup): 없거나 두 묶음에 든 방 " + no);
                }
                g.rooms.add(p);
                groupOfRoom.put(p.no, g);
            }
            groups.put(g.roomGB, g);
        }
        s.xml("studyRoomList.php", this::list);
        s.xml("studyRoomMap.php", this::map);
        s.xml("reserveSroom.php", this::reserve);
    }

    /** "0930" → 570 */
    static int minutes(String hhmm) {
        if (!hhmm.matches("\\d{4}")) {
            throw Refusal.bad("시각은 HHmm 으로 보내 주세요: " + hhmm);
        }
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(2));
    }

    /** 570 → "0930" */
    static String hhmm(int minutes) {
        return String.format("%02d%02d", minutes / 60, minutes % 60);
    }

    /** data.txt 의 날짜 칸: yyyyMMdd 또는 서버 시작일부터의 날 수(0 오늘, +1 내일, -3 사흘 전) */
    static LocalDate day(String cell) {
        return cell.matches("[+-]?\\d{1,4}") ? LocalDate.now().plusDays(Integer.parseInt(cell.replace("+", "")))
                : LocalDate.parse(cell, YMD);
    }

    private static LocalDate date(Request req, String name) {
        try {
            return LocalDate.parse(req.need(name), YMD);
        } catch (DateTimeParseException e) {
            throw Refusal.bad("요청 값(" + name + ")은 yyyyMMdd 날짜여야 합니다.");
        }
    }

    /** 그 방·날짜의 시각(분)을 덮는 예약(5 예약, 7 사용 중), 없으면 null */
    private RoomStore.Reservation holding(RoomStore.Place room, LocalDate date, int from, int to) {
        for (RoomStore.Reservation r : store.reservations) {
            if ("G".equals(r.kind) && r.place == room && r.date.equals(date) && active(r)
                    && minutes(r.start) < to && from < minutes(r.end)) {
                return r;
            }
        }
        return null;
    }

    private static boolean active(RoomStore.Reservation r) {
        return "5".equals(r.status) || "7".equals(r.status);
    }

    /** 예약 기간 안의 날짜이고 지나지 않은 시각인지 */
    private static boolean bookable(Group g, LocalDate date, int from) {
        LocalDateTime now = LocalDateTime.now();
        LocalDate today = now.toLocalDate();
        if (date.isBefore(today) || !date.isBefore(today.plusDays(g.days))) {
            return false;
        }
        return !date.equals(today) || from >= now.getHour() * 60 + now.getMinute();
    }

    private Reply list(Request req) {
        String campus = req.need("campGB");
        Xml x = Xml.ok();
        for (Group g : groups.values()) {
            if (!g.campus.equals(campus)) {
                continue;
            }
            StringBuilder nos = new StringBuilder();
            for (RoomStore.Place p : g.rooms) {
                nos.append(nos.length() == 0 ? "" : ",").append(p.no);
            }
            x.open("item")
                    .leaf("roomName", g.name)
                    .leaf("photoUrl", ImageApi.url(req, g.photo))
                    .leaf("mainTitle", g.title)
                    .leaf("minCnt", g.minCnt)
                    .leaf("seatCnt", g.seatCnt)
                    .leaf("sroomNo", nos)
                    .leaf("roomGB", g.roomGB)
                    .close();
        }
        return x;
    }

    // 고른 날의 시간표: 날짜 띠(예약 기간), 방 이름들, 30분마다 방별 상태
    private Reply map(Request req) {
        LocalDate date = date(req, "reserveDate");
        Group g = groups.get(req.need("roomGB"));
        if (g == null) {
            throw Refusal.no("없는 스터디룸 구분입니다.");
        }
        List<RoomStore.Place> rooms = new ArrayList<>();
        for (String no : req.need("sRoomArrNo").split(",")) {
            RoomStore.Place p = store.sRooms.get(no.trim());
            if (p == null || groupOfRoom.get(p.no) != g) {
                throw Refusal.no(g.title + "에 없는 방입니다: " + no.trim());
            }
            rooms.add(p);
        }
        StringBuilder names = new StringBuilder();
        for (RoomStore.Place p : rooms) {
            names.append(names.length() == 0 ? "" : ",").append(p.name);
        }
        Xml x = Xml.ok().leaf("roomName", names).leaf("selectDay", date.format(YMD));
        LocalDate today = LocalDate.now();
        for (int i = 0; i < g.days; i++) {
            LocalDate d = today.plusDays(i);
            x.open("days").leaf("date", d.format(YMD)).leaf("weekday", WEEKDAYS[d.getDayOfWeek().getValue() - 1]).close();
        }
        for (int t = g.open; t + 30 <= g.close; t += 30) {
            x.open("time_list").leaf("timePeriod", hhmm(t) + hhmm(t + 30));
            for (RoomStore.Place p : rooms) {
                RoomStore.Reservation r = holding(p, date, t, t + 30);
                String status = r != null ? r.status : bookable(g, date, t) ? "0" : "10";
                x.open("time_info").leaf("time_room_no", p.no).leaf("time_status", status).close();
            }
            x.close();
        }
        return x;
    }

    // userID, userName: 구성원들을 "|" 로 이은 값(대표자 먼저). 모두 등록된 사용자이고 시간이 비어 있어야 예약된다.
    private Reply reserve(Request req) {
        RoomStore.Place room = store.sRooms.get(req.need("roomNo"));
        Group g = room == null ? null : groupOfRoom.get(room.no);
        if (g == null) {
            throw Refusal.no("없는 스터디룸입니다.");
        }
        LocalDate date = date(req, "reserveDate");
        int start = minutes(req.need("startTime"));
        int use = req.needInt("useTime");

        List<String> ids = new ArrayList<>();
        for (String id : req.need("userID").split("\\|")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        List<String> names = new ArrayList<>();
        for (String n : req.opt("userName").split("\\|", -1)) {
            names.add(n.trim());
        }
        for (int i = 0; i < ids.size(); i++) {
            AccountApi.User u = accounts.find(ids.get(i));
            if (u == null) {
                throw Refusal.no("등록되지 않은 이용자입니다: " + ids.get(i));
            }
            if (ids.indexOf(u.id) != i) {
                throw Refusal.no("같은 이용자를 두 번 입력했습니다: " + u.id);
            }
            // 이름은 같은 자리의 아이디와 맞춰 본다(빈 이름 칸은 빈 값으로 온다)
            if (i < names.size() && !names.get(i).isEmpty() && !names.get(i).equals(u.name)) {
                throw Refusal.no(u.id + " 이용자의 이름이 일치하지 않습니다.");
            }
        }
        if (ids.size() < g.minCnt) {
            throw Refusal.no(g.title + "은(는) " + g.minCnt + "명 이상이 함께 예약해야 합니다.");
        }
        if (ids.size() > g.seatCnt) {
            throw Refusal.no(g.title + "의 정원은 " + g.seatCnt + "명입니다.");
        }
        if (use < 30 || use > MAX_USE_MINUTES || use % 30 != 0) {
            throw Refusal.no("이용 시간은 30분 단위로 " + MAX_USE_MINUTES / 60 + "시간까지 예약할 수 있습니다.");
        }
        int end = start + use;
        if (start % 30 != 0 || start < g.open || end > g.close) {
            throw Refusal.no("운영 시간(" + MySeatApi.hm(hhmm(g.open)) + "~" + MySeatApi.hm(hhmm(g.close)) + ") 안에서 예약해 주세요.");
        }
        LocalDate today = LocalDate.now();
        if (date.isBefore(today) || !date.isBefore(today.plusDays(g.days))) {
            throw Refusal.no("예약은 오늘부터 " + g.days + "일 안의 날짜만 할 수 있습니다.");
        }
        if (!bookable(g, date, start)) {
            throw Refusal.no("이미 지난 시간은 예약할 수 없습니다.");
        }
        if (holding(room, date, start, end) != null) {
            throw Refusal.no(room.name + "은(는) 그 시간에 이미 예약되어 있습니다. 다른 시간을 선택해 주세요.");
        }
        for (RoomStore.Reservation r : store.reservations) {
            if ("G".equals(r.kind) && r.date.equals(date) && active(r)
                    && minutes(r.start) < end && start < minutes(r.end)) {
                for (String id : ids) {
                    if (r.members.contains(id)) {
                        throw Refusal.no(accounts.find(id).name + "(" + id + ")님은 같은 시간에 다른 스터디룸("
                                + r.place.name + ") 예약이 있습니다.");
                    }
                }
            }
        }
        store.add("G", room, date, hhmm(start), hhmm(end), ids);
        return Xml.ok("스터디룸 " + room.name + " 예약이 완료되었습니다. (" + date.format(SeatApi.DAY) + " "
                + MySeatApi.hm(hhmm(start)) + "~" + MySeatApi.hm(hhmm(end)) + ", " + ids.size() + "명)");
    }
}
