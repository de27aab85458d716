/*
 * Holds a loan history page whose list entries are strings only, including biblio_id and several
 * dates, along with totalCount and chargeCount as ints.
 */
package mmm.slpck.gyeongin.data.json;

import java.util.List;

public class GetLendHistoryData {
	public Data data;
	public String code;
	public boolean success;
	public String message;

	public static class Data {
		public List<ListItem> list;
		public int totalCount;
		public int chargeCount;
		
	}
	
	public static class ListItem {
		public String biblio_id;
		public String returnDate;
		public String barcode;
		public String returnDueDate;
		public String chargeDate;
		public String status;
		public String author;
		public String title;
		
	}
}
