package mmm.slpck.gyeongin.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The /libList.php reply; the picker screens also build its items by hand. The list starts empty,
 * never null.
 */
public class LibraryData extends ResultData {

    /**
     * There is no setter, so both the parser and the picker screens add items through getList().
     */
    private List<Item> list = new ArrayList<>();

    public List<Item> getList() {
        return list;
    }

    /**
     * One library (or floor): its code and its name.
     */
    public static class Item extends ResultItem {
        /**
         * A code kept as text. The display name is libName.
         */
        private String libGB = "";      /* 도서관 구분 */
        private String libName = "";    /* 도서관 이름 */

        public String getLibGB() {
            return libGB;
        }

        public void setLibGB(String libGB) {
            this.libGB = libGB;
        }

        public String getLibName() {
            return libName;
        }

        public void setLibName(String libName) {
            this.libName = libName;
        }
    }
}
