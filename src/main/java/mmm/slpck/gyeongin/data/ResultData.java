package mmm.slpck.gyeongin.data;

/**
 * Base of every parsed XML reply: the result code and message that every reply carries. XmlParser
 * creates it (and each subclass) through the public no-arg constructor. Both values start as "",
 * so a reply without them reads as empty text, never null.
 */
public class ResultData {

    /**
     * Compare resultCd as text. A reply without it keeps "", which never equals "0", so it never
     * reads as success.
     */
    private String resultCd = "";     /* 결과코드 ("0" = 성공) */
    private String resultMsg = "";    /* 결과메시지 */

    public String getResultCd() {
        return resultCd;
    }

    public void setResultCd(String resultCd) {
        this.resultCd = resultCd;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
