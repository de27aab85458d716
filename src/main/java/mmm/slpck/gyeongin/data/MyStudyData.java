package mmm.slpck.gyeongin.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The /myPageStudy.php reply: study time per month, oldest first. The list starts empty, never
 * null.
 */
public class MyStudyData extends ResultData {

    /**
     * There is a setter but no getter, so the total is never read back from this class.
     */
    private String totalStudyTm = "";     /* 이용 시간 합계 (totalUseMonth) */
    /**
     * There is no setter, so items are added through getList(), which returns this list itself.
     */
    private List<Item> list = new ArrayList<>();

    public void setTotalStudyTm(String totalStudyTm) {
        this.totalStudyTm = totalStudyTm;
    }

    public List<Item> getList() {
        return list;
    }

    /**
     * One month. totStudyTm is the month's study time as "h:m:s".
     */
    public static class Item extends ResultItem {
        private String year = "";           /* 연도 */
        private String month = "";          /* 월 */
        /**
         * Kept as text, so "3:15:0" means 3 hours and 15 minutes.
         */
        private String totStudyTm = "";     /* 월 이용 시간 */

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getTotStudyTm() {
            return totStudyTm;
        }

        public void setTotStudyTm(String totStudyTm) {
            this.totStudyTm = totStudyTm;
        }
    }
}
