/*
 * Holds three activity counts as strings on top of ResultData; each starts at "", so a count that
 * was never set reads as an empty string, not null or zero.
 */
package mmm.slpck.gyeongin.data;

public class TodayActData extends ResultData {
	
	private String studyTm = "";
	private String loanCnt = "";
	private String visitCnt = "";
	
	public String getStudyTm() {
		return studyTm;
	}
	
	public void setStudyTm(String studyTm) {
		this.studyTm = studyTm;
	}
	
	public String getLoanCnt() {
		return loanCnt;
	}
	
	public void setLoanCnt(String loanCnt) {
		this.loanCnt = loanCnt;
	}
	
	public String getVisitCnt() {
		return visitCnt;
	}
	
	public void setVisitCnt(String visitCnt) {
		this.visitCnt = visitCnt;
	}
	
}
