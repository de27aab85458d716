package mmm.slpck.gyeongin.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The /carrelList.php reply (no screen requests it). The list starts empty, never null.
 */
public class CarrelListData extends ResultData {

    /**
     * There is no setter, so the list is filled through getList().
     */
    private List<Item> list = new ArrayList<>();

    public List<Item> getList() {
        return list;
    }

    /**
     * One carrel; the values are only stored.
     */
    public static class Item extends ResultItem {
        /**
         * None of the item fields has a getter, so the values are only written in this class.
         */
        private String roomNo = "";     /* 캐럴 번호 */
        private String roomName = "";   /* 캐럴 이름 */
        private String useYN = "";      /* 사용 여부 */

        public void setRoomNo(String roomNo) {
            this.roomNo = roomNo;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public void setUseYN(String useYN) {
            this.useYN = useYN;
        }
    }
}
