/*
 * Binds memo items to rows with contents, author and date, and a delete button only on memos whose
 * user id matches the id stored in Preference. When a search keyword is set, the contents are
 * rendered as HTML with the keyword highlighted; otherwise they are shown as plain text. A delete
 * click only passes the memo id to OnMemoListener, and the adapter removes nothing itself.
 */
package mmm.slpck.gyeongin.ui.memo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.MemoData;
import mmm.slpck.gyeongin.preference.Preference;
import mmm.slpck.gyeongin.ui.common.BaseListAdapter;
import mmm.slpck.gyeongin.util.Utils;

public class MemoAdapter extends BaseListAdapter<MemoData.Item> {

    /**
     * Read once in the constructor, so this adapter does not see a later change to the stored
     * user.
     */
    private String userId = "";
    private String keyword;
    private OnMemoListener listener;
    private boolean isComeLost;

    public MemoAdapter(Context context, OnMemoListener listener, boolean isComeLost) {
        super(context, new ArrayList<>());
        this.listener = listener;
        this.isComeLost = isComeLost;
        userId = Preference.getInstance(context.getApplicationContext()).getUserId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_memo, parent, false);
            holder = new ViewHolder();
            holder.tv_memo = convertView.findViewById(R.id.tv_memo);
            holder.tv_descr = convertView.findViewById(R.id.tv_descr);
            holder.btn_memo_action = convertView.findViewById(R.id.btn_memo_action);
            holder.iv_action = convertView.findViewById(R.id.iv_action);
            holder.tv_action = convertView.findViewById(R.id.tv_action);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MemoData.Item item = getItem(position);
        // A null or empty keyword shows the contents as they are, with no HTML parsing.
        if (TextUtils.isEmpty(keyword)) {
            holder.tv_memo.setText(item.getContents());
        } else {
            // The contents are escaped, then every exact, case-sensitive occurrence of the keyword
            // is wrapped in the highlight markup, line breaks become <br> and the result is parsed
            // as HTML. For example, keyword "cat" in "cat and cat" wraps both matches.
            String highlightStr = String.format(getContext().getString(R.string.search_highlight_keyword), TextUtils.htmlEncode(keyword));
            // The keyword is encoded the same way as the contents so it still matches after
            // escaping; for example "a&b" becomes "a&amp;b" in both.
            String highlight = TextUtils.htmlEncode(item.getContents()).replace(TextUtils.htmlEncode(keyword), highlightStr).replace("\n", "<br>");
            holder.tv_memo.setText(Utils.fromHtml(highlight));
        }
        final String divider = getContext().getString(R.string.loan_divider);
        // The name and date line also goes through Utils.fromHtml, so markup in the divider string
        // or in these values is interpreted too.
        String descr = item.getUserNm() + divider + item.getMemoDt();
        holder.tv_descr.setText(Utils.fromHtml(descr));
        // Rows are recycled, so both branches set the button's visibility; otherwise a reused row
        // could keep another memo's delete button.
        if (userId.equals(item.getUserId())) {
            holder.iv_action.setBackgroundResource(R.drawable.sel_btn_delete);
            holder.tv_action.setText(R.string.review_delete);
            holder.btn_memo_action.setVisibility(View.VISIBLE);
            // The listener is replaced on each bind so that a click reports this row's memo id,
            // not the id of the memo the row showed before.
            holder.btn_memo_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete(item.getMemoId());
                    }
                }
            });
        } else {
            holder.btn_memo_action.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Only rows bound after this call use the new keyword; the adapter does not redraw by itself.
     */
    public void setSearchKeyword(String keyword) {
        this.keyword = keyword;
    }

    private class ViewHolder {
        TextView tv_memo;
        TextView tv_descr;
        View btn_memo_action;
        ImageView iv_action;
        TextView tv_action;
    }

    public interface OnMemoListener {
        void onSendMsg(String mbrIdx);
        void onDelete(String memoId);
    }
}
