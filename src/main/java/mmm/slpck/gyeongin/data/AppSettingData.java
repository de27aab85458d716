package mmm.slpck.gyeongin.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The /pushSettingList.php reply: one item per push kind. The list starts empty, never null.
 */
public class AppSettingData extends ResultData {

    /**
     * There is no setter, so items are added through getList(), which returns this same list.
     */
    private List<Item> list = new ArrayList<>();

    public List<Item> getList() {
        return list;
    }

    /**
     * One push kind (P001, P002, P003) and whether it is on ("Y"). Fields start as "".
     */
    public static class Item extends ResultItem {
        private String pushID = "";     /* 푸시 아이디 */
        private String pushName = "";   /* 푸시 이름 */
        /**
         * Kept as the raw text, not as a boolean. Nothing in this class checks the value.
         */
        private String pushUse = "";    /* 사용 여부 (Y/N) */

        public String getPushID() {
            return pushID;
        }

        public void setPushID(String pushID) {
            this.pushID = pushID;
        }

        public void setPushName(String pushName) {
            this.pushName = pushName;
        }

        public String getPushUse() {
            return pushUse;
        }

        public void setPushUse(String pushUse) {
            this.pushUse = pushUse;
        }
    }
}
