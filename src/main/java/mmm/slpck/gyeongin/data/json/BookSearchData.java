/*
 * Holds a book search response as public fields with no logic: code, success and message at the
 * top level, and data with a list of ListItem entries plus max, offset, isFuzzy and totalCount.
 * Each ListItem nests its biblio type, its branch volumes and its similar titles as further static
 * classes.
 */
package mmm.slpck.gyeongin.data.json;

import java.util.List;

public class BookSearchData {
	public Data data;
	public String code;
	public boolean success;
	public String message;

	public static class Data {


		public List<ListItem> list;
		public int max;
		public int offset;
		public boolean isFuzzy;
		public int totalCount;
		
	}
	
	public static class ListItem {
		public String author;

		public String publication;
		public int id;
		public String titleStatement;
		public String isbn;
		public String thumbnailUrl;

		public ListItemBiblioType biblioType;
		public List<ListItemBranchVolumes> branchVolumes;
		public List<ListItemSimilars> similars;
		
	}

	public static class ListItemBiblioType {

		public int imageMapOffset;
		public int id;
		public String name;
	}
	
	public static class ListItemBranchVolumes {
		public String volume;
		public boolean isCr;
		public int id;
		public String name;

		public String sState;
	}
	
	public static class ListItemSimilars {
		public String publication;
		public int id;
		public String titlsStatement;
	}
}
