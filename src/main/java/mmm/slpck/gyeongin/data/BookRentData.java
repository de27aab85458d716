package mmm.slpck.gyeongin.data;

/**
 * The XML form of the /RunCharge.asp reply. The message is only stored; the loan screen reads that
 * reply as JSON instead.
 */
public class BookRentData extends ResultData {

    /**
     * There is no getter, so the stored text is never read from here.
     */
    private String message = "";      /* 대출 결과 메시지 */

    public void setMessage(String message) {
        this.message = message;
    }
}
