package mmm.slpck.gyeongin.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The /seatStatusList.php reply: one item per reading room. The list starts empty, never null.
 */
public class NormalRoomData extends ResultData {

    /**
     * There is no setter, so items are added through getList(), which returns this list itself.
     */
    private List<Item> list = new ArrayList<>();

    public List<Item> getList() {
        return list;
    }

    /**
     * One reading room. The seat counts are text; the screens convert them.
     */
    public static class Item extends ResultItem {
        private String roomNo = "";         /* 열람실 번호 */
        private String roomName = "";       /* 열람실 이름 */
        /**
         * useYN, timeStart and timeEnd have setters but no getters, so they are stored only.
         */
        private String useYN = "";          /* 사용 여부 */
        private String timeStart = "";      /* 운영 시작 시간 */
        private String timeEnd = "";        /* 운영 종료 시간 */
        /**
         * The counts stay text and are not checked against each other here.
         */
        private String totalSeat = "";      /* 전체 좌석 */
        private String useSeat = "";        /* 사용 좌석 */
        /**
         * There is no getter, so the remaining count is never read from this item.
         */
        private String remainSeat = "";     /* 잔여 좌석 */
        /**
         * Stored only; there is no getter, and the text is not parsed.
         */
        private String useRate = "";        /* 이용률 */

        public String getRoomNo() {
            return roomNo;
        }

        public void setRoomNo(String roomNo) {
            this.roomNo = roomNo;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public void setUseYN(String useYN) {
            this.useYN = useYN;
        }

        public void setTimeStart(String timeStart) {
            this.timeStart = timeStart;
        }

        public void setTimeEnd(String timeEnd) {
            this.timeEnd = timeEnd;
        }

        public String getTotalSeat() {
            return totalSeat;
        }

        public void setTotalSeat(String totalSeat) {
            this.totalSeat = totalSeat;
        }

        public String getUseSeat() {
            return useSeat;
        }

        public void setUseSeat(String useSeat) {
            this.useSeat = useSeat;
        }

        public void setRemainSeat(String remainSeat) {
            this.remainSeat = remainSeat;
        }

        public void setUseRate(String useRate) {
            this.useRate = useRate;
        }
    }
}
