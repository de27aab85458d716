// 이 프로젝트의 대체 서버: 도서관의 실제 좌석/도서 서버(여기서는 쓸 수 없음)를 대신한다.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** 요청 하나: GET 쿼리와 POST 폼 본문(UTF-8)을 합친 값들. 빠진 값은 Refusal 로 거절한다. */
public final class Request {

    private final Map<String, String> params;
    private final String host;

    Request(Map<String, String> params, String host) {
        this.params = params;
        this.host = host;
    }

    static Request of(HttpExchange ex) {
        Map<String, String> p = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        try (InputStream in = ex.getRequestBody()) {
            parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        return new Request(p, "http://" + host);
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                throw Refusal.bad("요청 값의 형식이 올바르지 않습니다.");
            }
        }
    }

    /** 값 또는 null */
    public String get(String name) {
        return params.get(name);
    }

    /** 값 또는 "" */
    public String opt(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** 비어 있지 않은 값, 없으면 거절 */
    public String need(String name) {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw Refusal.bad("요청에 필요한 값(" + name + ")이 없습니다.");
        }
        return v.trim();
    }

    /** 정수 값, 없거나 숫자가 아니면 거절 */
    public int needInt(String name) {
        String v = need(name);
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw Refusal.bad("요청 값(" + name + ")이 올바르지 않습니다.");
        }
    }

    /** 정수 값, 없으면 def, 숫자가 아니면 거절 */
    public int optInt(String name, int def) {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        return needInt(name);
    }

    /** 1부터 세는 page 번째 쪽(한 쪽 rows 개), 범위 밖이면 빈 목록 */
    public static <T> java.util.List<T> slice(java.util.List<T> all, int page, int rows) {
        if (page < 1 || rows < 1) {
            throw Refusal.bad("요청한 쪽 번호가 올바르지 않습니다.");
        }
        long from = (long) (page - 1) * rows;
        if (from >= all.size()) {
            return java.util.Collections.emptyList();
        }
        return all.subList((int) from, (int) Math.min(all.size(), from + rows));
    }

    /** 이 서버의 주소(요청의 Host 그대로), 예: http://127.0.0.1:54321 — 이미지 주소를 만들 때 */
    public String host() {
        return host;
    }

    public Map<String, String> all() {
        return params;
    }
}
