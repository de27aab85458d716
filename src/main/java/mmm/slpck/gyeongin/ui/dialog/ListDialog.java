/*
 * Shows a title above a ListView of Items. Tapping an enabled row reports BUTTON_CENTER with the
 * row position as data and then dismisses. Disabled rows are drawn disabled and ignore taps. A
 * private adapter keeps the same list reference passed to the constructor. The dialog stays
 * cancelable, because it uses the base constructor without a cancel flag.
 */
package mmm.slpck.gyeongin.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.gyeongin.R;

/**
 * list dialog
 */
public class ListDialog extends BaseDialog implements AdapterView.OnItemClickListener {

    private TextView titleText;
    private ListView listview;
    private String title;
    private List<Item> items;

    public ListDialog(Context context, int tagId, String title, List<Item>items, OnDialogEventListener listener) {
        // The three-argument base constructor leaves mCancelable at true.
        super(context, tagId, listener);
        this.title = title;
        this.items = items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(title);

        listview = (ListView) findViewById(R.id.list_view);
        listview.setAdapter(new SimpleDialogListAdapter(getContext(), R.layout.row_dialog_list, items));
        listview.setOnItemClickListener(this);
    }

    /**
     * Must be called after onCreate, because titleText is assigned there.
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: tapping a disabled row at position 2 does nothing and the dialog stays open;
        // here the listener runs before dismiss.
        if (items.get(position).isEnable()) {
            if (mListener != null)
                mListener.onDialogButtonClick(mTagId, BUTTON_CENTER, position);
            dismiss();
        }

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_list;
    }

    //////////////////////////////////////////////////////////////////////////////

    public static class Item  {
        /**
         * The no-argument constructor leaves these defaults: empty text and enabled.
         */
        private String contents = "";
        private boolean isEnable = true;

        public Item() {
            super();
        }

        public Item(String contents, boolean isEnable) {
            this.contents = contents;
            this.isEnable = isEnable;
        }

        public Item(String contents) {
            this(contents, true);
        }

        public String getContents() {
            return contents;
        }

        public void setContents(String contents) {
            this.contents = contents;
        }

        public boolean isEnable() {
            return isEnable;
        }

        public void setEnable(boolean enable) {
            isEnable = enable;
        }
    }

    // custom adapter
    private class SimpleDialogListAdapter extends ArrayAdapter {

        private int resource;
        private LayoutInflater mInflater;
        /**
         * The constructor replaces this initial empty list with the caller's list.
         */
        private List<Item> items = new ArrayList<>();

        public SimpleDialogListAdapter(Context context, int resource, List<Item> items) {
            // The superclass is given no list, so its own storage stays empty; getCount and
            // getItem are overridden to read items instead.
            super(context, resource);
            this.resource = resource;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Item item = items.get(position);

            View view;
            // Inflates a fresh row on every call without reusing convertView, and disables the
            // title for a disabled item.
            view = mInflater.inflate(resource, parent, false);
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            title.setText(item.getContents());
            title.setEnabled(item.isEnable());
            return view;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Item getItem(int position) {
            return items.get(position);
        }

    }
}
