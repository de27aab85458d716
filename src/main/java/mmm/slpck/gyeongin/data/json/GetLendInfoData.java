/*
 * Holds current loans as a list with barcode, dates, title, author and renewedChargeCount, plus an
 * int totalCount.
 */
package mmm.slpck.gyeongin.data.json;

import java.util.List;

public class GetLendInfoData {
	public Data data;
	public String code;
	public boolean success;
	public String message;

	public static class Data {
		public List<ListItem> list;
		public int totalCount;
		
	}
	
	public static class ListItem {
		public String barcode;
		public String dueDate;
		public String chargeDate;
		public String title;
		public String author;
		public int renewedChargeCount;

	}
}
