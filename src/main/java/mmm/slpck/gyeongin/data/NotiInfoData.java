/*
 * Carries one notice as eight string fields on top of ResultData; each field is given "" by its
 * declaration and again by the instance initializer, so every getter returns an empty string
 * rather than null. getNotiURL and setNotiURL read and write the field url.
 */
package mmm.slpck.gyeongin.data;

public class NotiInfoData extends ResultData {
	
	private String NotiCount = "";
	private String NotiGB = ""; // 알림구분
	private String NotiNo = "";
	private String NotiContent = "";
	private String NotiWriter = "";
	private String NotiRegDate = "";
	private String NotiTitle = "";
	private String url = "";
	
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
		// This block runs after the field declarations above, so a default changed in a
		// declaration would still be overwritten here with "".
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
