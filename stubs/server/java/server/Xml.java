// 이 프로젝트의 대체 서버: 도서관의 실제 좌석/도서 서버(여기서는 쓸 수 없음)를 대신한다.
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * 앱의 XmlParser 가 읽는 XML 응답 빌더. 뿌리는 &lt;result&gt;, 처음에 resultCode/resultMsg.
 * 예: Xml.ok().leaf("secKey", key); Xml.ok().open("item").leaf("roomNo", "1").close();
 * 태그 이름은 parser/XmlParser.java 의 철자를 그대로 쓴다.
 */
public final class Xml implements Reply {

    private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result>");
    private final Deque<String> open = new ArrayDeque<>();

    private Xml(String code, String msg) {
        leaf("resultCode", code);
        leaf("resultMsg", msg);
    }

    /** 성공(resultCode "0"), resultMsg "" */
    public static Xml ok() {
        return new Xml("0", "");
    }

    /** 성공(resultCode "0"), 사용자에게 보여 줄 resultMsg */
    public static Xml ok(String msg) {
        return new Xml("0", msg);
    }

    /** 성공이 아닌 결과(거절은 보통 Refusal 을 던진다) */
    public static Xml error(String code, String msg) {
        return new Xml(code, msg);
    }

    /** 글자만 담는 태그(값은 이스케이프, null 은 빈 태그) */
    public Xml leaf(String tag, Object value) {
        sb.append('<').append(tag).append('>');
        if (value != null) {
            sb.append(esc(value.toString()));
        }
        sb.append("</").append(tag).append('>');
        return this;
    }

    /** HTML 같은 값을 CDATA 로 */
    public Xml cdata(String tag, String value) {
        sb.append('<').append(tag).append("><![CDATA[")
                .append(value == null ? "" : value.replace("]]>", "]]]]><![CDATA[>"))
                .append("]]></").append(tag).append('>');
        return this;
    }

    /** 묶음 태그 열기(item, library, studyRoom ...) */
    public Xml open(String tag) {
        sb.append('<').append(tag).append('>');
        open.push(tag);
        return this;
    }

    /** 마지막으로 연 묶음 태그 닫기 */
    public Xml close() {
        sb.append("</").append(open.pop()).append('>');
        return this;
    }

    public static String esc(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '&': b.append("&amp;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&#39;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    @Override
    public int status() {
        return 200;
    }

    @Override
    public String contentType() {
        return "text/xml; charset=utf-8";
    }

    @Override
    public byte[] body() {
        StringBuilder b = new StringBuilder(sb);
        for (String tag : open) {
            b.append("</").append(tag).append('>');
        }
        return b.append("</result>").toString().getBytes(StandardCharsets.UTF_8);
    }
}
