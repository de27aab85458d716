/*
 * Holds one book's details next to code, success and message. In data, isHold and isCharged are
 * strings, not booleans, and circulation state, location and branch are nested objects with no
 * logic.
 */
package mmm.slpck.gyeongin.data.json;

public class GetBookInfoData {
	
	public Data data;
	public String code;
	public boolean success;
	public String message;
	
	public static class Data {
		public String isHold;
		public DataCirculationState circulationState;
		public String barcode;
		public DataLocation location;
		public DataBranch branch;
		public String isCharged;
		public String isbn;
		public String callNo;
		public String title;
		public String supplementNote;
		public String publisher;
		public String author;
		public int id;

	}
	
	public static class DataBranch {
		public String alias;
		public String name;
		public int id;
	}
	
	public static class DataLocation {
		public String name;
		public int id;
	}
	
	public static class DataCirculationState {
		public String code;
		public String name;
		public int id;
	}

}
