/*
 * Empty base class that MySeatData's item classes and NotiInfoNew extend.
 */
package mmm.slpck.gyeongin.data;

public class ResultItem {
	
}
