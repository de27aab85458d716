/*
 * Binds a list of notice items to list rows, showing each item's title and registration date. A
 * row is inflated once, and a ViewWrapper is stored as its tag. The wrapper finds the two
 * TextViews on first use and keeps them, so a recycled row skips the view lookups.
 */
package mmm.slpck.gyeongin.ui.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.NotiInfoNew;

public class NotiListAdapter extends ArrayAdapter
{
	private Context m_Context  			= null;
	private ViewWrapper wrapper 		= null;
	private LayoutInflater mInflater;
	private ArrayList<NotiInfoNew> m_Items;
	private int m_nViewResourceId;
	private String[] m_Name;
	private String[] m_Rest;
	private String[] m_Used;
	private String[] m_Rate;
	private String selectLang;

	private int selectIndex = 0;

	public NotiListAdapter(Context context, int viewResourceId, ArrayList<NotiInfoNew> items)
	{
		super(context, viewResourceId, items);
		m_Context 			= context;
		m_nViewResourceId 	= viewResourceId;
		mInflater 			= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_Items				= items;
	}

	@Override
	public int getCount()
	{
		return m_Items.size();
	}

	/**
	 * The row id is the item's hashCode, so ids are only as stable and distinct as NotiInfoNew's
	 * hashCode.
	 */
	@Override
	public long getItemId(int position)
	{
		return m_Items.get(position).hashCode();
	}

	@Override
	public View getView(int index, View v, ViewGroup parent)
	{
		View row = v;
		if (row == null)
		{
			// A null parent is passed, so the row is built without the list's layout params. The
			// wrapper is attached as the tag so that later recycling of this row can reuse it.
			row = mInflater.inflate(m_nViewResourceId, null);
			wrapper = new ViewWrapper(row);
			row.setTag(wrapper);
		}
		else
		{
			wrapper = (ViewWrapper) row.getTag();
		}

		wrapper.getContent().setText(m_Items.get(index).getNotiTitle());
		wrapper.getDescription().setText(m_Items.get(index).getNotiRegDate());

		return row;
	}

	/**
	 * Holds one row and caches its TextViews; each getter calls findViewById only while its field
	 * is still null.
	 */
	public class ViewWrapper
	{

		View base;

		public ViewWrapper(View base)
		{
			this.base = base;
		}

		public TextView mContent = null;
		public TextView mRegDate = null;
		public TextView mWriter  = null;

		public TextView getContent()
		{
			if (mContent == null)
				mContent = (TextView) base.findViewById(R.id.noti_contents);

			return mContent;
		}

		public TextView getDescription()
		{
			if (mRegDate == null)
				mRegDate = (TextView) base.findViewById(R.id.tv_descr);

			return mRegDate;
		}
	}

	public void setSelectIndex(int index)
	{
		selectIndex = index;
	}

	@Override
	public int getItemViewType(int position)
	{
		return 1;
	}

	/**
	 * A single view type means any recycled row can be reused for any position.
	 */
	@Override
	public int getViewTypeCount()
	{
		return 1;
	}

}
