/*
 * Response model for a page of push messages: total count and page number as text, and a list of
 * items each holding message kind, id, push time and text. All fields default to empty strings and
 * the list to an empty ArrayList.
 */
package mmm.slpck.gyeongin.data;

import java.util.ArrayList;
import java.util.List;

public class MessageData extends ResultData {

    private String totCnt = "";/* 조회 게시물 수 */
    /**
     * Page number held as text and stored as given; it is not checked against totCnt.
     */
    private String page = "";
    private List<Item> list = new ArrayList<>();

    public String getTotCnt() {
        return totCnt;
    }
    public void setTotCnt(String totCnt) {
        this.totCnt = totCnt;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public List<Item> getList() {
        return list;
    }
    public void setList(List<Item> list) {
        this.list = list;
    }

    public static class Item extends ResultItem {
        /**
         * Any string from the response is kept here; nothing checks it against the push kind
         * codes.
         */
        private String pushGb = "";     /* 메시지구분 */
        private String pushId = "";     /* 메시지식별번호 */
        private String pushDt = "";     /* 메시지푸시일시 */
        private String msg = "";        /* 메시지내용 */

        public String getPushGb() {
            return pushGb;
        }

        public void setPushGb(String pushGb) {
            this.pushGb = pushGb;
        }

        public String getPushId() {
            return pushId;
        }

        public void setPushId(String pushId) {
            this.pushId = pushId;
        }

        public String getPushDt() {
            return pushDt;
        }

        public void setPushDt(String pushDt) {
            this.pushDt = pushDt;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
