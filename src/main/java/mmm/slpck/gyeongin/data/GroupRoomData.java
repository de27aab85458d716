package mmm.slpck.gyeongin.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The /studyRoomList.php reply: the group study rooms of a campus. The list starts empty, never
 * null.
 */
public class GroupRoomData extends ResultData {

    /**
     * There is no setter, so items are added through getList(), which returns this list itself.
     */
    private List<Item> list = new ArrayList<>();

    public List<Item> getList() {
        return list;
    }

    /**
     * One group of study rooms. sroomNo is the comma list of its room numbers, and minCnt must be
     * an integer string, since the schedule screen parses it as the minimum member count.
     */
    public static class Item extends ResultItem {
        /**
         * There is a setter but no getter, so the room name is never read back from this class.
         */
        private String roomName = "";   /* 스터디룸 이름 */
        private String photoUrl = "";   /* 사진 주소 */
        private String mainTitle = "";  /* 제목 */
        private String minCnt = "";     /* 최소 인원 */
        /**
         * Kept as text and not parsed here, unlike minCnt, which the schedule screen parses.
         */
        private String seatCnt = "";    /* 좌석 수 */
        /**
         * Comma-separated, so "101,102" names two rooms.
         */
        private String sroomNo = "";    /* 스터디룸 번호 목록 */
        private String roomGB = "";     /* 스터디룸 구분 */

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public String getMainTitle() {
            return mainTitle;
        }

        public void setMainTitle(String mainTitle) {
            this.mainTitle = mainTitle;
        }

        public String getMinCnt() {
            return minCnt;
        }

        public void setMinCnt(String minCnt) {
            this.minCnt = minCnt;
        }

        public String getSeatCnt() {
            return seatCnt;
        }

        public void setSeatCnt(String seatCnt) {
            this.seatCnt = seatCnt;
        }

        public String getSroomNo() {
            return sroomNo;
        }

        public void setSroomNo(String sroomNo) {
            this.sroomNo = sroomNo;
        }

        public String getRoomGB() {
            return roomGB;
        }

        public void setRoomGB(String roomGB) {
            this.roomGB = roomGB;
        }
    }
}
