/*
 * Turns an XML response string into a typed result object, with the request path deciding which
 * tags are read and which class each value is written to. One pull-parser pass walks the document.
 * A start tag either writes its text straight onto the result, or opens a fresh list entry held in
 * a shared local variable that later leaf tags fill. The matching closing tag then appends that
 * entry to the right list on the result. Container start tags must come before their child tags,
 * and the class passed in must be the one the path's branch casts to.
 */
package mmm.slpck.gyeongin.parser;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import mmm.slpck.gyeongin.data.AppSettingData;
import mmm.slpck.gyeongin.data.BookInfoData;
import mmm.slpck.gyeongin.data.BookLocationInfoData;
import mmm.slpck.gyeongin.data.BookRentData;
import mmm.slpck.gyeongin.data.BookReviewData;
import mmm.slpck.gyeongin.data.BookSearchData;
import mmm.slpck.gyeongin.data.CarrelListData;
import mmm.slpck.gyeongin.data.Event_NotiData;
import mmm.slpck.gyeongin.data.GroupBoardData;
import mmm.slpck.gyeongin.data.GroupFloorData;
import mmm.slpck.gyeongin.data.GroupRoomData;
import mmm.slpck.gyeongin.data.GroupRoomMapData;
import mmm.slpck.gyeongin.data.HelpData;
import mmm.slpck.gyeongin.data.IdCardData;
import mmm.slpck.gyeongin.data.LibraryData;
import mmm.slpck.gyeongin.data.LoginData;
import mmm.slpck.gyeongin.data.MemoData;
import mmm.slpck.gyeongin.data.MemoMainData;
import mmm.slpck.gyeongin.data.MessageData;
import mmm.slpck.gyeongin.data.MyBookData;
import mmm.slpck.gyeongin.data.MyLibHistoryData;
import mmm.slpck.gyeongin.data.MySeatData;
import mmm.slpck.gyeongin.data.MySeatHistoryData;
import mmm.slpck.gyeongin.data.MyStudyData;
import mmm.slpck.gyeongin.data.NfcTagOffData;
import mmm.slpck.gyeongin.data.NormalRoomData;
import mmm.slpck.gyeongin.data.NotiInfoData;
import mmm.slpck.gyeongin.data.NotiInfoNew;
import mmm.slpck.gyeongin.data.PreferSeatData;
import mmm.slpck.gyeongin.data.ResultData;
import mmm.slpck.gyeongin.data.ResultItem;
import mmm.slpck.gyeongin.data.TodayActData;
import mmm.slpck.gyeongin.data.UserKeyData;
import mmm.slpck.gyeongin.util.CLog;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Has no fields and one static entry point, so each call works only on its own locals and calls
 * share no state.
 */
public class XmlParser {

    /**
     * url is only compared against fixed strings and selects a branch below. type must be the
     * class that branch casts result to, or a ClassCastException is thrown on the first matching
     * tag. It must have a no-argument constructor reachable by reflection. Returns null for empty
     * input; otherwise returns the reflected instance with every recognized field and list filled
     * in document order.
     */
    public static <T extends ResultData> T getParsingData(String url, String xml, Class<T> type)
    {
        // TextUtils.isEmpty is true for both null and "", so either one logs a warning and returns
        // null before any object is built. Callers must therefore handle a null result.
        if(TextUtils.isEmpty(xml)) {
            CLog.warning("xmlStr is null!");
            return null;
        }

        // Reused by the start-tag and end-tag branches. After each assignment it holds the name of
        // the element that the current event belongs to.
        String tagName=null;
        T result = null;
        try {
            // Class.newInstance runs the no-argument constructor. If it throws either checked
            // exception, the stack trace is printed and result stays null.
            result = type.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // The list entry being filled. A container start tag such as "item" replaces it, leaf tags
        // cast it to the branch's entry type and set fields, and the container's closing tag
        // appends it. For example, with bookReviewList, "<item><seqID>7</seqID></item>" creates an
        // entry, calls setReviewId("7"), and then the closing item tag adds it, giving a list of
        // size one.
        ResultItem item = null;
        // The study-room map nests time_info elements inside a time_list element, so these two sit
        // beside item. The outer TimeList stays in item while the inner TimeInfo or DateInfo is
        // built here.
        GroupRoomMapData.DateInfo dateInfo = null;
        GroupRoomMapData.TimeInfo timeInfo = null;

        // Only a local; a new factory and parser are created on every call.
        XmlPullParserFactory pullParserFactory;

        try {
            pullParserFactory = XmlPullParserFactory.newInstance();
            // With namespace processing on, getName returns the local name without a prefix, so
            // the tag strings compared below never include one.
            pullParserFactory.setNamespaceAware(true);
            XmlPullParser parser = pullParserFactory.newPullParser();

            // The string is encoded to UTF-8 bytes and the parser is given the same charset, so
            // each character decodes back as it was.
            byte[] bytes = xml.getBytes("UTF-8");
            parser.setInput(new ByteArrayInputStream(bytes), "UTF-8");

            // The first event is START_DOCUMENT, which falls to the default branch. Each pass
            // handles one event, and parser.next() at the bottom moves on until END_DOCUMENT ends
            // the loop.
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Every start tag passes through two stages: first the shared status tags,
                        // then at most one path-specific branch.
                        tagName = parser.getName();

                        // resultCode and resultMsg are read for every path, so each result type
                        // gets its status fields. nextText leaves the parser on that element's end
                        // tag, and the loop's parser.next() steps past it. As a result, the
                        // END_TAG case never sees the closing tag of an element whose text was
                        // read here.
                        if (tagName.equals("resultCode")) {
                            result.setResultCd(parser.nextText());
                        } else if (tagName.equals("resultMsg")) {
                            result.setResultMsg(parser.nextText());
                        }

                        // Only the first matching branch runs for a tag. Most branches compare the
                        // path exactly. Any other path, for example one with a query string added,
                        // matches nothing, and its result holds only resultCode and resultMsg. The
                        // few branches that use startsWith accept such suffixes.
                        if ("/userKey.php".equals(url)) {
                            // Only secKey is read here; other tags in this response leave the
                            // result untouched apart from the status fields.
                            if (tagName.equals("secKey")) {
                                ((UserKeyData) result).setSecKey(parser.nextText());
                            }
                        } else if ("/mLogin.php".equals(url)) {
                            // Login fields are written straight onto the result. No list entries
                            // are built, and unnamed tags fall to default and are ignored.
                            switch (tagName) {
                                case "userID":
                                    ((LoginData) result).setUserId(parser.nextText());
                                    break;
                                case "userName":
                                    ((LoginData) result).setUserName(parser.nextText());
                                    break;
                                default:
                                    break;
                            }
                        } else if ("/idCard.php".equals(url)) {
                            // Flat response: each of the nine tags maps to one setter on the
                            // result, for example qrCode to setQr. Every value is stored as the
                            // raw text string.
                            switch (tagName) {
                                case "userID":
                                    ((IdCardData) result).setUserId(parser.nextText());
                                    break;
                                case "userType":
                                    ((IdCardData) result).setUserType(parser.nextText());
                                    break;
                                case "userName":
                                    ((IdCardData) result).setUserNm(parser.nextText());
                                    break;
                                case "deptName":
                                    ((IdCardData) result).setDeptNm(parser.nextText());
                                    break;
                                case "patName":
                                    ((IdCardData) result).setPatNm(parser.nextText());
                                    break;
                                case "countDn":
                                    ((IdCardData) result).setCountDn(parser.nextText());
                                    break;
                                case "idcardType":
                                    ((IdCardData) result).setIdcardType(parser.nextText());
                                    break;
                                case "qrCode":
                                    ((IdCardData) result).setQr(parser.nextText());
                                    break;
                                case "photoUrl":
                                    ((IdCardData) result).setPhotoUrl(parser.nextText());
                                    break;
                                default:
                                    break;
                            }
                        } else if ("/todayAct.php".equals(url)) {
                            // Three counters are stored as text on the result, without conversion
                            // to numbers.
                            switch (tagName) {
                                case "loanCnt":
                                    ((TodayActData) result).setLoanCnt(parser.nextText());
                                    break;
                                case "studyTm":
                                    ((TodayActData) result).setStudyTm(parser.nextText());
                                    break;
                                case "visitCnt":
                                    ((TodayActData) result).setVisitCnt(parser.nextText());
                                    break;
                                default:
                                    break;
                            }
                        } else if ("/myPageStudy.php".equals(url)) {
                            // totalUseMonth goes onto the result. useMonthList is the container:
                            // its start creates an entry, the year, month and time tags fill it,
                            // and its closing tag (code 7 below) appends it. The three leaf tags
                            // must therefore sit inside a useMonthList element.
                            switch (tagName) {
                                case "totalUseMonth":
                                    ((MyStudyData) result).setTotalStudyTm(parser.nextText());
                                    break;
                                case "useMonthList":
                                    item = new MyStudyData.Item();
                                    break;
                                case "useYear":
                                    ((MyStudyData.Item) item).setYear(parser.nextText());
                                    break;
                                case "useMonth":
                                    ((MyStudyData.Item) item).setMonth(parser.nextText());
                                    break;
                                case "useTime":
                                    ((MyStudyData.Item) item).setTotStudyTm(parser.nextText());
                                    break;
                                default :
                                    break;
                            }
                        } else if ("/bookReviewList.php".equals(url)) {
                            // totCnt and page describe the whole list and go onto the result. The
                            // other leaf tags fill the current review entry, which the closing
                            // item tag (code 0) appends.
                            switch (tagName) {
                                case "totCnt":
                                    ((BookReviewData) result).setTotCnt(parser.nextText());
                                    break;
                                case "page":
                                    ((BookReviewData) result).setPage(parser.nextText());
                                    break;
                                case "item" :
                                    item = new BookReviewData.Item();
                                    break;
                                case "seqID" :
                                    ((BookReviewData.Item) item).setReviewId(parser.nextText());
                                    break;
                                case "review" :
                                    ((BookReviewData.Item) item).setReview(parser.nextText());
                                    break;
                                case "userName":
                                    ((BookReviewData.Item) item).setUserNm(parser.nextText());
                                    break;
                                case "userID" :
                                    ((BookReviewData.Item) item).setUserId(parser.nextText());
                                    break;
                                case "reviewDt" :
                                    ((BookReviewData.Item) item).setWriteDt(parser.nextText());
                                    break;
                                case "delYN":
                                    ((BookReviewData.Item) item).setDelYN(parser.nextText());
                                    break;
                                default:
                                    break;
                            }
                        } else if ("/seatStatusList.php".equals(url)) {
                            // Each item becomes one room entry with its seat counts and rate as
                            // text. This switch has no default, so any other tag simply drops out
                            // of it.
                            switch (tagName) {
                                case "item":
                                    item = new NormalRoomData.Item();
                                    break;
                                case "roomNo":
                                    ((NormalRoomData.Item) item).setRoomNo(parser.nextText());
                                    break;
                                case "roomName":
                                    ((NormalRoomData.Item) item).setRoomName(parser.nextText());
                                    break;
                                case "useYN":
                                    ((NormalRoomData.Item) item).setUseYN(parser.nextText());
                                    break;
                                case "timeStart":
                                    ((NormalRoomData.Item) item).setTimeStart(parser.nextText());
                                    break;
                                case "timeEnd":
                                    ((NormalRoomData.Item) item).setTimeEnd(parser.nextText());
                                    break;
                                case "totalSeat":
                                    ((NormalRoomData.Item) item).setTotalSeat(parser.nextText());
                                    break;
                                case "useSeat":
                                    ((NormalRoomData.Item) item).setUseSeat(parser.nextText());
                                    break;
                                case "remainSeat":
                                    ((NormalRoomData.Item) item).setRemainSeat(parser.nextText());
                                    break;
                                case "useRate":
                                    ((NormalRoomData.Item) item).setUseRate(parser.nextText());
                                    break;
                            }
                        } else if ("/mySeatStatus.php".equals(url)) {
                            // Three container tags share the one item variable. library creates a
                            // NormalItem, while studyRoom and carrel each create a GroupItem.
                            // Their closing tags (codes 2, 3 and 4) append the entry to three
                            // separate lists, so each leaf tag must appear inside the container
                            // that matches its cast.
                            switch (tagName) {
                                case "library":
                                    item = new MySeatData.NormalItem();
                                    break;
                                case "libDataEmpty":
                                    ((MySeatData.NormalItem) item).setEmpty(TextUtils.equals(parser.nextText(), "Y"));
                                    break;
                                case "roomNo":
                                    ((MySeatData.NormalItem) item).setRoomNo(parser.nextText());
                                    break;
                                case "roomNm":
                                    ((MySeatData.NormalItem) item).setRoomNm(parser.nextText());
                                    break;
                                case "seatNo":
                                    ((MySeatData.NormalItem) item).setSeatNo(parser.nextText());
                                    break;
                                case "startTm":
                                    ((MySeatData.NormalItem) item).setStartTm(parser.nextText());
                                    break;
                                case "endTm":
                                    ((MySeatData.NormalItem) item).setEndTm(parser.nextText());
                                    break;
                                case "remTm":
                                    ((MySeatData.NormalItem) item).setRemTm(parser.nextText());
                                    break;
                                case "contCnt":
                                    ((MySeatData.NormalItem) item).setContCnt(parser.nextText());
                                    break;
                                case "outTm":
                                    ((MySeatData.NormalItem) item).setOutTm(parser.nextText());
                                    break;
                                case "inLimitTm":
                                    ((MySeatData.NormalItem) item).setInLimitTm(parser.nextText());
                                    break;
                                case "outYn":
                                    ((MySeatData.NormalItem) item).setOutYn(parser.nextText());
                                    break;
                                case "status":
                                    ((MySeatData.NormalItem) item).setStatus(parser.nextText());
                                    break;
                                case "resrveYn":
                                    ((MySeatData.NormalItem) item).setReserveYn(parser.nextText());
                                    break;
                                case "reserveTm":
                                    ((MySeatData.NormalItem) item).setReserveTm(parser.nextText());
                                    break;
                                case "issuGB":
                                    ((MySeatData.NormalItem) item).setIssueGB(parser.nextText());
                                    break;
                                case "location":
                                    ((MySeatData.NormalItem) item).setLocation(parser.nextText());
                                    break;
                                case "contYN":
                                    ((MySeatData.NormalItem) item).setContYN(parser.nextText());
                                    break;
                                // Starts a study-room entry; the sRoom tags that follow fill it
                                // until the closing studyRoom tag adds it to the study room list.
                                case "studyRoom":
                                    item = new MySeatData.GroupItem();
                                    break;
                                case "sRoomDataEmpty":
                                    ((MySeatData.GroupItem) item).setEmpty(TextUtils.equals(parser.nextText(), "Y"));
                                    break;
                                case "sRoomReserveNo":
                                    ((MySeatData.GroupItem) item).setsRoomReserveNO(parser.nextText());
                                    break;
                                case "sRoomMainChkj":
                                    ((MySeatData.GroupItem) item).setsRoomMainChk(parser.nextText());
                                    break;
                                case "sRoomNm":
                                    ((MySeatData.GroupItem) item).setsRoomNm(parser.nextText());
                                    break;
                                case "sRoomLoc":
                                    ((MySeatData.GroupItem) item).setsRoomLoc(parser.nextText());
                                    break;
                                case "sRoomUseDt":
                                    ((MySeatData.GroupItem) item).setsRoomUseDt(parser.nextText());
                                    break;
                                case "sRoomUseStm":
                                    ((MySeatData.GroupItem) item).setsRoomUseStm(parser.nextText());
                                    break;
                                case "sRoomUseEtm":
                                    ((MySeatData.GroupItem) item).setsRoomUseEtm(parser.nextText());
                                    break;
                                case "sRoomStat":
                                    ((MySeatData.GroupItem) item).setsRoomStat(parser.nextText());
                                    break;
                                case "sRoomStatNm":
                                    ((MySeatData.GroupItem) item).setsRoomStatNm(parser.nextText());
                                    break;
                                // Carrel entries use the same GroupItem type, and their cRoom tags
                                // go through the same sRoom setters. The two kinds therefore store
                                // values in the same fields, and only the closing tag decides
                                // which list receives the entry.
                                case "carrel":
                                    item = new MySeatData.GroupItem();
                                    break;
                                case "cRoomDataEmpty":
                                    ((MySeatData.GroupItem) item).setEmpty(TextUtils.equals(parser.nextText(), "Y"));
                                    break;
                                case "cRoomReserveNo":
                                    ((MySeatData.GroupItem) item).setsRoomReserveNO(parser.nextText());
                                    break;
                                case "cRoomMainChkj":
                                    ((MySeatData.GroupItem) item).setsRoomMainChk(parser.nextText());
                                    break;
                                case "cRoomNm":
                                    ((MySeatData.GroupItem) item).setsRoomNm(parser.nextText());
                                    break;
                                case "cRoomLoc":
                                    ((MySeatData.GroupItem) item).setsRoomLoc(parser.nextText());
                                    break;
                                case "cRoomUseDt":
                                    ((MySeatData.GroupItem) item).setsRoomUseDt(parser.nextText());
                                    break;
                                case "cRoomUseStm":
                                    ((MySeatData.GroupItem) item).setsRoomUseStm(parser.nextText());
                                    break;
                                case "cRoomUseEtm":
                                    ((MySeatData.GroupItem) item).setsRoomUseEtm(parser.nextText());
                                    break;
                                case "cRoomStat":
                                    ((MySeatData.GroupItem) item).setsRoomStat(parser.nextText());
                                    break;
                                case "cRoomStatNm":
                                    ((MySeatData.GroupItem) item).setsRoomStatNm(parser.nextText());
                                    break;
                                default:
                                    break;
                            }
                        } else if (url.startsWith("/mySeatHist.php")) {
                            switch (tagName) {
                                case "totCnt":
                                    ((MySeatHistoryData) result).setTotCnt(parser.nextText());
                                    break;
                                case "page":
                                    ((MySeatHistoryData) result).setPage(parser.nextText());
                                    break;
                                case "item":
                                    item = new MySeatHistoryData.Item();
                                    break;
                                case "useDt":
                                    ((MySeatHistoryData.Item) item).setUseDt(parser.nextText());
                                    break;
                                case "roomGb":
                                    ((MySeatHistoryData.Item) item).setRoomGb(parser.nextText());
                                    break;
                                case "roomNo":
                                    ((MySeatHistoryData.Item) item).setRoomNo(parser.nextText());
                                    break;
                                case "roomNm":
                                    ((MySeatHistoryData.Item) item).setRoomNm(parser.nextText());
                                    break;
                                case "seatNo":
                                    ((MySeatHistoryData.Item) item).setSeatNo(parser.nextText());
                                    break;
                                case "startTm":
                                    ((MySeatHistoryData.Item) item).setStartTm(parser.nextText());
                                    break;
                                case "endTm":
                                    ((MySeatHistoryData.Item) item).setEndTm(parser.nextText());
                                    break;
                                case "sRoomStat":
                                    ((MySeatHistoryData.Item) item).setStatus(parser.nextText());
                                    break;
                                case "sRoomStatNm":
                                    ((MySeatHistoryData.Item) item).setStatNm(parser.nextText());
                                    break;
                                // Both spellings fall through to one setter. If both appear in one
                                // entry, the later one overwrites the earlier.
                                case "sRoomMainChkj":
                                case "sRoomMainChk":
                                    ((MySeatHistoryData.Item) item).setsRooomMainChkj(parser.nextText());
                                    break;
                                case "sRoomRerveNoj":
                                    ((MySeatHistoryData.Item) item).setsRoomRerveNoj(parser.nextText());
                                    break;
                            }
                        } else if ("http://203.0.113.10:8081/test/ContentsSearch.asp".equals(url)) {
                            switch (tagName) {
                                case "resultCount":
                                    ((BookSearchData) result).setTotCnt(parser.nextText());
                                    break;
                                case "item":
                                    item = new BookSearchData.Item();
                                    break;
                                case "recn":
                                    ((BookSearchData.Item)item).setRecn(parser.nextText());
                                    break;
                                case "regno":
                                    ((BookSearchData.Item)item).setRegNo(parser.nextText());
                                    break;
                                case "stitle":
                                    ((BookSearchData.Item)item).setBookTitle(parser.nextText());
                                    break;
                                case "author":
                                    ((BookSearchData.Item)item).setAuthor(parser.nextText());
                                    break;
                                case "publisher":
                                    ((BookSearchData.Item)item).setPublisher(parser.nextText());
                                    break;
                                case "pubyear":
                                    ((BookSearchData.Item)item).setPubYear(parser.nextText());
                                    break;
                                case "hloc":
                                    ((BookSearchData.Item)item).setLoc(parser.nextText());
                                    break;
                                case "position":
                                    ((BookSearchData.Item)item).setPosition(parser.nextText());
                                    break;
                                case "callnumber":
                                    ((BookSearchData.Item)item).setCallNumber(parser.nextText());
                                    break;
                                case "lendcount":
                                    ((BookSearchData.Item)item).setLendCount(parser.nextText());
                                    break;
                                case "resvcount":
                                    ((BookSearchData.Item)item).setReserveCount(parser.nextText());
                                    break;
                            }
                        } else if ("/GetBookInfo.asp".equals(url)) {
                            // Flat response: the five tags go straight onto the result and no list
                            // entries are built.
                            switch (tagName) {
                                case "locCode" :
                                    ((BookInfoData)result).setLocCode(parser.nextText());
                                    break;
                                case "userID" :
                                    ((BookInfoData)result).setUserID(parser.nextText());
                                    break;
                                case "regNo" :
                                    ((BookInfoData)result).setRegNo(parser.nextText());
                                    break;
                                case "title" :
                                    ((BookInfoData)result).setTitle(parser.nextText());
                                    break;
                                case "lendCheck" :
                                    ((BookInfoData)result).setLendCheck(parser.nextText());
                                    break;
                            }
                        } else if ("/RunCharge.asp".equals(url)) {
                            // Only the message text is kept from this response.
                            switch (tagName) {
                                case "message" :
                                    ((BookRentData)result).setMessage(parser.nextText());
                                    break;
                            }
                        } else if("/tagInfo.php".equals(url)){
                            // Only tagSecure is read; it is stored on the result as text.
                            switch (tagName) {
                                case "tagSecure" :
                                    ((NfcTagOffData)result).setTagSecure(parser.nextText());
                                    break;
                            }
                        } else if ("/pushList.php".equals(url)) {
                            // totCnt and page go onto the result, and each item becomes a message
                            // entry appended at its closing tag.
                            switch (tagName) {
                                case "totCnt":
                                    ((MessageData) result).setTotCnt(parser.nextText());
                                    break;
                                case "page":
                                    ((MessageData) result).setPage(parser.nextText());
                                    break;
                                case "item":
                                    item = new MessageData.Item();
                                    break;
                                case "pushGB":
                                    ((MessageData.Item) item).setPushGb(parser.nextText());
                                    break;
                                case "pushId":
                                    ((MessageData.Item) item).setPushId(parser.nextText());
                                    break;
                                case "pushDt":
                                    ((MessageData.Item) item).setPushDt(parser.nextText());
                                    break;
                                case "pushMsg":
                                    ((MessageData.Item) item).setMsg(parser.nextText());
                                    break;
                                default:
                                    break;
                            }
                        } else if (url.startsWith("/bookLocationInfo.php")) {
                            switch (tagName) {
                                case "item" :
                                    item = new BookLocationInfoData.Item();
                                    break;
                                case "locationInfo"	:
                                    ((BookLocationInfoData.Item) item).setLocationInfo(parser.nextText());
                                    break;
                                case "shelfInfo" :
                                    ((BookLocationInfoData.Item) item).setShelfInfo(parser.nextText());
                                    break;
                                case "mapName" :
                                    ((BookLocationInfoData.Item) item).setMapName(parser.nextText());
                                    break;
                                case "columnUseYN" :
                                    ((BookLocationInfoData.Item) item).setColumnUseYN(parser.nextText());
                                    break;
                                case "bookShelfNo" :
                                    ((BookLocationInfoData.Item) item).setBookShelfNo(parser.nextText());
                                    break;
                                case "totalColumnCnt" :
                                    ((BookLocationInfoData.Item) item).setTotalColumnCnt(parser.nextText());
                                    break;
                                case "bookColumnNo" :
                                    ((BookLocationInfoData.Item) item).setBookColumnNo(parser.nextText());
                                    break;
                                default:
                                    break;
                            }
                        } else if (url.startsWith("/memoList.php") || "/groupMemoContentList.php".equals(url)) {
                            switch (tagName) {
                                case "totCnt":
                                    ((MemoData) result).setTotCnt(parser.nextText());
                                    break;
                                case "page":
                                    ((MemoData) result).setPage(parser.nextText());
                                    break;
                                // Appears before the item case, but switch order has no effect. It
                                // writes into the current entry, so groupMemoSeq must appear
                                // inside an item element.
                                case "groupMemoSeq" :
                                    ((MemoData.Item) item).setGroupMemoSeq(parser.nextText());
                                    break;
                                case "item" :
                                    item = new MemoData.Item();
                                    break;
                                case "seqID":
                                    ((MemoData.Item) item).setMemoId(parser.nextText());
                                    break;
                                case "groupId":
                                    ((MemoData.Item) item).setGroupId(parser.nextText());
                                    break;
                                case "contents":
                                    ((MemoData.Item) item).setContents(parser.nextText());
                                    break;
                                case "userID":
                                    ((MemoData.Item) item).setUserId(parser.nextText());
                                    break;
                                case "userName":
                                    ((MemoData.Item) item).setUserNm(parser.nextText());
                                    break;
                                case "memoDt":
                                    ((MemoData.Item) item).setMemoDt(parser.nextText());
                                    break;
                                case "delYN":
                                    ((MemoData.Item) item).setDelYN(parser.nextText());
                                    break;
                            }
                        } else if ("/memoMain.php".equals(url)) {
                            // groupId and memoGB both set the group id. If an entry has both, the
                            // one that comes later in the document wins.
                            switch (tagName) {
                                case "item":
                                    item = new MemoMainData.Item();
                                    break;
                                case "groupId":
                                case "memoGB" :
                                    ((MemoMainData.Item) item).setGroupId(parser.nextText());
                                    break;
                                case "groupNm":
                                    ((MemoMainData.Item) item).setGroupNm(parser.nextText());
                                    break;
                                case "newCnt":
                                    ((MemoMainData.Item) item).setNewCnt(parser.nextText());
                                    break;
                                case "newYN" :
                                    ((MemoMainData.Item) item).setNewYN(parser.nextText());
                                    break;
                            }
                        } else if ("/groupMemoList.php".equals(url)) {
                            // Builds board entries. totCnt and page describe the whole list and go
                            // onto the result.
                            switch (tagName) {
                                case "totCnt":
                                    ((GroupBoardData) result).setTotCnt(parser.nextText());
                                    break;
                                case "page":
                                    ((GroupBoardData) result).setPage(parser.nextText());
                                    break;
                                case "item":
                                    item = new GroupBoardData.Item();
                                    break;
                                case "groupMemoSeq"	:
                                    ((GroupBoardData.Item) item).setGroupMemoSeq(parser.nextText());
                                    break;
                                case "groupMemoName" :
                                    ((GroupBoardData.Item) item).setGroupMemoName(parser.nextText());
                                    break;
                                case "delYN" :
                                    ((GroupBoardData.Item) item).setDelYN(parser.nextText());
                                    break;
                            }
                        } else if ("/mySelSeat.php".equals(url)) {
                            // useYN is stored through setIsAssign, so the entry's assignment flag
                            // holds that raw text.
                            switch (tagName) {
                                case "item" :
                                    item = new PreferSeatData.Item();
                                    break;
                                case "roomNo" :
                                    ((PreferSeatData.Item) item).setRoomNo(parser.nextText());
                                    break;
                                case "roomName":
                                    ((PreferSeatData.Item) item).setRoomNm(parser.nextText());
                                    break;
                                case "seatNo" :
                                    ((PreferSeatData.Item) item).setSeatNo(parser.nextText());
                                    break;
                                case "useYN":
                                    ((PreferSeatData.Item) item).setIsAssign(parser.nextText());
                                    break;
                            }
                        } else if ("/noticeList.php".equals(url)) {
                            // The entry here is a NotiInfoNew itself, not a nested Item class. The
                            // closing-item branch adds it to an Event_NotiData list, so type must
                            // be Event_NotiData for this path.
                            switch (tagName) {
                                case "item":
                                    item = new NotiInfoNew();
                                    break;
                                case "noticeId":
                                    ((NotiInfoNew)item).setNotiNo(parser.nextText());
                                    break;
                                case "title":
                                    ((NotiInfoNew)item).setNotiTitle(parser.nextText());
                                    break;
                                case "contents":
                                    ((NotiInfoNew)item).setNotiContent(parser.nextText());
                                    break;
                                case "noticeDt":
                                    ((NotiInfoNew)item).setNotiRegDate(parser.nextText());
                                    break;
                            }
                        } else if ("/myBookList.php".equals(url)) {
                            switch (tagName) {
                                case "totCnt":
                                    ((MyBookData) result).setTotCnt(parser.nextText());
                                    break;
                                case "page":
                                    ((MyBookData) result).setPage(parser.nextText());
                                    break;
                                case "item":
                                    item = new MyBookData.Item();
                                    break;
                                case "bookID":
                                    ((MyBookData.Item) item).setBookId(parser.nextText());
                                    break;
                                case "bookTitle":
                                    ((MyBookData.Item) item).setBookTitle(parser.nextText());
                                    break;
                                case "author":
                                    ((MyBookData.Item) item).setAuthor(parser.nextText());
                                    break;
                                case "publisher":
                                    ((MyBookData.Item) item).setPublisher(parser.nextText());
                                    break;
                                case "pubYear":
                                    ((MyBookData.Item) item).setPubYear(parser.nextText());
                                    break;
                                case "markNo":
                                    ((MyBookData.Item) item).setMarkNo(parser.nextText());
                                    break;
                                default:
                                    break;
                            }
                        } else if ("/noticeDetailView.php".equals(url)) {
                            // Notice detail is flat: title, date and contents go straight onto a
                            // NotiInfoData result.
                            switch (tagName) {
                                case "title":
                                    ((NotiInfoData)result).setNotiTitle(parser.nextText());
                                    break;
                                case "noticeDt":
                                    ((NotiInfoData)result).setNotiRegDate(parser.nextText());
                                    break;
                                case "contents":
                                    ((NotiInfoData)result).setNotiContent(parser.nextText());
                                    // Writes an info log line under the tag "MyTag" each time a
                                    // contents tag is read.
                                    Log.i("MyTag", "NOTICE.4");
                                    break;
                            }
                        } else if ("/studyRoomList.php".equals(url)) {
                            // Each item becomes one group-room entry. All seven fields are stored
                            // as text, including the counts.
                            switch (tagName) {
                                case "item":
                                    item = new GroupRoomData.Item();
                                    break;
                                case "roomName":
                                    ((GroupRoomData.Item) item).setRoomName(parser.nextText());
                                    break;
                                case "photoUrl":
                                    ((GroupRoomData.Item) item).setPhotoUrl(parser.nextText());
                                    break;
                                case "mainTitle":
                                    ((GroupRoomData.Item) item).setMainTitle(parser.nextText());
                                    break;
                                case "minCnt":
                                    ((GroupRoomData.Item) item).setMinCnt(parser.nextText());
                                    break;
                                case "seatCnt":
                                    ((GroupRoomData.Item) item).setSeatCnt(parser.nextText());
                                    break;
                                case "sroomNo":
                                    ((GroupRoomData.Item) item).setSroomNo(parser.nextText());
                                    break;
                                case "roomGB":
                                    ((GroupRoomData.Item) item).setRoomGB(parser.nextText());
                                    break;
                                default:
                                    break;
                            }
                        } else if ("/studyRoomMap.php".equals(url)) {
                            // Two levels are built at once. time_list puts a TimeList into item,
                            // and each time_info inside it builds a TimeInfo that its closing tag
                            // (code 6) adds to that TimeList. The closing time_list tag (code 5)
                            // then adds the TimeList to the result. For example, one time_list
                            // holding two time_info elements produces one TimeList with two
                            // TimeInfo entries. days entries are separate and go to the date list.
                            switch (tagName) {
                                case "roomName":
                                    ((GroupRoomMapData) result).setRoomName(parser.nextText());
                                    break;
                                case "selectDay":
                                    ((GroupRoomMapData) result).setSelectDay(parser.nextText());
                                    break;
                                case "time_list":
                                    item = new GroupRoomMapData.TimeList();
                                    break;
                                case "timePeriod":
                                    ((GroupRoomMapData.TimeList) item).setTimePeriod(parser.nextText());
                                    break;
                                case "time_info":
                                    // A new TimeInfo for each time_info element. time_room_no and
                                    // time_status must follow it inside the same element.
                                    timeInfo = new GroupRoomMapData.TimeInfo();
                                    break;
                                case "time_room_no":
                                    timeInfo.setTimeRoomNo(parser.nextText());
                                    break;
                                case "time_status":
                                    timeInfo.setTimeStatus(parser.nextText());
                                    break;
                                case "days":
                                    // A new DateInfo for each days element. The date and weekday
                                    // tags fill it before its closing tag (code 8) adds it to the
                                    // date list.
                                    dateInfo = new GroupRoomMapData.DateInfo();
                                    break;
                                case "date":
                                    dateInfo.setDate(parser.nextText());
                                    break;
                                case "weekday":
                                    dateInfo.setWeekday(parser.nextText());
                                    break;
                                default:
                                    break;
                            }
                        } else if ("/studyRoomFloorList.php".equals(url)) {
                            // Floor entries hold three text fields and are appended at their
                            // closing item tag.
                            switch (tagName) {
                                case "item":
                                    item = new GroupFloorData.Item();
                                    break;
                                case "roomGB":
                                    ((GroupFloorData.Item) item).setRoomGB(parser.nextText());
                                    break;
                                case "mainTitle":
                                    ((GroupFloorData.Item) item).setMainTitle(parser.nextText());
                                    break;
                                case "subTitle":
                                    ((GroupFloorData.Item) item).setSubTitle(parser.nextText());
                                    break;
                                default:
                                    break;
                            }
                        } else if ("/pushSettingList.php".equals(url)) {
                            // Each item is one push setting: its id, its name and its on/off text.
                            switch (tagName) {
                                case "item":
                                    item = new AppSettingData.Item();
                                    break;
                                case "pushID":
                                    ((AppSettingData.Item) item).setPushID(parser.nextText());
                                    break;
                                case "pushName":
                                    ((AppSettingData.Item) item).setPushName(parser.nextText());
                                    break;
                                case "pushUse":
                                    ((AppSettingData.Item) item).setPushUse(parser.nextText());
                                    break;
                                default:
                                    break;
                            }
                        } else if ("/help.php".equals(url)) {
                            // Each item pairs an image address with a help name.
                            switch (tagName) {
                                case "item":
                                    item = new HelpData.Item();
                                    break;
                                case "imgUrl":
                                    ((HelpData.Item) item).setImageUrl(parser.nextText());
                                    break;
                                case "helpName":
                                    ((HelpData.Item) item).setHelpName(parser.nextText());
                                    break;
                                default:
                                    break;
                            }
                        } else if ("/carrelList.php".equals(url)) {
                            // Carrel list entries keep the room number, name and useYN text.
                            switch (tagName) {
                                case "item":
                                    item = new CarrelListData.Item();
                                    break;
                                case "roomNo":
                                    ((CarrelListData.Item) item).setRoomNo(parser.nextText());
                                    break;
                                case "roomName":
                                    ((CarrelListData.Item) item).setRoomName(parser.nextText());
                                    break;
                                case "useYN":
                                    ((CarrelListData.Item) item).setUseYN(parser.nextText());
                                    break;
                                default:
                                    break;
                            }
                        } else if ("/GetBookLendHistory.asp".equals(url)) {
                            // resultCount is stored as the total count. lenddate and returndate
                            // are stored as loan and return dates, as text.
                            switch (tagName) {
                                case "resultCount":
                                    ((MyLibHistoryData) result).setTotCnt(parser.nextText());
                                    break;
                                case "item":
                                    item = new MyLibHistoryData.Item();
                                    break;
                                case "lendloc":
                                    ((MyLibHistoryData.Item) item).setLendLoc(parser.nextText());
                                    break;
                                case "lendlocname":
                                    ((MyLibHistoryData.Item) item).setLendLocName(parser.nextText());
                                    break;
                                case "lendtype":
                                    ((MyLibHistoryData.Item) item).setLendType(parser.nextText());
                                    break;
                                case "regno":
                                    ((MyLibHistoryData.Item) item).setRegNo(parser.nextText());
                                    break;
                                case "recn":
                                    ((MyLibHistoryData.Item) item).setRecn(parser.nextText());
                                    break;
                                case "stitle":
                                    ((MyLibHistoryData.Item) item).setBookTitle(parser.nextText());
                                    break;
                                case "lenddate":
                                    ((MyLibHistoryData.Item) item).setLoanDt(parser.nextText());
                                    break;
                                case "returndate":
                                    ((MyLibHistoryData.Item) item).setReturnDt(parser.nextText());
                                    break;
                                default:
                                    break;
                            }
                        } else if ("/libList.php".equals(url)) {
                            // Each item gives one library's code and name.
                            switch (tagName) {
                                case "item":
                                    item = new LibraryData.Item();
                                    break;
                                case "libGB":
                                    ((LibraryData.Item) item).setLibGB(parser.nextText());
                                    break;
                                case "libName":
                                    ((LibraryData.Item) item).setLibName(parser.nextText());
                                    // Writes an info log line under the tag "MyTag" for each
                                    // library name read.
                                    Log.i("MyTag", "A.1");
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Ends start-tag handling; parser.next() below moves on.
                        break;
                    case XmlPullParser.END_TAG:
                        // a closing tag appends the finished item to the matching list
                        tagName = parser.getName();
                        // Closing names are first mapped to a code so a second switch can decide
                        // where to append. Any name not listed keeps -1 and adds nothing. Leaf
                        // elements read with nextText never reach this point, so in practice only
                        // container tags and unmatched tags arrive here.
                        int iTagName = -1;

                        switch (tagName) {
                            case "item":
                                iTagName = 0;
                                break;
                            case "subData":
                                iTagName = 1;
                                break;
                            case "library":
                                iTagName = 2;
                                break;
                            case "studyRoom":
                                iTagName = 3;
                                break;
                            case "carrel":
                                iTagName = 4;
                                break;
                            case "time_list":
                                iTagName = 5;
                                break;
                            case "time_info":
                                iTagName = 6;
                                break;
                            case "useMonthList":
                                iTagName = 7;
                                break;
                            case "days":
                                iTagName = 8;
                                break;
                            default:
                                break;
                        }

                        switch (iTagName) {
                            // A closing item tag appends the current entry to the list of the
                            // result type for this path. Paths not in the chain, such as
                            // mySeatStatus and studyRoomMap, ignore it, so a stray item tag in
                            // those responses adds nothing.
                            case 0:
                                // The order matches the start-tag branches. Paths tested with
                                // startsWith there use startsWith here too, so a suffixed path
                                // both fills and appends its entries.
                                if (url.startsWith("/mySeatHist.php")) {
                                    ((MySeatHistoryData) result).getList().add((MySeatHistoryData.Item) item);
                                } else if ("/bookReviewList.php".equals(url)) {
                                    ((BookReviewData)result).getList().add((BookReviewData.Item) item);
                                } else if ("http://203.0.113.10:8081/test/ContentsSearch.asp".equals(url)) {
                                    ((BookSearchData) result).getList().add((BookSearchData.Item) item);
                                } else if ("/pushList.php".equals(url)) {
                                    ((MessageData) result).getList().add((MessageData.Item) item);
                                } else if (url.startsWith("/memoList.php")) {
                                    ((MemoData) result).getList().add((MemoData.Item) item);
                                } else if ("/groupMemoContentList.php".equals(url)) {
                                    ((MemoData) result).getList().add((MemoData.Item) item);
                                } else if ("/memoMain.php".equals(url)) {
                                    ((MemoMainData) result).getList().add((MemoMainData.Item) item);
                                } else if ("/seatStatusList.php".equals(url)) {
                                    ((NormalRoomData) result).getList().add((NormalRoomData.Item) item);
                                } else if ("/groupMemoList.php".equals(url)) {
                                    ((GroupBoardData) result).getList().add((GroupBoardData.Item) item);
                                } else if ("/mySelSeat.php".equals(url)) {
                                    ((PreferSeatData) result).getList().add((PreferSeatData.Item) item);
                                } else if ("/noticeList.php".equals(url)) {
                                    ((Event_NotiData) result).getList().add((NotiInfoNew) item);
                                } else if ("/myBookList.php".equals(url)) {
                                    ((MyBookData) result).getList().add((MyBookData.Item) item);
                                } else if ("/studyRoomList.php".equals(url)) {
                                    ((GroupRoomData) result).getList().add((GroupRoomData.Item) item);
                                } else if ("/pushSettingList.php".equals(url)) {
                                    ((AppSettingData) result).getList().add((AppSettingData.Item) item);
                                } else if ("/help.php".equals(url)) {
                                    // Writes one info log line for each help entry before it is
                                    // appended.
                                    CLog.info("XmlParser End Item ");
                                    ((HelpData) result).getList().add((HelpData.Item) item);
                                } else if ("/carrelList.php".equals(url)) {
                                    ((CarrelListData) result).getList().add((CarrelListData.Item) item);
                                } else if (url.startsWith("/bookLocationInfo.php")) {
                                    ((BookLocationInfoData) result).getList().add((BookLocationInfoData.Item) item);
                                } else if ("/GetBookLendHistory.asp".equals(url)) {
                                    ((MyLibHistoryData) result).getList().add((MyLibHistoryData.Item) item);
                                } else if ("/libList.php".equals(url)) {
                                    ((LibraryData) result).getList().add((LibraryData.Item) item);
                                } else if ("/studyRoomFloorList.php".equals(url)) {
                                    ((GroupFloorData) result).getList().add((GroupFloorData.Item) item);
                                }

                                break;
                            // The closing subData tag has its own code, but this case does
                            // nothing, so such an element adds nothing to the result.
                            case 1:

                                break;
                            // Appends a finished library seat entry. The cast holds only if item
                            // was last set by a library start tag.
                            case 2:
                                if ("/mySeatStatus.php".equals(url)) {
                                    ((MySeatData) result).getLibraryList().add(((MySeatData.NormalItem) item));
                                }
                                break;
                            // Appends the entry built since the studyRoom start tag to the study
                            // room list.
                            case 3:
                                if ("/mySeatStatus.php".equals(url)) {
                                    ((MySeatData) result).getStudyRoomList().add(((MySeatData.GroupItem) item));
                                }
                                break;
                            // Carrel entries go to their own list even though they share the
                            // GroupItem type with study rooms.
                            case 4:
                                if ("/mySeatStatus.php".equals(url)) {
                                    ((MySeatData) result).getCarrelRoomList().add(((MySeatData.GroupItem) item));
                                }
                                break;
                            // Adds the whole TimeList after all its time_info children have been
                            // attached at their own closing tags.
                            case 5:
                                if ("/studyRoomMap.php".equals(url)) {
                                    ((GroupRoomMapData) result).getTimeList().add((GroupRoomMapData.TimeList) item);
                                }
                                break;
                            // Attaches the finished TimeInfo to the TimeList in item. This relies
                            // on each time_info closing before its parent time_list closes.
                            case 6:
                                if ("/studyRoomMap.php".equals(url)) {
                                    ((GroupRoomMapData.TimeList) item).getTimeInfoList().add(timeInfo);
                                }
                                break;
                            // Appends one month of study time once its useMonthList element
                            // closes.
                            case 7:
                                if ("/myPageStudy.php".equals(url)) {
                                    ((MyStudyData) result).getList().add(((MyStudyData.Item) item));
                                }
                                break;
                            // Adds the finished DateInfo. The same object is reused only until the
                            // next days start tag replaces it.
                            case 8:
                                if ("/studyRoomMap.php".equals(url)) {
                                    ((GroupRoomMapData) result).getDateList().add(dateInfo);
                                }
                                break;

                        }

                        // Ends end-tag handling; text and other event types go to default and are
                        // skipped.
                        break;
                    default:
                        break;
                }
                // Moves to the next event. After a nextText call, this steps past the element's
                // end tag.
                eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
            // A malformed document or read error stops the loop. The stack trace is printed, and
            // the method still returns result with every field and list entry filled before the
            // failure.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns the instance built by reflection, which may be partly filled after a parse
        // error.
        return result;
    }
}
