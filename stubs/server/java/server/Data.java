// 이 프로젝트의 대체 서버: 도서관의 실제 좌석/도서 서버(여기서는 쓸 수 없음)를 대신한다.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * data.txt 읽기. 한 줄에 기록 하나: 종류|칸|칸|... ('#' 로 시작하는 줄과 빈 줄은 무시, 칸 앞뒤 공백은 잘림).
 * 칸 안에서 \n 은 줄바꿈, \| 는 '|', \\ 는 '\'. 종류마다 칸의 뜻은 data.txt 의 주석과 그 종류를 읽는 영역 클래스가 정한다.
 * 각 영역은 시작할 때 rows("종류") 로 자기 기록을 읽는다. 아무도 읽지 않은 종류는 시작할 때 경고한다(오타 방지).
 */
public final class Data {

    /** 기록 한 줄 */
    public static final class Row {
        public final String kind;
        public final int line;
        private final List<String> cells;

        Row(String kind, int line, List<String> cells) {
            this.kind = kind;
            this.line = line;
            this.cells = cells;
        }

        public int size() {
            return cells.size();
        }

        /** i 번째 칸(종류 다음이 0), 없으면 시작 오류 */
        public String get(int i) {
            if (i >= cells.size()) {
                throw new IllegalStateException("data.txt " + line + "번 줄(" + kind + "): " + (i + 1) + "번째 칸이 없습니다");
            }
            return cells.get(i);
        }

        /** i 번째 칸, 없으면 def */
        public String get(int i, String def) {
            return i < cells.size() ? cells.get(i) : def;
        }

        public int num(int i) {
            try {
                return Integer.parseInt(get(i));
            } catch (NumberFormatException e) {
                throw new IllegalStateException("data.txt " + line + "번 줄(" + kind + "): " + (i + 1) + "번째 칸이 숫자가 아닙니다");
            }
        }
    }

    private final Map<String, List<Row>> rows = new LinkedHashMap<>();
    private final Set<String> read = new TreeSet<>();

    static Data load(Path file) throws IOException {
        Data d = new Data();
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        for (int n = 0; n < lines.size(); n++) {
            String s = lines.get(n);
            if (n == 0 && s.startsWith("\uFEFF")) {
                s = s.substring(1);
            }
            if (s.trim().isEmpty() || s.trim().startsWith("#")) {
                continue;
            }
            List<String> cells = split(s);
            String kind = cells.remove(0);
            d.rows.computeIfAbsent(kind, k -> new ArrayList<>()).add(new Row(kind, n + 1, cells));
        }
        return d;
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char e = s.charAt(++i);
                cur.append(e == 'n' ? '\n' : e);
            } else if (c == '|') {
                out.add(cur.toString().trim());
                cur.setLength(0);
            } else {
                cur.append(c);
            }
        }
        out.add(cur.toString().trim());
        return out;
    }

    /** 한 종류의 기록들(파일 순서), 없으면 빈 목록 */
    public List<Row> rows(String kind) {
        read.add(kind);
        return Collections.unmodifiableList(rows.getOrDefault(kind, Collections.emptyList()));
    }

    /** 한 종류의 첫 기록의 첫 칸, 없으면 def (예: version) */
    public String value(String kind, String def) {
        List<Row> r = rows(kind);
        return r.isEmpty() ? def : r.get(0).get(0, def);
    }

    /** 어느 영역도 읽지 않은 종류 */
    Set<String> unread() {
        Set<String> s = new TreeSet<>(rows.keySet());
        s.removeAll(read);
        return s;
    }
}
