/*
 * Tag ids identify which dialog sent an event, and button ids say which control did.
 */
package mmm.slpck.gyeongin.ui.dialog;

public interface DialogConstant {

	int TAG_ID_ONE_BUTTON = 17;
	int TAG_ID_TWO_BUTTON = 18;	
	int TAG_ID_THREE_BUTTON = 19;
	int TAG_ID_LOADING = 20;
	int TAG_ID_INPUT_TEXT = 21;
	int TAG_ID_LIST = 22;
	int TAG_ID_PHOTO = 33;

	int BUTTON_LEFT = 1;	
	int BUTTON_CENTER = 2;
	int BUTTON_RIGHT = 3;	
	int BUTTON_CANCEL = 4;

}
