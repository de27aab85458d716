// 이 프로젝트의 대체 서버: 도서관의 실제 좌석/도서 서버(여기서는 쓸 수 없음)를 대신한다.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 푸시 설정과 받은 메시지: /pushSettingList.php, /pushSetting.php, /pushList.php.
 * data.txt: pushType|푸시ID|이름|기본값(Y/N),  pushUse|아이디|푸시ID|Y/N,
 *           push|아이디|구분(S 좌석, G 스터디룸, GATE 출입)|일시(yyyy.MM.dd HH:mm)|내용
 */
public class PushApi {

    static final class Push {
        final String id;
        final String userId;
        final String gb;
        final String dt;
        final String msg;

        Push(String id, Data.Row r) {
            this(id, r.get(0), r.get(1), r.get(2), r.get(3));
        }

        Push(String id, String userId, String gb, String dt, String msg) {
            this.id = id;
            this.userId = userId;
            this.gb = gb;
            this.dt = dt;
            this.msg = msg;
        }
    }

    private final AccountApi accounts;
    /** 푸시ID → 이름 */
    private final Map<String, String> types = new LinkedHashMap<>();
    private final Map<String, String> defaults = new HashMap<>();
    /** 아이디 → (푸시ID → Y/N) */
    private final Map<String, Map<String, String>> uses = new HashMap<>();
    private final List<Push> pushes = new ArrayList<>();

    public PushApi(LibraryServer s) {
        accounts = s.area(AccountApi.class);
        Data d = s.data();
        for (Data.Row r : d.rows("pushType")) {
            types.put(r.get(0), r.get(1));
            defaults.put(r.get(0), r.get(2));
        }
        for (Data.Row r : d.rows("pushUse")) {
            uses.computeIfAbsent(r.get(0), k -> new HashMap<>()).put(r.get(1), r.get(2));
        }
        for (Data.Row r : d.rows("push")) {
            pushes.add(new Push(String.valueOf(pushes.size() + 1), r));
        }
        // 최근 메시지가 위로
        pushes.sort(Comparator.comparing((Push p) -> p.dt).reversed());
        s.xml("pushSettingList.php", this::settingList);
        s.xml("pushSetting.php", this::setting);
        s.xml("pushList.php", this::list);
    }

    /** 보낸 푸시를 받은 메시지 기록에 더한다(일시 yyyy.MM.dd HH:mm, 최근 것이 위로) */
    public void add(String userId, String gb, String dt, String msg) {
        pushes.add(new Push(String.valueOf(pushes.size() + 1), userId, gb, dt, msg));
        pushes.sort(Comparator.comparing((Push p) -> p.dt).reversed());
    }

    /** 사용자가 이 푸시를 받는지 */
    public boolean uses(String userId, String pushId) {
        return "Y".equals(uses.getOrDefault(userId, Map.of()).getOrDefault(pushId, defaults.get(pushId)));
    }

    private Reply settingList(Request req) {
        AccountApi.User u = accounts.user(req);
        Xml x = Xml.ok();
        for (Map.Entry<String, String> t : types.entrySet()) {
            x.open("item")
                    .leaf("pushID", t.getKey())
                    .leaf("pushName", t.getValue())
                    .leaf("pushUse", uses(u.id, t.getKey()) ? "Y" : "N")
                    .close();
        }
        return x;
    }

    // pushID 는 켠 푸시ID 를 "|" 로 이은 값, 없으면 모두 끔
    private Reply setting(Request req) {
        AccountApi.User u = accounts.user(req);
        List<String> on = req.opt("pushID").isEmpty() ? List.of() : Arrays.asList(req.opt("pushID").split("\\|"));
        for (String id : on) {
            if (!types.containsKey(id)) {
                throw Refusal.bad("알 수 없는 알림 종류입니다: " + id);
            }
        }
        Map<String, String> m = uses.computeIfAbsent(u.id, k -> new HashMap<>());
        for (String id : types.keySet()) {
            m.put(id, on.contains(id) ? "Y" : "N");
        }
        return Xml.ok("알림 설정이 저장되었습니다.");
    }

    // pushGB "A" 는 전체, 그 밖은 그 구분만. 쪽 번호는 대문자 "Page"(앱이 그렇게 보냄)
    private Reply list(Request req) {
        AccountApi.User u = accounts.user(req);
        String gb = req.need("pushGB");
        int page = req.needInt("Page");
        int rows = req.needInt("rows");
        List<Push> mine = new ArrayList<>();
        for (Push p : pushes) {
            if (p.userId.equals(u.id) && ("A".equals(gb) || p.gb.equals(gb))) {
                mine.add(p);
            }
        }
        Xml x = Xml.ok().leaf("totCnt", mine.size()).leaf("page", page);
        for (Push p : Request.slice(mine, page, rows)) {
            x.open("item").leaf("pushGB", p.gb).leaf("pushId", p.id).leaf("pushDt", p.dt).leaf("pushMsg", p.msg).close();
        }
        return x;
    }
}
