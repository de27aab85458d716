// 이 프로젝트의 대체 서버: 도서관의 실제 좌석/도서 서버(여기서는 쓸 수 없음)를 대신한다.
package server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 내 좌석: /mySeatStatus.php, /returnSeat.php, /chkBeacon.php, /contSeat.php, /confirmSeat.php,
 * /cancelSroom.php, /returnSroom.php, /cancelCarrel.php, /returnCarrel.php, /mySeatHist.php.
 * 좌석 확인과 연장은 10분 안에 그 열람실의 비콘을 /chkBeacon.php 로 확인한 뒤에만 된다(확인 한 번에 한 번).
 */
public class MySeatApi {

    private static final int BEACON_VALID_MINUTES = 10;

    private final AccountApi accounts;
    private final SeatApi seats;
    private final RoomStore store;
    /** 아이디 → [비콘을 확인한 열람실, 확인 시각] */
    private final Map<String, Object[]> beaconChecks = new HashMap<>();

    public MySeatApi(LibraryServer s) {
        accounts = s.area(AccountApi.class);
        seats = s.area(SeatApi.class);
        store = s.area(RoomStore.class);
        s.xml("mySeatStatus.php", this::status);
        s.xml("returnSeat.php", this::returnSeat);
        s.xml("chkBeacon.php", this::checkBeacon);
        s.xml("confirmSeat.php", this::confirmSeat);
        s.xml("contSeat.php", this::continueSeat);
        s.xml("cancelSroom.php", req -> cancel(req, "G"));
        s.xml("returnSroom.php", req -> giveBack(req, "G"));
        s.xml("cancelCarrel.php", req -> cancel(req, "C"));
        s.xml("returnCarrel.php", req -> giveBack(req, "C"));
        s.xml("mySeatHist.php", this::history);
    }

    /** "1400" → "14:00" */
    static String hm(String hhmm) {
        return hhmm.length() == 4 ? hhmm.substring(0, 2) + ":" + hhmm.substring(2) : hhmm;
    }

    private Reply status(Request req) {
        AccountApi.User u = accounts.user(req);
        Xml x = Xml.ok();
        SeatApi.Seat seat = seats.seatOf(u.id);
        x.open("library");
        if (seat == null) {
            x.leaf("libDataEmpty", "Y");
        } else {
            boolean inUse = !seat.reserved;
            x.leaf("libDataEmpty", "N")
                    .leaf("roomNo", seat.room.no)
                    .leaf("roomNm", seat.room.name)
                    .leaf("seatNo", seat.seatNo)
                    .leaf("startTm", seat.start.format(SeatApi.HM))
                    .leaf("endTm", seat.end.format(SeatApi.HM))
                    .leaf("remTm", inUse ? SeatApi.remain(seat.end) : "")
                    .leaf("contCnt", seat.contCnt + "/" + seat.room.contLimit)
                    .leaf("outTm", "")
                    .leaf("inLimitTm", "")
                    .leaf("outYn", "N")
                    .leaf("status", inUse ? "사용 중" : "확인 대기")
                    .leaf("resrveYn", inUse ? "N" : "Y")
                    .leaf("reserveTm", inUse ? "" : SeatApi.remain(seat.end))
                    .leaf("issuGB", inUse ? "S" : "")
                    .leaf("location", seat.room.location)
                    .leaf("contYN", inUse && seat.contCnt < seat.room.contLimit ? "Y" : "N");
        }
        x.close();
        blocks(x, u.id, "G", "studyRoom", "s");
        blocks(x, u.id, "C", "carrel", "c");
        return x;
    }

    /** 지금 유효한(예약·사용 중, 오늘 이후) 예약마다 묶음 하나, 없으면 빈 묶음 하나 */
    private void blocks(Xml x, String userId, String kind, String tag, String prefix) {
        List<RoomStore.Reservation> list = new ArrayList<>();
        for (RoomStore.Reservation r : store.reservations) {
            if (r.kind.equals(kind) && r.members.contains(userId) && ("5".equals(r.status) || "7".equals(r.status))
                    && !r.date.isBefore(LocalDate.now())) {
                list.add(r);
            }
        }
        list.sort(Comparator.comparing((RoomStore.Reservation r) -> r.date).thenComparing(r -> r.start));
        if (list.isEmpty()) {
            x.open(tag).leaf(prefix + "RoomDataEmpty", "Y").close();
        }
        for (RoomStore.Reservation r : list) {
            x.open(tag)
                    .leaf(prefix + "RoomDataEmpty", "N")
                    .leaf(prefix + "RoomReserveNo", r.no)
                    .leaf(prefix + "RoomMainChkj", r.isMain(userId) ? "Y" : "N")
                    .leaf(prefix + "RoomNm", r.place.name)
                    .leaf(prefix + "RoomLoc", r.place.location)
                    .leaf(prefix + "RoomUseDt", r.date.format(SeatApi.DAY))
                    .leaf(prefix + "RoomUseStm", hm(r.start))
                    .leaf(prefix + "RoomUseEtm", hm(r.end))
                    .leaf(prefix + "RoomStat", r.status)
                    .leaf(prefix + "RoomStatNm", RoomStore.statusName(r.status))
                    .close();
        }
    }

    /** 요청의 roomNo/seatNo 가 사용자의 좌석인지 확인하고 그 좌석 */
    private SeatApi.Seat ownSeat(Request req, AccountApi.User u) {
        String roomNo = req.need("roomNo");
        int seatNo = req.needInt("seatNo");
        SeatApi.Seat seat = seats.seatOf(u.id);
        if (seat == null || !seat.room.no.equals(roomNo) || seat.seatNo != seatNo) {
            throw Refusal.no("배정받은 좌석이 아닙니다.");
        }
        return seat;
    }

    // 사용 중인 좌석의 반납, 또는 확인 전 배정의 취소
    private Reply returnSeat(Request req) {
        AccountApi.User u = accounts.user(req);
        SeatApi.Seat seat = ownSeat(req, u);
        seats.release(seat, seat.reserved ? "배정 취소" : "반납");
        return Xml.ok(seat.room.name + " " + seat.seatNo + (seat.reserved ? "번 좌석 배정이 취소되었습니다." : "번 좌석이 반납되었습니다."));
    }

    // beacon_id: 앱이 찾은 비콘들(uuid+major+minor 를 "|" 로 이음)
    private Reply checkBeacon(Request req) {
        AccountApi.User u = accounts.user(req);
        String ids = req.need("beacon_id");
        SeatApi.Seat seat = seats.seatOf(u.id);
        if (seat == null) {
            throw Refusal.no("배정받은 좌석이 없습니다.");
        }
        if (!seats.hasBeacon(seat.room, ids)) {
            beaconChecks.remove(u.id);
            throw Refusal.no(seat.room.name + "의 비콘이 확인되지 않았습니다. 열람실 안에서 다시 시도해 주세요.");
        }
        beaconChecks.put(u.id, new Object[] {seat.room, LocalDateTime.now()});
        return Xml.ok("비콘이 확인되었습니다.");
    }

    /** 최근 그 열람실 비콘을 확인했는지(확인은 한 번 쓰면 없어짐) */
    private void useBeaconCheck(AccountApi.User u, SeatApi.Seat seat) {
        Object[] c = beaconChecks.remove(u.id);
        if (c == null || c[0] != seat.room
                || ((LocalDateTime) c[1]).plusMinutes(BEACON_VALID_MINUTES).isBefore(LocalDateTime.now())) {
            throw Refusal.no("열람실 비콘 확인 후 다시 시도해 주세요.");
        }
    }

    private Reply confirmSeat(Request req) {
        AccountApi.User u = accounts.user(req);
        SeatApi.Seat seat = seats.seatOf(u.id);
        if (seat == null) {
            throw Refusal.no("확인할 좌석 배정이 없습니다.");
        }
        if (!seat.reserved) {
            throw Refusal.no("이미 확인된 좌석입니다.");
        }
        useBeaconCheck(u, seat);
        seat.reserved = false;
        seat.start = LocalDateTime.now();
        seat.end = seat.start.plusMinutes(seat.room.useMinutes);
        seat.contCnt = 0;
        return Xml.ok(seat.room.name + " " + seat.seatNo + "번 좌석 이용이 확인되었습니다. 이용 시간은 "
                + seat.end.format(SeatApi.HM) + "까지입니다.");
    }

    // 연장: 끝나는 시각을 한 번 이용 시간만큼 늦춘다, 열람실의 연장 한도까지
    private Reply continueSeat(Request req) {
        AccountApi.User u = accounts.user(req);
        SeatApi.Seat seat = ownSeat(req, u);
        if (seat.reserved) {
            throw Refusal.no("좌석 확인 후 연장할 수 있습니다.");
        }
        if (seat.contCnt >= seat.room.contLimit) {
            throw Refusal.no("연장 가능 횟수(" + seat.room.contLimit + "회)를 모두 사용했습니다.");
        }
        useBeaconCheck(u, seat);
        seat.contCnt++;
        LocalDateTime now = LocalDateTime.now();
        seat.end = (seat.end.isAfter(now) ? seat.end : now).plusMinutes(seat.room.useMinutes);
        return Xml.ok("좌석 이용 시간이 " + seat.end.format(SeatApi.HM) + "까지 연장되었습니다. (연장 "
                + seat.contCnt + "/" + seat.room.contLimit + "회)");
    }

    private RoomStore.Reservation reservation(Request req, AccountApi.User u, String kind) {
        RoomStore.Reservation r = store.find(kind, req.need("reserveNo"));
        if (r == null || !r.members.contains(u.id)) {
            throw Refusal.no("예약 내역을 찾을 수 없습니다.");
        }
        return r;
    }

    /** 메시지에 쓸 이름: "스터디룸 G201", "캐럴 1" */
    private static String label(RoomStore.Reservation r) {
        return "G".equals(r.kind) ? "스터디룸 " + r.place.name : r.place.name;
    }

    // 예약(5) 취소: 대표자는 예약 전체, 구성원은 자기 참여만
    private Reply cancel(Request req, String kind) {
        AccountApi.User u = accounts.user(req);
        RoomStore.Reservation r = reservation(req, u, kind);
        if (!"5".equals(r.status)) {
            throw Refusal.no(RoomStore.statusName(r.status) + " 상태의 예약은 취소할 수 없습니다.");
        }
        if (r.isMain(u.id)) {
            r.status = "9";
            return Xml.ok(label(r) + " 예약이 취소되었습니다.");
        }
        r.members.remove(u.id);
        r.left.add(u.id);
        return Xml.ok(label(r) + " 예약 참여가 취소되었습니다.");
    }

    // 사용 중(7) 반납: 대표자는 방 전체, 구성원은 자기만 퇴실
    private Reply giveBack(Request req, String kind) {
        AccountApi.User u = accounts.user(req);
        RoomStore.Reservation r = reservation(req, u, kind);
        if (!"7".equals(r.status)) {
            throw Refusal.no("사용 중인 예약만 반납할 수 있습니다.");
        }
        if (r.isMain(u.id)) {
            r.status = "8";
            return Xml.ok(label(r) + " 반납이 완료되었습니다.");
        }
        r.members.remove(u.id);
        r.left.add(u.id);
        return Xml.ok(label(r) + " 퇴실 처리가 완료되었습니다.");
    }

    // roomGB: G 스터디룸, C 캐럴, R 열람실. 최근 것이 먼저.
    private Reply history(Request req) {
        AccountApi.User u = accounts.user(req);
        String gb = req.need("roomGB");
        int page = req.needInt("page");
        int rows = req.needInt("rows");
        List<String[]> items = new ArrayList<>();
        if ("G".equals(gb) || "C".equals(gb)) {
            List<RoomStore.Reservation> list = new ArrayList<>();
            for (RoomStore.Reservation r : store.reservations) {
                if (r.kind.equals(gb) && (r.members.contains(u.id) || r.left.contains(u.id))) {
                    list.add(r);
                }
            }
            list.sort(Comparator.comparing((RoomStore.Reservation r) -> r.date).thenComparing(r -> r.start).reversed());
            for (RoomStore.Reservation r : list) {
                String stat = r.left.contains(u.id) ? ("7".equals(r.status) || "8".equals(r.status) ? "8" : "9") : r.status;
                items.add(new String[] {r.date.format(SeatApi.DAY), r.place.no, r.place.name, "", hm(r.start), hm(r.end),
                        stat, RoomStore.statusName(stat), r.isMain(u.id) ? "Y" : "N", r.no});
            }
        } else if ("R".equals(gb)) {
            for (SeatApi.Use use : seats.historyOf(u.id)) {
                SeatApi.Seat s = use.seat;
                items.add(new String[] {s.start.format(SeatApi.DAY), s.room.no, s.room.name, String.valueOf(s.seatNo),
                        s.start.format(SeatApi.HM), use.endedAt.format(SeatApi.HM), "8", use.how, "", ""});
            }
        } else {
            throw Refusal.bad("요청 값(roomGB)이 올바르지 않습니다.");
        }
        Xml x = Xml.ok().leaf("totCnt", items.size()).leaf("page", page);
        for (String[] item : Request.slice(items, page, rows)) {
            x.open("item")
                    .leaf("useDt", item[0])
                    .leaf("roomGb", gb)
                    .leaf("roomNo", item[1])
                    .leaf("roomNm", item[2])
                    .leaf("seatNo", item[3])
                    .leaf("startTm", item[4])
                    .leaf("endTm", item[5])
                    .leaf("sRoomStat", item[6])
                    .leaf("sRoomStatNm", item[7])
                    .leaf("sRoomMainChkj", item[8])
                    .leaf("sRoomRerveNoj", item[9])
                    .close();
        }
        return x;
    }
}
