// 이 프로젝트의 대체 서버: 도서관의 실제 좌석/도서 서버(여기서는 쓸 수 없음)를 대신한다.
package server;

import java.nio.charset.StandardCharsets;

/** 응답 하나. XML 은 Xml 빌더, 나머지는 아래 정적 메서드로 만든다. */
public interface Reply {

    int status();

    String contentType();

    byte[] body();

    static Reply of(int status, String contentType, byte[] body) {
        return new Reply() {
            public int status() {
                return status;
            }

            public String contentType() {
                return contentType;
            }

            public byte[] body() {
                return body;
            }
        };
    }

    static Reply html(String html) {
        return of(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Map/List/String/Number/Boolean/null 로 된 값을 JSON 으로 */
    static Reply json(Object value) {
        return of(200, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    static Reply png(byte[] png) {
        return of(200, "image/png", png);
    }

    static Reply status(int status, Reply r) {
        return of(status, r.contentType(), r.body());
    }
}
