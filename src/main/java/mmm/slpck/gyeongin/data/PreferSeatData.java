package mmm.slpck.gyeongin.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The /mySelSeat.php reply: the user's preferred seats. The list starts empty, never null.
 */
public class PreferSeatData extends ResultData {

    /**
     * Starts empty rather than null, so callers can loop over the rows even when the reply carries
     * none.
     */
    private List<Item> list = new ArrayList<>();

    public List<Item> getList() {
        return list;
    }

    /**
     * One preferred seat. isAssign "Y" means the seat can be assigned now.
     */
    public static class Item extends ResultItem {
        /**
         * Every field starts as "", so a row the reply leaves incomplete reads as empty text
         * rather than null.
         */
        private String roomNo = "";     /* 열람실 번호 */
        private String roomNm = "";     /* 열람실 이름 */
        private String seatNo = "";     /* 좌석 번호 */
        private String isAssign = "";   /* 배정 가능 여부 */

        public String getRoomNo() {
            return roomNo;
        }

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

        /**
         * Only "Y" counts as assignable; the default "" of a reply without the value does not.
         */
        public String getIsAssign() {
            return isAssign;
        }

        public void setIsAssign(String isAssign) {
            this.isAssign = isAssign;
        }
    }
}
