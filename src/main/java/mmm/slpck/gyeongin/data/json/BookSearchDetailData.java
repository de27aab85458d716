/*
 * Holds the detail for one search hit as a list of per-copy ListItem entries, each with a barcode,
 * call number, due date, hold count and nested objects for circulation state, item state,
 * location, branch and supplements. All the nested classes are public-field holders with no logic,
 * so object fields stay null, ints 0 and booleans false when nothing fills them.
 */
package mmm.slpck.gyeongin.data.json;

import java.util.List;

public class BookSearchDetailData {
	public Data data;
	public String code;
	public boolean success;
	public String message;

	public static class Data {
		public List<ListItem> list;
	}

	public static class ListItem {
		public String barcode;

		public ListItemCirculationState circulationState;
		public boolean absentBookReport;
		public ListItemLocation location;
		public String dueDate;
		public String callNo;
		public ListItemItemState itemState;
		public int id;
		public int holdCount;
		public String preservationNo;
		public ListItemBranch branch;
		/**
		 * A single object here, not a list; its own nested classes repeat the code, name and id
		 * layout used by the item-level state classes.
		 */
		public ListItemSupplements supplements;
	}

	public static class ListItemBranch {
		public String alias;
		public int id;
		public String name;
	}

	public static class ListItemSupplements {
		public ListItemSupplementsLocation location;
		public String pubarcode;
		public ListItemSupplementsSupplementType supplementType;
		public int id;
		public ListItemSupplementsItemState itemState;
		public ListItemSupplementsCirculationState circulationState;
	}

	public static class ListItemSupplementsCirculationState {
		public String code;
		public String name;
		public int id;
	}

	public static class ListItemSupplementsItemState {

		public String code;
		public String name;
		public int id;
	}

	public static class ListItemSupplementsSupplementType {
		public String code;
		public String name;
		public int id;
	}

	public static class ListItemSupplementsLocation {
		public String name;
		public int id;
	}

	public static class ListItemLocation {

		public String name;
		public int id;
	}

	public static class ListItemItemState {
		public String code;
		public String name;
		public int id;
	}

	public static class ListItemCirculationState {
		public String code;
		public String name;
		public int id;
	}


}
