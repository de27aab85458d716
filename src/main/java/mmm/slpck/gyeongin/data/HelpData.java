package mmm.slpck.gyeongin.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The /help.php reply: one item per help page. The list starts empty, never null.
 */
public class HelpData extends ResultData {

    /**
     * There is no setter, so items are added through getList(), which returns this list itself.
     */
    private List<Item> list = new ArrayList<>();

    public List<Item> getList() {
        return list;
    }

    /**
     * One help page: its title and the address of its image.
     */
    public static class Item extends ResultItem {
        /**
         * An address kept as text. Nothing here checks its form.
         */
        private String imageUrl = "";   /* 도움말 이미지 주소 */
        private String helpName = "";   /* 도움말 이름 */

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getHelpName() {
            return helpName;
        }

        public void setHelpName(String helpName) {
            this.helpName = helpName;
        }
    }
}
