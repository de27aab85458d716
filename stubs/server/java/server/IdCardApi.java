// 이 프로젝트의 대체 서버: 도서관의 실제 좌석/도서 서버(여기서는 쓸 수 없음)를 대신한다.
package server;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 모바일 이용증과 출입 게이트: /idCard.php (부를 때마다 새 QR 글자, countDn 초 동안 유효), /beaconCheck.php
 * (앱이 찾은 비콘의 UUID 가 그 위치의 출입 게이트 비콘이면 "0", 아니면 거절).
 * data.txt: idCard, patron, gate (칸은 data.txt 주석)
 */
public class IdCardApi {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private final AccountApi accounts;
    private final int countDn;
    /** 사용자구분 → 이용자 구분 이름 */
    private final Map<String, String> patrons = new HashMap<>();
    /** 게이트 비콘 UUID(소문자, '-' 없음) → [위치, 이름] */
    private final Map<String, String[]> gates = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int issued;

    public IdCardApi(LibraryServer s) {
        accounts = s.area(AccountApi.class);
        Data d = s.data();
        countDn = Integer.parseInt(d.value("idCard", "30"));
        for (Data.Row r : d.rows("patron")) {
            patrons.put(r.get(0), r.get(1));
        }
        for (Data.Row r : d.rows("gate")) {
            gates.put(SeatApi.beaconId(r.get(0)), new String[] {r.get(1), r.get(2)});
        }
        s.xml("idCard.php", this::idCard);
        s.xml("beaconCheck.php", this::beaconCheck);
    }

    // QR 글자: 아이디, 발급 시각, 발급 번호, 무작위 8자리(부를 때마다 다름)
    private Reply idCard(Request req) {
        AccountApi.User u = accounts.user(req);
        String qr = u.id + ":" + LocalDateTime.now().format(STAMP) + ":" + (++issued) + ":"
                + String.format("%08X", random.nextInt());
        return Xml.ok()
                .leaf("userID", u.id)
                .leaf("userType", u.userType)
                .leaf("userName", u.name)
                .leaf("deptName", u.department)
                .leaf("patName", patrons.getOrDefault(u.userType, ""))
                .leaf("countDn", countDn)
                .leaf("idcardType", "M")
                .leaf("qrCode", qr)
                .leaf("photoUrl", ImageApi.url(req, "photo_" + u.id));
    }

    // beaconID: 비콘 UUID, location: 위치(앱은 "G")
    private Reply beaconCheck(Request req) {
        String[] gate = gates.get(SeatApi.beaconId(req.need("beaconID")));
        if (gate == null || !gate[0].equals(req.need("location"))) {
            throw Refusal.no("출입 게이트 비콘이 아닙니다.");
        }
        return Xml.ok(gate[1] + " 비콘이 확인되었습니다.");
    }
}
