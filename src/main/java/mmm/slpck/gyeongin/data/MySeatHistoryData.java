package mmm.slpck.gyeongin.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The /mySeatHist.php reply, one page of seat and room use. The counts are text ("" until set),
 * and the list starts empty, never null.
 */
public class MySeatHistoryData extends ResultData {

    /**
     * Text as sent, "" until set. Parse it before doing arithmetic.
     */
    private String totCnt = "";       /* 전체 이력 수 */
    /**
     * Stored only; there is no getter.
     */
    private String page = "";
    /**
     * There is no setter, so items are added through getList(), which returns this list itself.
     */
    private List<Item> list = new ArrayList<>();

    public String getTotCnt() {
        return totCnt;
    }

    public void setTotCnt(String totCnt) {
        this.totCnt = totCnt;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public List<Item> getList() {
        return list;
    }

    /**
     * One use record. status "5" is a reservation that can still be cancelled, with
     * sRoomRerveNoj its reservation number and sRooomMainChkj "Y" when the user made it (the
     * accessor spellings are the ones the screens call).
     */
    public static class Item extends ResultItem {
        /**
         * The date and times are kept as text, and no format is checked here.
         */
        private String useDt = "";              /* 이용일 */
        private String roomGb = "";             /* 구분 (R: 열람실, G: 스터디룸, C: 캐럴) */
        private String roomNo = "";             /* 방 번호 */
        private String roomNm = "";             /* 방 이름 */
        private String seatNo = "";             /* 좌석 번호 */
        private String startTm = "";            /* 시작 시간 */
        private String endTm = "";              /* 종료 시간 */
        /**
         * Kept as code text, not a number. statNm holds its display label.
         */
        private String status = "";             /* 상태 코드 */
        private String statNm = "";             /* 상태 이름 */
        /**
         * The odd spellings are the field names, and the getters and setters follow them. Renaming
         * any of them breaks the screens that call them.
         */
        private String sRooomMainChkj = "";     /* 대표 예약자 여부 */
        private String sRoomRerveNoj = "";      /* 예약 번호 */

        public String getUseDt() {
            return useDt;
        }

        public void setUseDt(String useDt) {
            this.useDt = useDt;
        }

        public String getRoomGb() {
            return roomGb;
        }

        public void setRoomGb(String roomGb) {
            this.roomGb = roomGb;
        }

        /**
         * There is no getter. roomNm is the readable name.
         */
        public void setRoomNo(String roomNo) {
            this.roomNo = roomNo;
        }

        public String getRoomNm() {
            return roomNm;
        }

        public void setRoomNm(String roomNm) {
            this.roomNm = roomNm;
        }

        public String getSeatNo() {
            return seatNo;
        }

        public void setSeatNo(String seatNo) {
            this.seatNo = seatNo;
        }

        public String getStartTm() {
            return startTm;
        }

        public void setStartTm(String startTm) {
            this.startTm = startTm;
        }

        public String getEndTm() {
            return endTm;
        }

        public void setEndTm(String endTm) {
            this.endTm = endTm;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatNm() {
            return statNm;
        }

        public void setStatNm(String statNm) {
            this.statNm = statNm;
        }

        public String getsRooomMainChkj() {
            return sRooomMainChkj;
        }

        public void setsRooomMainChkj(String sRooomMainChkj) {
            this.sRooomMainChkj = sRooomMainChkj;
        }

        public String getsRoomRerveNoj() {
            return sRoomRerveNoj;
        }

        public void setsRoomRerveNoj(String sRoomRerveNoj) {
            this.sRoomRerveNoj = sRoomRerveNoj;
        }
    }
}
