package mmm.slpck.gyeongin.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The /studyRoomFloorList.php reply (no screen requests it). The list starts empty, never null.
 */
public class GroupFloorData extends ResultData {

    /**
     * There is no setter, so the list is filled through getList().
     */
    private List<Item> list = new ArrayList<>();

    public List<Item> getList() {
        return list;
    }

    /**
     * One group-room floor; the values are only stored.
     */
    public static class Item extends ResultItem {
        /**
         * None of the item fields has a getter, so the values are only written in this class.
         */
        private String roomGB = "";     /* 스터디룸 구분 */
        private String mainTitle = "";  /* 제목 */
        private String subTitle = "";   /* 부제목 */

        public void setRoomGB(String roomGB) {
            this.roomGB = roomGB;
        }

        public void setMainTitle(String mainTitle) {
            this.mainTitle = mainTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }
    }
}
