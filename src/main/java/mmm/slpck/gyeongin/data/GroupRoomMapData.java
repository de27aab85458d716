package mmm.slpck.gyeongin.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The /studyRoomMap.php reply: the selectable days and, for the selected day, one TimeList per
 * time slot holding one TimeInfo per room. roomName is the comma list of the room columns. Both
 * lists start empty, never null.
 */
public class GroupRoomMapData extends ResultData {

    /**
     * Comma-separated room names. Each TimeList is expected to hold one TimeInfo for every name.
     */
    private String roomName = "";     /* 스터디룸 이름 목록 (콤마 구분) */
    /**
     * Same yyyyMMdd form as DateInfo.date, so the selected day can be matched against the date
     * list.
     */
    private String selectDay = "";    /* 선택된 날짜 (yyyyMMdd) */
    /**
     * The time and date lists have no setters, so both are filled through their getters.
     */
    private List<TimeList> timeList = new ArrayList<>();
    private List<DateInfo> dateList = new ArrayList<>();

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getSelectDay() {
        return selectDay;
    }

    public void setSelectDay(String selectDay) {
        this.selectDay = selectDay;
    }

    public List<TimeList> getTimeList() {
        return timeList;
    }

    public List<DateInfo> getDateList() {
        return dateList;
    }

    /**
     * One time slot. timePeriod starts with the slot's "HHmm" start time; the info list starts
     * empty, never null.
     */
    public static class TimeList extends ResultItem {
        /**
         * Only the first four characters give the start time, so a value starting "0930" begins at
         * 9:30.
         */
        private String timePeriod = "";     /* 시간대 */
        /**
         * TimeInfo and DateInfo do not extend ResultItem, unlike TimeList.
         */
        private List<TimeInfo> timeInfoList = new ArrayList<>();

        public String getTimePeriod() {
            return timePeriod;
        }

        public void setTimePeriod(String timePeriod) {
            this.timePeriod = timePeriod;
        }

        public List<TimeInfo> getTimeInfoList() {
            return timeInfoList;
        }
    }

    /**
     * One room in a time slot. timeStatus "0" means the slot can be reserved.
     */
    public static class TimeInfo {
        private String timeRoomNo = "";     /* 예약 번호(시간대별 스터디룸 번호) */
        /**
         * Kept as text. Only "0" is reservable, and other codes are not interpreted here.
         */
        private String timeStatus = "";     /* 예약 상태 */

        public String getTimeRoomNo() {
            return timeRoomNo;
        }

        public void setTimeRoomNo(String timeRoomNo) {
            this.timeRoomNo = timeRoomNo;
        }

        public String getTimeStatus() {
            return timeStatus;
        }

        public void setTimeStatus(String timeStatus) {
            this.timeStatus = timeStatus;
        }
    }

    /**
     * One selectable day: the date as yyyyMMdd and its weekday label.
     */
    public static class DateInfo {
        private String date = "";       /* 날짜 (yyyyMMdd) */
        private String weekday = "";    /* 요일 */

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getWeekday() {
            return weekday;
        }

        public void setWeekday(String weekday) {
            this.weekday = weekday;
        }
    }
}
