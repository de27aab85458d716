// 이 프로젝트의 대체 서버: 도서관의 실제 좌석/도서 서버(여기서는 쓸 수 없음)를 대신한다.
package server;

/**
 * 거절: 처리기가 던지면 서버가 경로 종류에 맞는 오류 응답(XML 이면 resultCode/resultMsg)으로 바꾼다.
 * code "1" 은 업무상 거절, "2" 는 빠지거나 잘못된 값(앱의 성공은 "0").
 */
public class Refusal extends RuntimeException {
    public final String code;

    public Refusal(String code, String message) {
        super(message);
        this.code = code;
    }

    /** 업무상 거절(code "1") */
    public static Refusal no(String message) {
        return new Refusal("1", message);
    }

    /** 빠지거나 잘못된 요청 값(code "2") */
    public static Refusal bad(String message) {
        return new Refusal("2", message);
    }
}
