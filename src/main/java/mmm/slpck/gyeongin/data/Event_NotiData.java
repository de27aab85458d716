/*
 * Response model with an event id and name and an ArrayList of NotiInfoNew entries; setList takes
 * the concrete ArrayList type, so a caller must pass an ArrayList, not just any List.
 */
package mmm.slpck.gyeongin.data;

import java.util.ArrayList;

public class Event_NotiData extends ResultData {

    private String Event_id = "";
    private String Event_name = "";
    private ArrayList<NotiInfoNew> list = new ArrayList<>();

    public ArrayList<NotiInfoNew> getList() {
        return list;
    }

    public void setList(ArrayList<NotiInfoNew> list) {
        this.list = list;
    }

    public String getEvent_id() {
        return Event_id;
    }

    public void setEvent_id(String Event_id) {
        this.Event_id = Event_id;
    }

    public String getEvent_name() {
        return Event_name;
    }

    public void setEvent_name(String Event_name) {
        this.Event_name = Event_name;
    }
}
