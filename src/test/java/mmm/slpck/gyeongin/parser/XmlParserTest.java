/*
 * Feeds XmlParser.getParsingData hand-written replies and checks the typed objects it fills. Each
 * call passes a request path, the raw XML and the class to build. Some paths carry a suffix after
 * "_", as the memo and history lists do. The tests cover flat result records, repeated item lists,
 * a reply holding three record kinds, and lists nested inside list entries. Values stay strings
 * unless an accessor returns an int, as the countdown does.
 */
package mmm.slpck.gyeongin.parser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import mmm.slpck.gyeongin.data.GroupRoomMapData;
import mmm.slpck.gyeongin.data.IdCardData;
import mmm.slpck.gyeongin.data.MemoData;
import mmm.slpck.gyeongin.data.MemoMainData;
import mmm.slpck.gyeongin.data.MySeatData;
import mmm.slpck.gyeongin.data.MySeatHistoryData;
import mmm.slpck.gyeongin.data.NormalRoomData;
import mmm.slpck.gyeongin.data.ResultData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * XmlParser on documents shaped like the server's replies.
 */
@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {

    @Test
    public void plainResults() {
        // A plain result: only resultCode and resultMsg are read into ResultData.
        ResultData ok = XmlParser.getParsingData("/returnSeat.php",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><resultCode>0</resultCode><resultMsg>반납되었습니다.</resultMsg></result>",
                ResultData.class);
        assertEquals("0", ok.getResultCd());
        assertEquals("반납되었습니다.", ok.getResultMsg());

        // A reply without resultMsg leaves it "", and an empty body gives no result.
        ResultData update = XmlParser.getParsingData("/versionCheck.php", "<result><resultCode>1</resultCode></result>", ResultData.class);
        assertEquals("1", update.getResultCd());
        assertEquals("", update.getResultMsg());
        assertNull(XmlParser.getParsingData("/versionCheck.php", "", ResultData.class));

        // Single-record reply: the countdown text becomes the int the ID card screen counts with.
        IdCardData card = XmlParser.getParsingData("/idCard.php",
                "<result><resultCode>0</resultCode><userID>u1</userID><userType>S</userType><userName>김학생</userName>"
                        + "<deptName>CS</deptName><patName>학부</patName><countDn>30</countDn><qrCode>QR1</qrCode>"
                        + "<photoUrl>http://127.0.0.1/p.jpg</photoUrl></result>",
                IdCardData.class);
        assertEquals("김학생", card.getUserNm());
        // The countDn text "30" comes back as the int 30, so the int overload of assertEquals is
        // used here.
        assertEquals(30, card.getCountDn());
        // The qrCode tag is read back through getQr.
        assertEquals("QR1", card.getQr());
    }

    @Test
    public void itemLists() {
        // Each item element becomes one list entry in document order, so index 1 is the second
        // room.
        NormalRoomData rooms = XmlParser.getParsingData("/seatStatusList.php",
                "<result><resultCode>0</resultCode>"
                        + "<item><roomNo>1</roomNo><roomName>제1열람실</roomName><totalSeat>50</totalSeat><useSeat>38</useSeat></item>"
                        + "<item><roomNo>2</roomNo><roomName>제2열람실</roomName><totalSeat>40</totalSeat><useSeat>0</useSeat></item>"
                        + "</result>",
                NormalRoomData.class);
        assertEquals(2, rooms.getList().size());
        assertEquals("제2열람실", rooms.getList().get(1).getRoomName());
        // Counts such as useSeat stay strings: "38", not 38.
        assertEquals("38", rooms.getList().get(0).getUseSeat());

        // Paged list under a tag with a suffix; CDATA text is kept as is.
        MemoData memos = XmlParser.getParsingData("/memoList.php_N",
                "<result><resultCode>0</resultCode><totCnt>21</totCnt><page>1</page>"
                        + "<item><seqID>5</seqID><contents><![CDATA[a < b]]></contents><userID>u1</userID></item></result>",
                MemoData.class);
        // totCnt (21) is the server's total over all pages, while this page holds one item, so the
        // two need not match.
        assertEquals("21", memos.getTotCnt());
        // The CDATA section keeps the literal "<". A bare "<" in plain text would not be
        // well-formed XML.
        assertEquals("a < b", memos.getList().get(0).getContents());
        // The seqID tag fills the memo id.
        assertEquals("5", memos.getList().get(0).getMemoId());

        // The history reply's odd tag spellings reach the accessors the screens call.
        MySeatHistoryData history = XmlParser.getParsingData("/mySeatHist.php_G",
                "<result><resultCode>0</resultCode><totCnt>1</totCnt><item><roomGb>G</roomGb><sRoomStat>5</sRoomStat>"
                        + "<sRoomMainChk>Y</sRoomMainChk><sRoomRerveNoj>77</sRoomRerveNoj></item></result>",
                MySeatHistoryData.class);
        MySeatHistoryData.Item record = history.getList().get(0);
        // sRoomStat is read through getStatus. The two lines below read sRoomMainChk through
        // getsRooomMainChkj and sRoomRerveNoj through getsRoomRerveNoj. Renaming a tag or a getter
        // breaks these pairings.
        assertEquals("5", record.getStatus());
        assertEquals("Y", record.getsRooomMainChkj());
        assertEquals("77", record.getsRoomRerveNoj());

        // Each board the server names lights the menu row built for it, the lost-and-found row by "L".
        MemoMainData main = XmlParser.getParsingData("/memoMain.php",
                "<result><resultCode>0</resultCode><item><groupId>N</groupId><newYN>N</newYN></item>"
                        + "<item><memoGB>L</memoGB><newCnt>2</newCnt><newYN>Y</newYN></item>"
                        + "<item><groupId>G</groupId><newYN>Y</newYN></item></result>",
                MemoMainData.class);
        List<MemoMainData.Item> named = main.getList();
        // All three items are parsed, although their tag sets differ.
        assertEquals(3, named.size());
        // The expected values come from getMemoGb of menu rows built in code, so this ties each
        // parsed group id to the row made for it. For the second row, the reply gives memoGB "L"
        // instead of groupId.
        assertEquals(new MemoMainData.Item("N", "N", "일반").getMemoGb(), named.get(0).getGroupId());
        assertEquals(new MemoMainData.Item("F", "L", "분실물").getMemoGb(), named.get(1).getGroupId());
        assertEquals(new MemoMainData.Item("G", "G", "그룹").getMemoGb(), named.get(2).getGroupId());
        // newYN is read per item, and only the second item has "Y".
        assertEquals("Y", named.get(1).getNewYN());
    }

    @Test
    public void mySeatStatusThreeRecordKinds() {
        // One reply carries library, studyRoom and carrel records, and each kind fills its own
        // list.
        MySeatData seat = XmlParser.getParsingData("/mySeatStatus.php",
                "<result><resultCode>0</resultCode>"
                        + "<library><libDataEmpty>N</libDataEmpty><roomNo>1</roomNo><roomNm>제1열람실</roomNm><seatNo>12</seatNo>"
                        + "<outYn>N</outYn><resrveYn>N</resrveYn><issuGB>S</issuGB><contYN>Y</contYN></library>"
                        + "<studyRoom><sRoomDataEmpty>N</sRoomDataEmpty><sRoomReserveNo>77</sRoomReserveNo>"
                        + "<sRoomMainChkj>Y</sRoomMainChkj><sRoomNm>G1</sRoomNm><sRoomStat>5</sRoomStat></studyRoom>"
                        + "<carrel><cRoomDataEmpty>Y</cRoomDataEmpty><cRoomReserveNo>88</cRoomReserveNo><cRoomNm>C3</cRoomNm></carrel>"
                        + "</result>",
                MySeatData.class);
        assertEquals(1, seat.getLibraryList().size());
        MySeatData.NormalItem normal = seat.getLibraryList().get(0);
        // libDataEmpty "N" makes isEmpty false.
        assertFalse(normal.isEmpty());
        assertEquals("12", normal.getSeatNo());
        // The resrveYn tag is read by getReserveYn, and issuGB by getIssueGB.
        assertEquals("N", normal.getReserveYn());
        assertEquals("S", normal.getIssueGB());

        MySeatData.GroupItem group = seat.getStudyRoomList().get(0);
        // Here the tag sRoomMainChkj, with its "j", is read by getsRoomMainChk, which lacks it.
        // This is the reverse of the history reply above.
        assertEquals("77", group.getsRoomReserveNO());
        assertEquals("Y", group.getsRoomMainChk());

        // Carrel tags fill the same fields as the study room's.
        MySeatData.GroupItem carrel = seat.getCarrelRoomList().get(0);
        // cRoomDataEmpty "Y" makes isEmpty true, yet the other fields are still filled ("88",
        // "C3"). Callers must therefore check isEmpty instead of looking for blanks.
        assertTrue(carrel.isEmpty());
        assertEquals("88", carrel.getsRoomReserveNO());
        assertEquals("C3", carrel.getsRoomNm());
    }

    @Test
    public void studyRoomMapNestedTimeLists() {
        // This reply mixes top-level scalar tags, repeated days entries and repeated time_list
        // entries, and each time_list holds its own time_info children.
        GroupRoomMapData map = XmlParser.getParsingData("/studyRoomMap.php",
                "<result><resultCode>0</resultCode><roomName>G1,G2</roomName><selectDay>20240305</selectDay>"
                        + "<days><date>20240305</date><weekday>화</weekday></days><days><date>20240306</date><weekday>수</weekday></days>"
                        + "<time_list><timePeriod>09000930</timePeriod>"
                        + "<time_info><time_room_no>11</time_room_no><time_status>0</time_status></time_info>"
                        + "<time_info><time_room_no>12</time_room_no><time_status>5</time_status></time_info></time_list>"
                        + "<time_list><timePeriod>09301000</timePeriod>"
                        + "<time_info><time_room_no>13</time_room_no><time_status>7</time_status></time_info>"
                        + "<time_info><time_room_no>14</time_room_no><time_status>0</time_status></time_info></time_list>"
                        + "</result>",
                GroupRoomMapData.class);
        assertEquals("G1,G2", map.getRoomName());
        assertEquals("20240305", map.getSelectDay());
        // The two days elements give two date entries. The second one's weekday is "수".
        assertEquals(2, map.getDateList().size());
        assertEquals("수", map.getDateList().get(1).getWeekday());

        // Each slot keeps only its own time_info children: rooms 11 and 12 in the first slot, 13
        // and 14 in the second. Nothing leaks across slots.
        List<GroupRoomMapData.TimeList> slots = map.getTimeList();
        assertEquals(2, slots.size());
        assertEquals("09301000", slots.get(1).getTimePeriod());
        assertEquals(2, slots.get(0).getTimeInfoList().size());
        assertEquals("12", slots.get(0).getTimeInfoList().get(1).getTimeRoomNo());
        assertEquals("5", slots.get(0).getTimeInfoList().get(1).getTimeStatus());
        assertEquals("14", slots.get(1).getTimeInfoList().get(1).getTimeRoomNo());
    }
}
