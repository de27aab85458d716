/*
 * Holds one charged item's due date, barcode, id, charge date and title alongside code, success
 * and message.
 */
package mmm.slpck.gyeongin.data.json;

public class RunChargeData {
	public Data data;
	public String code;
	public boolean success;
	public String message;
	
	public static class Data {
		public String dueDate;
		public String barcode;
		public int id;
		public String chargeDate;
		public String title;
		
	}
}
