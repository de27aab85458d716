/*
 * Carries a single string key, which the instance initializer sets to "".
 */
package mmm.slpck.gyeongin.data;

public class UserKeyData extends ResultData {
	private String secKey;
	
	public String getSecKey() {
		return secKey;
	}
	
	public void setSecKey(String secKey) {
		this.secKey = secKey;
	}
	
	{
		secKey = "";
	}
}
