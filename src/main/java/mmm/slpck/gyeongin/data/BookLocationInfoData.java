/*
 * Response model for where a book sits: a list of items, each holding place and stacks text, a map
 * image file name and shelf and corner numbers, all as strings. Each field starts as an empty
 * string and the list as an empty ArrayList, so a new object returns no null from its getters
 * until a setter is given null.
 */
package mmm.slpck.gyeongin.data;

import java.util.ArrayList;
import java.util.List;

public class BookLocationInfoData extends ResultData {

    /**
     * setList keeps the given list object itself and getList returns that same object, so changes
     * made through either reference are seen by both.
     */
    private List<Item> list = new ArrayList<>();

    public List<Item> getList() {
        return list;
    }
    public void setList(List<Item> list) {
        this.list = list;
    }

    public static class Item extends ResultItem {
        private String locationInfo = "";      /* 표시위치(장소)정보 */
        private String shelfInfo = "";      /* 표시위치(서고)정보 */
        private String mapName = "";      /* 맵이미지 파일명 */
        private String columnUseYN = "";  /* 서가(코너)사용 여부 */
        private String bookShelfNo = "";  /* 서가번호 */
        /**
         * A count held as text; callers must parse it and handle the empty-string default
         * themselves.
         */
        private String totalColumnCnt = "";/* 서가(코너)전체건수 */
        /**
         * The corner position is also text, so comparing it with totalColumnCnt needs both parsed
         * first.
         */
        private String bookColumnNo = ""; /* 도서 서가(코너) 위치번호 */

        public String getLocationInfo() {
            return locationInfo;
        }

        public void setLocationInfo(String locationInfo) {
            this.locationInfo = locationInfo;
        }

        public String getShelfInfo() {
            return shelfInfo;
        }

        public void setShelfInfo(String shelfInfo) {
            this.shelfInfo = shelfInfo;
        }

        public String getMapName() {
            return mapName;
        }

        public void setMapName(String mapName) {
            this.mapName = mapName;
        }

        public String getColumnUseYN() {
            return columnUseYN;
        }

        public void setColumnUseYN(String columnUseYN) {
            this.columnUseYN = columnUseYN;
        }

        public String getBookShelfNo() {
            return bookShelfNo;
        }

        public void setBookShelfNo(String bookShelfNo) {
            this.bookShelfNo = bookShelfNo;
        }

        public String getTotalColumnCnt() {
            return totalColumnCnt;
        }

        public void setTotalColumnCnt(String totalColumnCnt) {
            this.totalColumnCnt = totalColumnCnt;
        }

        public String getBookColumnNo() {
            return bookColumnNo;
        }

        public void setBookColumnNo(String bookColumnNo) {
            this.bookColumnNo = bookColumnNo;
        }
    }
}
