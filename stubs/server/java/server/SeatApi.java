// 이 프로젝트의 대체 서버: 도서관의 실제 좌석/도서 서버(여기서는 쓸 수 없음)를 대신한다.
package server;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * 열람실 좌석: /seatStatusList.php, /seatMap.php(HTML), /assignSeat.php, /mySelSeat.php, /insertMySelSeat.php.
 * 배정(assignSeat)은 "예약"(확인 전) 상태이고, 열람실 비콘 확인 뒤 /confirmSeat.php 로 "사용 중"이 된다(MySeatApi).
 * 확인 제한 시간이 지난 예약과 이용 시간이 끝난 좌석은 다음 요청 때 반납 처리된다.
 * data.txt: room, beacon, taken, seat, prefer (각 종류의 칸은 data.txt 주석)
 */
public class SeatApi {

    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy.MM.dd");

    /** 열람실 */
    public static final class Room {
        public final String no;
        public final String name;
        public final String location;
        public final String timeStart;
        public final String timeEnd;
        public final int seats;
        public final int useMinutes;
        public final int contLimit;
        public final int confirmMinutes;
        /** 다른 이용자(앱 사용자가 아님)가 쓰는 좌석 */
        final TreeSet<Integer> taken = new TreeSet<>();
        /** 비콘 아이디(uuid+major+minor, 소문자, '-' 없음) */
        final List<String> beacons = new ArrayList<>();

        Room(Data.Row r) {
            no = r.get(0);
            name = r.get(1);
            location = r.get(2);
            timeStart = r.get(3);
            timeEnd = r.get(4);
            seats = r.num(5);
            useMinutes = r.num(6);
            contLimit = r.num(7);
            confirmMinutes = r.num(8);
        }
    }

    /** 사용자가 가진 좌석(한 사람에 하나) */
    public static final class Seat {
        public final String userId;
        public final Room room;
        public final int seatNo;
        /** true: 배정 뒤 확인 전(예약), false: 사용 중 */
        public boolean reserved;
        public LocalDateTime start;
        /** 예약이면 확인 제한 시각, 사용 중이면 끝나는 시각 */
        public LocalDateTime end;
        public int contCnt;

        Seat(String userId, Room room, int seatNo) {
            this.userId = userId;
            this.room = room;
            this.seatNo = seatNo;
        }
    }

    /** 끝난 좌석 이용(이력) */
    public static final class Use {
        public final Seat seat;
        public final LocalDateTime endedAt;
        public final String how;

        Use(Seat seat, LocalDateTime endedAt, String how) {
            this.seat = seat;
            this.endedAt = endedAt;
            this.how = how;
        }
    }

    private final AccountApi accounts;
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    /** 아이디 → 좌석 */
    private final Map<String, Seat> seats = new LinkedHashMap<>();
    /** 아이디 → 선호 좌석들([열람실 번호, 좌석 번호]) */
    private final Map<String, List<String[]>> prefers = new HashMap<>();
    private final List<Use> history = new ArrayList<>();

    public SeatApi(LibraryServer s) {
        accounts = s.area(AccountApi.class);
        Data d = s.data();
        for (Data.Row r : d.rows("room")) {
            rooms.put(r.get(0), new Room(r));
        }
        for (Data.Row r : d.rows("beacon")) {
            String major = "0".equals(r.get(2)) ? "" : r.get(2);
            String minor = "0".equals(r.get(3)) ? "" : r.get(3);
            room(r, r.get(0)).beacons.add(beaconId(r.get(1) + major + minor));
        }
        for (Data.Row r : d.rows("taken")) {
            Room room = room(r, r.get(0));
            for (String part : r.get(1).split(",")) {
                String[] ab = part.trim().split("-");
                int a = Integer.parseInt(ab[0].trim());
                int b = ab.length > 1 ? Integer.parseInt(ab[1].trim()) : a;
                for (int i = a; i <= b; i++) {
                    room.taken.add(i);
                }
            }
        }
        LocalDateTime now = LocalDateTime.now();
        for (Data.Row r : d.rows("seat")) {
            Room room = room(r, r.get(1));
            Seat seat = new Seat(r.get(0), room, r.num(2));
            seat.reserved = "R".equals(r.get(3));
            seat.start = now.minusMinutes(r.num(4));
            seat.end = seat.start.plusMinutes(seat.reserved ? room.confirmMinutes : room.useMinutes);
            seat.contCnt = r.num(5);
            if (seats.containsKey(seat.userId) || holder(room, seat.seatNo) != null || room.taken.contains(seat.seatNo)
                    || seat.seatNo < 1 || seat.seatNo > room.seats) {
                throw new IllegalStateException("data.txt " + r.line + "번 줄(seat): 사용자나 좌석이 겹치거나 없는 좌석입니다");
            }
            seats.put(seat.userId, seat);
        }
        for (Data.Row r : d.rows("prefer")) {
            room(r, r.get(1));
            prefers.computeIfAbsent(r.get(0), k -> new ArrayList<>()).add(new String[] {r.get(1), r.get(2)});
        }
        s.xml("seatStatusList.php", this::statusList);
        s.html("seatMap.php", this::seatMap);
        s.xml("assignSeat.php", this::assign);
        s.xml("mySelSeat.php", this::preferList);
        s.xml("insertMySelSeat.php", this::preferEdit);
    }

    private Room room(Data.Row r, String no) {
        Room room = rooms.get(no);
        if (room == null) {
            throw new IllegalStateException("data.txt " + r.line + "번 줄(" + r.kind + "): 없는 열람실 " + no);
        }
        return room;
    }

    /** 비콘 아이디를 비교할 모양으로(소문자, '-' 없음) */
    static String beaconId(String s) {
        return s.trim().toLowerCase().replace("-", "");
    }

    /** 요청의 roomNo 열람실, 없으면 거절 */
    public Room room(Request req) {
        Room room = rooms.get(req.need("roomNo"));
        if (room == null) {
            throw Refusal.no("없는 열람실입니다.");
        }
        return room;
    }

    /** 요청의 seatNo 가 그 열람실의 좌석 번호인지 확인 */
    static int seatNo(Request req, Room room) {
        int no = req.needInt("seatNo");
        if (no < 1 || no > room.seats) {
            throw Refusal.no(room.name + "에 " + no + "번 좌석이 없습니다.");
        }
        return no;
    }

    /** 좌석을 가진 앱 사용자, 없으면 null */
    private Seat holder(Room room, int seatNo) {
        for (Seat s : seats.values()) {
            if (s.room == room && s.seatNo == seatNo) {
                return s;
            }
        }
        return null;
    }

    public boolean isFree(Room room, int seatNo) {
        expire();
        return !room.taken.contains(seatNo) && holder(room, seatNo) == null;
    }

    /** 사용자의 좌석(제한 시간이 지난 것은 먼저 반납), 없으면 null */
    public Seat seatOf(String userId) {
        expire();
        return seats.get(userId);
    }

    /** 좌석을 비우고 이력에 남긴다 */
    public void release(Seat seat, String how) {
        seats.remove(seat.userId);
        history.add(new Use(seat, LocalDateTime.now(), how));
    }

    /** 사용자의 끝난 좌석 이용(최근 것이 먼저) */
    public List<Use> historyOf(String userId) {
        expire();
        List<Use> out = new ArrayList<>();
        for (int i = history.size() - 1; i >= 0; i--) {
            if (history.get(i).seat.userId.equals(userId)) {
                out.add(history.get(i));
            }
        }
        return out;
    }

    /** 비콘 아이디들("|" 로 이음) 중 하나가 그 열람실의 비콘인지 */
    public boolean hasBeacon(Room room, String joinedIds) {
        for (String id : joinedIds.split("\\|")) {
            if (!id.trim().isEmpty() && room.beacons.contains(beaconId(id))) {
                return true;
            }
        }
        return false;
    }

    private void expire() {
        LocalDateTime now = LocalDateTime.now();
        for (Seat s : new ArrayList<>(seats.values())) {
            if (s.end.isBefore(now)) {
                seats.remove(s.userId);
                history.add(new Use(s, s.end, s.reserved ? "확인 시간 초과" : "이용 시간 종료"));
            }
        }
    }

    /** "02:30" 처럼 지금부터 남은 시간 */
    static String remain(LocalDateTime until) {
        long m = Math.max(0, Duration.between(LocalDateTime.now(), until).toMinutes());
        return String.format("%02d:%02d", m / 60, m % 60);
    }

    private int used(Room room) {
        int n = room.taken.size();
        for (Seat s : seats.values()) {
            if (s.room == room && !room.taken.contains(s.seatNo)) {
                n++;
            }
        }
        return n;
    }

    private Reply statusList(Request req) {
        expire();
        Xml x = Xml.ok();
        for (Room r : rooms.values()) {
            int used = used(r);
            x.open("item")
                    .leaf("roomNo", r.no)
                    .leaf("roomName", r.name)
                    .leaf("useYN", "Y")
                    .leaf("timeStart", r.timeStart)
                    .leaf("timeEnd", r.timeEnd)
                    .leaf("totalSeat", r.seats)
                    .leaf("useSeat", used)
                    .leaf("remainSeat", r.seats - used)
                    .leaf("useRate", r.seats == 0 ? 0 : used * 100 / r.seats)
                    .close();
        }
        return x;
    }

    // searchGB "S": 빈 좌석만 고를 수 있음(좌석 배정), "W": 모든 좌석(선호 좌석 고르기)
    private Reply seatMap(Request req) {
        Room room = room(req);
        String gb = req.need("searchGB");
        if (!"S".equals(gb) && !"W".equals(gb)) {
            throw Refusal.bad("요청 값(searchGB)이 올바르지 않습니다.");
        }
        expire();
        String name = room.name.replace("\\", "\\\\").replace("'", "\\'");
        StringBuilder h = new StringBuilder();
        h.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<title>").append(Xml.esc(room.name)).append("</title><style>")
                .append("body{font-family:sans-serif;margin:8px}.grid{display:flex;flex-wrap:wrap}")
                .append(".seat{width:11%;margin:0.5%;padding:10px 0;text-align:center;border-radius:4px;text-decoration:none}")
                .append(".free{background:#4caf50;color:#fff}.used{background:#bdbdbd;color:#555}")
                .append("</style></head><body>\n<h3>").append(Xml.esc(room.name)).append("</h3>\n<p>")
                .append(Xml.esc(room.location)).append(" · 남은 좌석 ").append(room.seats - used(room)).append(" / ")
                .append(room.seats).append("</p>\n<div class=\"grid\">\n");
        for (int i = 1; i <= room.seats; i++) {
            boolean free = isFree(room, i);
            String call = free || "W".equals(gb)
                    ? "mobile.setSeat('" + name + "','" + room.no + "','" + i + "')"
                    : "mobile.setSeatFail()";
            h.append("<a href=\"#\" id=\"seat-").append(i).append("\" class=\"seat ").append(free ? "free" : "used")
                    .append("\" data-room-no=\"").append(Xml.esc(room.no)).append("\" data-seat-no=\"").append(i)
                    .append("\" onclick=\"").append(call.replace("&", "&amp;").replace("\"", "&quot;")).append(";return false;\">").append(i).append("</a>\n");
        }
        h.append("</div>\n</body></html>\n");
        return Reply.html(h.toString());
    }

    // 빈 좌석이고 사용자가 좌석이 없을 때만 배정(확인 전 예약 상태)
    private Reply assign(Request req) {
        AccountApi.User u = accounts.user(req);
        Room room = room(req);
        int no = seatNo(req, room);
        Seat mine = seatOf(u.id);
        if (mine != null) {
            throw Refusal.no("이미 배정된 좌석(" + mine.room.name + " " + mine.seatNo + "번)이 있습니다. 반납 후 다시 신청해 주세요.");
        }
        if (!isFree(room, no)) {
            throw Refusal.no(room.name + " " + no + "번 좌석은 이미 사용 중입니다. 다른 좌석을 선택해 주세요.");
        }
        Seat s = new Seat(u.id, room, no);
        s.reserved = true;
        s.start = LocalDateTime.now();
        s.end = s.start.plusMinutes(room.confirmMinutes);
        seats.put(u.id, s);
        return Xml.ok(room.name + " " + no + "번 좌석이 배정되었습니다. " + room.confirmMinutes
                + "분 안에 열람실에서 좌석 확인을 해 주세요.");
    }

    private Reply preferList(Request req) {
        AccountApi.User u = accounts.user(req);
        Xml x = Xml.ok();
        for (String[] p : prefers.getOrDefault(u.id, List.of())) {
            Room room = rooms.get(p[0]);
            int no = Integer.parseInt(p[1]);
            x.open("item")
                    .leaf("roomNo", room.no)
                    .leaf("roomName", room.name)
                    .leaf("seatNo", no)
                    .leaf("useYN", isFree(room, no) ? "Y" : "N")
                    .close();
        }
        return x;
    }

    // crud "I": 추가(사용자마다 3개까지, 같은 좌석은 한 번), "D": 삭제
    private Reply preferEdit(Request req) {
        AccountApi.User u = accounts.user(req);
        Room room = room(req);
        int no = seatNo(req, room);
        String crud = req.need("crud");
        List<String[]> list = prefers.computeIfAbsent(u.id, k -> new ArrayList<>());
        String[] found = null;
        for (String[] p : list) {
            if (p[0].equals(room.no) && Integer.parseInt(p[1]) == no) {
                found = p;
            }
        }
        if ("I".equals(crud)) {
            if (found != null) {
                throw Refusal.no("이미 선호 좌석으로 등록된 좌석입니다.");
            }
            if (list.size() >= 3) {
                throw Refusal.no("선호 좌석은 3개까지 등록할 수 있습니다.");
            }
            list.add(new String[] {room.no, String.valueOf(no)});
            return Xml.ok(room.name + " " + no + "번 좌석이 선호 좌석으로 등록되었습니다.");
        } else if ("D".equals(crud)) {
            if (found == null) {
                throw Refusal.no("선호 좌석으로 등록되지 않은 좌석입니다.");
            }
            list.remove(found);
            return Xml.ok("선호 좌석이 삭제되었습니다.");
        }
        throw Refusal.bad("요청 값(crud)이 올바르지 않습니다.");
    }
}
