/*
 * Has the same eight notice fields and accessors as NotiInfoData, but extends the empty ResultItem
 * instead of ResultData, and its fields have no declared defaults. Only the instance initializer
 * sets each field to "", which keeps a new object's getters from returning null.
 */
package mmm.slpck.gyeongin.data;

public class NotiInfoNew extends ResultItem {
	
	private String NotiCount;
	private String NotiGB; // 알림구분
	private String NotiNo;
	private String NotiContent;
	private String NotiWriter;
	private String NotiRegDate;
	private String NotiTitle;
	private String url;
	
	public String getNotiCount() {
		return NotiCount;
	}
	
	public void setNotiCount(String notiCount) {
		NotiCount = notiCount;
	}
	
	public String getNotiGB() {
		return NotiGB;
	}
	
	public void setNotiGB(String notiGB) {
		NotiGB = notiGB;
	}
	
	public String getNotiTitle() {
		return NotiTitle;
	}
	
	public void setNotiTitle(String notiTitle) {
		NotiTitle = notiTitle;
	}
	
	public String getNotiNo() {
		return NotiNo;
	}
	
	public void setNotiNo(String notiNo) {
		NotiNo = notiNo;
	}
	
	public String getNotiContent() {
		return NotiContent;
	}
	
	public void setNotiContent(String notiContent) {
		NotiContent = notiContent;
	}
	
	public String getNotiWriter() {
		return NotiWriter;
	}
	
	public void setNotiWriter(String notiWriter) {
		NotiWriter = notiWriter;
	}
	
	public String getNotiRegDate() {
		return NotiRegDate;
	}
	
	public void setNotiRegDate(String notiRegDate) {
		NotiRegDate = notiRegDate;
	}
	
	public String getNotiURL() {
		return url;
	}
	
	public void setNotiURL(String url) {
		this.url = url;
	}
	
	{
		// Taking a line out here would leave that field null after construction, because the
		// declarations above give it no value.
		NotiGB = "";
		NotiNo = "";
		NotiContent = "";
		NotiWriter = "";
		NotiRegDate = "";
		NotiTitle = "";
		NotiCount = "";
		url = "";
	}
	
}
