// 이 프로젝트의 대체 서버: 도서관의 실제 좌석/도서 서버(여기서는 쓸 수 없음)를 대신한다.
package server;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 스터디룸과 캐럴, 그 예약(경로 없음: MySeatApi 와 스터디룸 예약 영역이 함께 쓰는 상태).
 * data.txt: sroom, carrel, sroomReserve, carrelReserve (칸은 data.txt 주석).
 * 날짜 칸은 yyyyMMdd 또는 서버 시작일부터의 날 수(0 오늘, +1 내일, -2 그저께).
 * 상태: 5 예약, 7 사용 중, 8 반납, 9 취소.
 */
public class RoomStore {

    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");

    /** 스터디룸 또는 캐럴 한 곳 */
    public static final class Place {
        public final String no;
        public final String name;
        public final String location;

        Place(Data.Row r) {
            no = r.get(0);
            name = r.get(1);
            location = r.get(2);
        }
    }

    /** 예약 하나. members 의 첫 사람이 대표자. */
    public static final class Reservation {
        public final String no;
        /** "G" 스터디룸, "C" 캐럴 */
        public final String kind;
        public final Place place;
        public final LocalDate date;
        /** HHmm */
        public final String start;
        public final String end;
        public String status;
        public final List<String> members = new ArrayList<>();
        /** 예약에서 빠진(취소·반납한) 구성원 */
        public final List<String> left = new ArrayList<>();

        Reservation(String no, String kind, Place place, LocalDate date, String start, String end, String status) {
            this.no = no;
            this.kind = kind;
            this.place = place;
            this.date = date;
            this.start = start;
            this.end = end;
            this.status = status;
        }

        public boolean isMain(String userId) {
            return !members.isEmpty() && members.get(0).equals(userId);
        }
    }

    public final Map<String, Place> sRooms = new LinkedHashMap<>();
    public final Map<String, Place> carrels = new LinkedHashMap<>();
    public final List<Reservation> reservations = new ArrayList<>();
    private int lastNo;

    public RoomStore(LibraryServer s) {
        Data d = s.data();
        for (Data.Row r : d.rows("sroom")) {
            sRooms.put(r.get(0), new Place(r));
        }
        for (Data.Row r : d.rows("carrel")) {
            carrels.put(r.get(0), new Place(r));
        }
        for (Data.Row r : d.rows("sroomReserve")) {
            load(r, "G", sRooms);
        }
        for (Data.Row r : d.rows("carrelReserve")) {
            load(r, "C", carrels);
        }
    }

    private void load(Data.Row r, String kind, Map<String, Place> places) {
        Place p = places.get(r.get(1));
        if (p == null) {
            throw new IllegalStateException("data.txt " + r.line + "번 줄(" + r.kind + "): 없는 방 " + r.get(1));
        }
        String day = r.get(2);
        LocalDate date = day.matches("[+-]?\\d{1,4}") ? LocalDate.now().plusDays(Integer.parseInt(day.replace("+", "")))
                : LocalDate.parse(day, YMD);
        Reservation res = new Reservation(r.get(0), kind, p, date, r.get(3), r.get(4), r.get(5));
        for (String id : r.get(6).split(",")) {
            res.members.add(id.trim());
        }
        reservations.add(res);
        lastNo = Math.max(lastNo, r.num(0));
    }

    /** 새 예약 번호 */
    public String newReserveNo() {
        return String.valueOf(++lastNo);
    }

    /** 예약 추가(예약 영역이 씀) */
    public Reservation add(String kind, Place place, LocalDate date, String start, String end, List<String> members) {
        Reservation r = new Reservation(newReserveNo(), kind, place, date, start, end, "5");
        r.members.addAll(members);
        reservations.add(r);
        return r;
    }

    /** 예약 번호와 종류로 찾기, 없으면 null */
    public Reservation find(String kind, String no) {
        for (Reservation r : reservations) {
            if (r.kind.equals(kind) && r.no.equals(no)) {
                return r;
            }
        }
        return null;
    }

    public static String statusName(String status) {
        switch (status) {
            case "5": return "예약";
            case "7": return "사용 중";
            case "8": return "반납";
            case "9": return "취소";
            default: return status;
        }
    }
}
