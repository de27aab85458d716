// 이 프로젝트의 대체 서버: 도서관의 실제 좌석/도서 서버(여기서는 쓸 수 없음)를 대신한다.
package server;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 실행과 계정: /versionCheck.php, /userKey.php, /mLogin.php, /pushKeyInsert.php.
 * data.txt: version|앱 최신 버전, user|아이디|비밀번호|이름|학과|사용자구분|캠퍼스|암호화키[|푸시키]
 * 다른 영역은 area(AccountApi.class).user(req) 로 요청의 userID 사용자를 얻는다.
 */
public class AccountApi {

    /** 사용자 한 명(상태는 메모리) */
    public static final class User {
        public final String id;
        public final String password;
        public final String name;
        public final String department;
        public final String userType;
        public final String campus;
        public final String secKey;
        public String pushKey;

        User(Data.Row r) {
            id = r.get(0);
            password = r.get(1);
            name = r.get(2);
            department = r.get(3);
            userType = r.get(4);
            campus = r.get(5);
            secKey = r.get(6);
            pushKey = r.get(7, "");
        }
    }

    private final String version;
    private final Map<String, User> users = new LinkedHashMap<>();
    /** 없는 아이디에도 늘 같은 키를 준다(로그인에서 거절) */
    private final Map<String, String> strangerKeys = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public AccountApi(LibraryServer s) {
        Data d = s.data();
        version = d.value("version", "0");
        for (Data.Row r : d.rows("user")) {
            users.put(r.get(0), new User(r));
        }
        s.xml("versionCheck.php", this::versionCheck);
        s.xml("userKey.php", this::userKey);
        s.xml("mLogin.php", this::login);
        s.xml("pushKeyInsert.php", this::pushKeyInsert);
    }

    /** 아이디의 사용자, 없으면 null */
    public User find(String id) {
        return users.get(id);
    }

    /** 요청의 userID 사용자, 없으면 거절 */
    public User user(Request req) {
        return user(req, "userID");
    }

    /** 요청의 param 값이 가리키는 사용자, 없으면 거절 */
    public User user(Request req, String param) {
        User u = users.get(req.need(param));
        if (u == null) {
            throw Refusal.no("등록되지 않은 사용자입니다.");
        }
        return u;
    }

    public Iterable<User> users() {
        return users.values();
    }

    // "1" 은 앱 버전이 data.txt 의 version 보다 낮을 때만(업데이트 안내)
    private Reply versionCheck(Request req) {
        String app = req.need("appVersion");
        if (compareVersion(app, version) < 0) {
            return Xml.error("1", "새 버전(" + version + ")이 있습니다. 업데이트 후 이용해 주세요.");
        }
        return Xml.ok();
    }

    /** "1.0.4" 와 "1.0.10" 처럼 숫자 묶음끼리 비교 */
    static int compareVersion(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    // 사용자마다 늘 같은 키: 자동 로그인은 예전 키로 암호화한 비밀번호를 다시 보낸다
    private Reply userKey(Request req) {
        String id = req.need("userID");
        User u = users.get(id);
        String key = u != null ? u.secKey : strangerKeys.computeIfAbsent(id, k -> newKey());
        return Xml.ok().leaf("secKey", key);
    }

    private String newKey() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private Reply login(Request req) {
        String id = req.need("userID");
        String pwd = req.need("pwd");
        User u = users.get(id);
        if (u == null || !u.password.equals(decrypt(pwd, u.secKey))) {
            throw Refusal.no("아이디 또는 비밀번호가 일치하지 않습니다.");
        }
        return Xml.ok().leaf("userID", u.id).leaf("userName", u.name);
    }

    /**
     * Utils.encodeAES256 의 역: 키 = secKey 의 UTF-8 바이트를 32바이트로(0 으로 채우거나 자름),
     * AES/CBC/PKCS5Padding, IV = 키의 앞 16바이트, Base64(표준, 줄바꿈 없음). 풀 수 없으면 null.
     */
    static String decrypt(String base64, String secKey) {
        try {
            byte[] key = Arrays.copyOf(secKey.getBytes(StandardCharsets.UTF_8), 32);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(key, 16)));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** decrypt 의 짝(점검용) */
    static String encrypt(String text, String secKey) throws GeneralSecurityException {
        byte[] key = Arrays.copyOf(secKey.getBytes(StandardCharsets.UTF_8), 32);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(key, 16)));
        return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    // 푸시 키 저장, 빈 값이면 지움(로그아웃)
    private Reply pushKeyInsert(Request req) {
        User u = user(req);
        if (!req.has("pushKey")) {
            throw Refusal.bad("요청에 필요한 값(pushKey)이 없습니다.");
        }
        u.pushKey = req.opt("pushKey").trim();
        return Xml.ok(u.pushKey.isEmpty() ? "푸시 알림 등록이 해제되었습니다." : "푸시 알림이 등록되었습니다.");
    }
}
