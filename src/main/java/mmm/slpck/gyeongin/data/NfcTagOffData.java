/*
 * Carries one string, tagSecure, which is public and is null until set.
 */
package mmm.slpck.gyeongin.data;

public class NfcTagOffData extends ResultData {
	public String tagSecure;
	
	public String getTagSecure() {
		return tagSecure;
	}
	public void setTagSecure(String tagSecure) {
		this.tagSecure = tagSecure;
	}

	
	
}
