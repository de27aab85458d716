/*
 * Holds a user's bookings as three lists: libraryList of NormalItem rows, and StudyRoomList and
 * CarrelRoomList of GroupItem rows. An instance initializer makes each list an empty ArrayList, so
 * callers can add to or loop over a new object at once. Both item types start every string field
 * at "" and can copy their values into an Android Bundle through getBundle, using keys spelled
 * exactly like the field names.
 */
package mmm.slpck.gyeongin.data;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * class: MySeatData.java
 * description:  나의열람실정보  데이터값
 * </pre>
 */


public class MySeatData extends ResultData {
	private List<NormalItem> libraryList;
	private List<GroupItem> StudyRoomList;
	private List<GroupItem> CarrelRoomList;
	
	public List<NormalItem> getLibraryList() {
		return libraryList;
	}
	/**
	 * Stores the given reference as is, without copying, so later changes to the caller's list
	 * show up here; passing null replaces the empty-list default, and getters then return null.
	 */
	public void setLibraryList(List<NormalItem> libraryList) {
		this.libraryList = libraryList;
	}
	public List<GroupItem> getStudyRoomList() {
		return StudyRoomList;
	}
	public void setStudyRoomList(List<GroupItem> studyRoomList) {
		StudyRoomList = studyRoomList;
	}
	public List<GroupItem> getCarrelRoomList() {
		return CarrelRoomList;
	}
	public void setCarrelRoomList(List<GroupItem> carrelRoomList) {
		CarrelRoomList = carrelRoomList;
	}
	
	{
		// Runs before any constructor body, so a new MySeatData always has three empty, mutable
		// lists until a setter swaps one out.
		libraryList = new ArrayList<NormalItem>();
		StudyRoomList = new ArrayList<GroupItem>();
		CarrelRoomList = new ArrayList<GroupItem>();
	}
	 
	
	/**
	 * One booking row made only of strings, plus an isEmpty flag that is separate from those
	 * strings and starts false like any boolean field until setEmpty changes it.
	 */
	public static class NormalItem extends ResultItem {
		private boolean isEmpty;
		
		private String roomNo;
		private String roomNm;
		private String seatNo;
		private String startTm;
		private String endTm;
		private String remTm;
		private String contCnt;
		private String outTm;
		private String inLimitTm;
		private String outYn;
		private String status;
		private String location;
		private String contYN;
		private String issueGB;
		
		public boolean isEmpty(){
			return isEmpty;
		}
		public void setEmpty(boolean isEmpty){
			this.isEmpty = isEmpty;
		}
		
		public String getRoomNo() {
			return roomNo;
		}
		public void setRoomNo(String roomNo) {
			this.roomNo = roomNo;
		}
		public String getRoomNm() {
			return roomNm;
		}
		public void setRoomNm(String roomNm) {
			this.roomNm = roomNm;
		}
		public String getSeatNo() {
			return seatNo;
		}
		public void setSeatNo(String seatNo) {
			this.seatNo = seatNo;
		}
		public String getStartTm() {
			return startTm;
		}
		public void setStartTm(String startTm) {
			this.startTm = startTm;
		}
		public String getEndTm() {
			return endTm;
		}
		public void setEndTm(String endTm) {
			this.endTm = endTm;
		}
		public String getRemTm() {
			return remTm;
		}
		public void setRemTm(String remTm) {
			this.remTm = remTm;
		}
		public String getContCnt() {
			return contCnt;
		}
		public void setContCnt(String contCnt) {
			this.contCnt = contCnt;
		}
		public String getOutTm() {
			return outTm;
		}
		public void setOutTm(String outTm) {
			this.outTm = outTm;
		}
		public String getInLimitTm() {
			return inLimitTm;
		}
		public void setInLimitTm(String inLimitTm) {
			this.inLimitTm = inLimitTm;
		}
		public String getOutYn() {
			return outYn;
		}
		public void setOutYn(String outYn) {
			this.outYn = outYn;
		}
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getLocation() {
			return location;
		}
		public void setLocation(String location) {
			this.location = location;
		}
		
		public String getReserveYn() {
			return reserveYn;
		}
		public void setReserveYn(String reserveYn) {
			this.reserveYn = reserveYn;
		}
		public String getReserveTm() {
			return reserveTm;
		}
		public void setReserveTm(String reserveTm) {
			this.reserveTm = reserveTm;
		}
		public String getUseDt() {
			return useDt;
		}
		public void setUseDt(String useDt) {
			this.useDt = useDt;
		}
		public String getRoomGb() {
			return roomGb;
		}
		public void setRoomGb(String roomGb) {
			this.roomGb = roomGb;
		}
		
		/**
		 * These fields are declared below their accessors, which Java allows; the init block
		 * further down still starts them at "" like the rest.
		 */
		private String reserveYn;
		private String reserveTm;
		private String useDt;
		private String roomGb;
		
		public String getContYN() {
			return contYN;
		}
		public void setContYN(String contYN) {
			this.contYN = contYN;
		}
		public String getIssueGB() {
			return issueGB;
		}
		
		public void setIssueGB(String issueGB) {
			this.issueGB = issueGB;
		}
		
		{
			// init
			roomNo = "";
			// Together with roomNo above, this block gives every string field the value "", so
			// getters and getBundle return empty strings rather than null until a setter stores
			// null.
			roomNm = "";
			seatNo = "";
			startTm = "";
			endTm = "";
			remTm = "";
			contCnt = "";
			outTm = "";
			inLimitTm = "";
			outYn = "";
			status = "";
			location = "";
			contYN = "";
			issueGB = "";
			
			reserveYn = "";
			reserveTm = "";
			useDt = "";
			roomGb = "";
		}
		
		/**
		 * Builds a new Bundle on each call and puts the string fields one at a time under keys
		 * equal to their field names; for example, seatNo "12" is stored under key "seatNo" with
		 * value "12". Any code that reads this Bundle must use these same key strings, and the
		 * isEmpty flag is not stored in it.
		 */
		public Bundle getBundle(){
			Bundle bundle = new Bundle();
			bundle.putString("roomNo", roomNo);
			bundle.putString("roomNm", roomNm);
			bundle.putString("seatNo", seatNo);
			bundle.putString("startTm", startTm);
			bundle.putString("endTm", endTm);
			bundle.putString("remTm", remTm);
			bundle.putString("contCnt", contCnt);
			bundle.putString("inLimitTm", inLimitTm);
			bundle.putString("outYn", outYn);
			bundle.putString("status", status);
			bundle.putString("location", location);
			bundle.putString("reserveYn", reserveYn);
			bundle.putString("reserveTm", reserveTm);
			bundle.putString("contYN", contYN);
			bundle.putString("issueGB", issueGB);
			
			return bundle;
		}
	}

	/**
	 * One group room booking, built on the same pattern as NormalItem: a boolean isEmpty flag plus
	 * string fields that start at "".
	 */
	public static class GroupItem extends ResultItem {
		private boolean isEmpty;
		
		private String sRoomReserveNO;
		private String sRoomMainChk;
		private String sRoomNm;
		private String sRoomLoc;
		private String sRoomUseDt;
		private String sRoomUseStm;
		private String sRoomUseEtm;
		private String sRoomStat;
		private String sRoomStatNm;
		
		
		public boolean isEmpty() {
			return isEmpty;
		}
		public void setEmpty(boolean isEmpty) {
			this.isEmpty = isEmpty;
		}
		public String getsRoomReserveNO() {
			return sRoomReserveNO;
		}
		public void setsRoomReserveNO(String sRoomReserveNO) {
			this.sRoomReserveNO = sRoomReserveNO;
		}
		public String getsRoomMainChk() {
			return sRoomMainChk;
		}
		public void setsRoomMainChk(String sRoomMainChk) {
			this.sRoomMainChk = sRoomMainChk;
		}
		public String getsRoomNm() {
			return sRoomNm;
		}
		public void setsRoomNm(String sRoomNm) {
			this.sRoomNm = sRoomNm;
		}
		public String getsRoomLoc() {
			return sRoomLoc;
		}
		public void setsRoomLoc(String sRoomLoc) {
			this.sRoomLoc = sRoomLoc;
		}
		public String getsRoomUseDt() {
			return sRoomUseDt;
		}
		public void setsRoomUseDt(String sRoomUseDt) {
			this.sRoomUseDt = sRoomUseDt;
		}
		public String getsRoomUseStm() {
			return sRoomUseStm;
		}
		public void setsRoomUseStm(String sRoomUseStm) {
			this.sRoomUseStm = sRoomUseStm;
		}
		public String getsRoomUseEtm() {
			return sRoomUseEtm;
		}
		public void setsRoomUseEtm(String sRoomUseEtm) {
			this.sRoomUseEtm = sRoomUseEtm;
		}
		public String getsRoomStat() {
			return sRoomStat;
		}
		public void setsRoomStat(String sRoomStat) {
			this.sRoomStat = sRoomStat;
		}
		public String getsRoomStatNm() {
			return sRoomStatNm;
		}
		public void setsRoomStatNm(String sRoomStatNm) {
			this.sRoomStatNm = sRoomStatNm;
		}
		
		
		{
			// init
			sRoomReserveNO = "";
			// Along with sRoomReserveNO above, this block starts all nine string fields at "", so
			// a new GroupItem never returns null from a getter until a setter stores null.
			sRoomMainChk = "";
			sRoomNm = "";
			sRoomLoc = "";
			sRoomUseDt = "";
			sRoomUseStm = "";
			sRoomUseEtm = "";
			sRoomStat = "";
			sRoomStatNm = "";
		}
		
		/**
		 * Returns a fresh Bundle that holds the nine string fields under keys spelled as the field
		 * names; a receiver has to read them with the same keys, and isEmpty is not included.
		 */
		public Bundle getBundle(){
			Bundle bundle = new Bundle();
			
			bundle.putString("sRoomReserveNO", sRoomReserveNO);
			bundle.putString("sRoomMainChk", sRoomMainChk);
			bundle.putString("sRoomNm", sRoomNm);
			bundle.putString("sRoomLoc", sRoomLoc);
			bundle.putString("sRoomUseDt", sRoomUseDt);
			bundle.putString("sRoomUseStm", sRoomUseStm);
			bundle.putString("sRoomUseEtm", sRoomUseEtm);
			bundle.putString("sRoomStat", sRoomStat);
			bundle.putString("sRoomStatNm", sRoomStatNm);
			
			return bundle;
		}
	}
}
