/*
 * Binds the fragment's JSON loan-history items to RecyclerView rows, coloring each row by its
 * status text and showing either the return date or the due date. Button presses are not handled
 * here: the review area and the extension button hand the row's item to the
 * LoanHistoryRecyclerAdapterListener given at construction. The list is replaced as a whole
 * through setList, which accepts null, and every change redraws all rows.
 */
package mmm.slpck.gyeongin.ui.mypage;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.json.GetLendHistoryData;
import mmm.slpck.gyeongin.data.json.GetLendInfoData;

class LoanHistoryRecyclerAdapter extends RecyclerView.Adapter<LoanHistoryRecyclerAdapter.LoanHistoryRecyclerViewHolder> {
    private List<GetLendHistoryData.ListItem> mDataList;
    private List<GetLendInfoData.ListItem> lendInfos;
    private LoanHistoryRecyclerAdapterListener listener = null;

    /**
     * Implemented by the host; both calls receive the item bound to the row whose view was
     * pressed.
     */
    public interface LoanHistoryRecyclerAdapterListener {
        void moveWriteReview(GetLendHistoryData.ListItem listItem);

        void bookLoanExtend(GetLendHistoryData.ListItem listItem);

    }

    public LoanHistoryRecyclerAdapter(LoanHistoryRecyclerAdapterListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public LoanHistoryRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_my_loan_history_recycler, parent, false);
        return new LoanHistoryRecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(LoanHistoryRecyclerViewHolder holder, int position) {
        // mDataList is non-null here because getItemCount returns 0 while it is null, so no row
        // gets bound.
        final GetLendHistoryData.ListItem listItem = mDataList.get(position);

        holder.status.setText(listItem.status);
        holder.titleText.setText(listItem.title);
        holder.author.setText(listItem.author);
        holder.loanDayText.setText(listItem.chargeDate + "");
        // 상태 값에 따라 컬러값 변경 ( 대출중,연체, 반납 )
        if ("반납".equals(listItem.status)) {
            holder.status.setBackgroundResource(R.drawable.rect_round_164078);
            holder.status.setTextColor(ContextCompat.getColor(holder.status.getContext(), R.color.color_164078));
            holder.returnDateText.setTextColor(ContextCompat.getColor(holder.returnDateText.getContext(), R.color.color_164078));
            holder.tv_title_descr.setText("반납일 : ");
            holder.returnDateText.setText(listItem.returnDate + "");
            holder.bt_extend.setVisibility(View.GONE);
        } else {
            holder.tv_title_descr.setText("반납예정일 : ");
            holder.returnDateText.setText(listItem.returnDueDate + "");
            if ("대출".equals(listItem.status)) {
                holder.status.setBackgroundResource(R.drawable.rect_round_23be77);
                holder.status.setTextColor(ContextCompat.getColor(holder.status.getContext(), R.color.color_23be77));
                holder.returnDateText.setTextColor(ContextCompat.getColor(holder.returnDateText.getContext(), R.color.color_23be77));
                holder.bt_extend.setVisibility(View.VISIBLE);
            } else if ("연체".equals(listItem.status)) {
                holder.status.setBackgroundResource(R.drawable.rect_round_ef561a);
                holder.status.setTextColor(ContextCompat.getColor(holder.status.getContext(), R.color.color_ef561a));
                holder.returnDateText.setTextColor(ContextCompat.getColor(holder.returnDateText.getContext(), R.color.color_ef561a));
                holder.bt_extend.setVisibility(View.GONE);
            } else {
                holder.bt_extend.setVisibility(View.GONE);
            }
        }


        // 리뷰쓰기 페이지로 이동
        holder.layoutReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.moveWriteReview(listItem);
            }
        });

        // 대출기간연장
        holder.bt_extend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.bookLoanExtend(listItem);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which is how BookFragment blanks the rows before a new
        // request.
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Stores the caller's list as is and redraws every row; null clears the list.
     */
    public void setList(List<GetLendHistoryData.ListItem> listItems) {
        this.mDataList = listItems;
        notifyDataSetChanged();
    }

    class LoanHistoryRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView status, author, titleText, loanDayText, returnDateText, tv_title_descr;
        LinearLayout layoutReview;
        Button bt_extend;

        LoanHistoryRecyclerViewHolder(View view) {
            super(view);
            // Field names and view ids differ: status is read from tv_loan_day_box and
            // returnDateText from tv_descr.
            status = (TextView) view.findViewById(R.id.tv_loan_day_box);
            author = (TextView) view.findViewById(R.id.tv_author);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            loanDayText = (TextView) view.findViewById(R.id.tv_loan_day);
            returnDateText = (TextView) view.findViewById(R.id.tv_descr);
            tv_title_descr = (TextView) view.findViewById(R.id.tv_title_descr);
            layoutReview = (LinearLayout) view.findViewById(R.id.ll_review);
            bt_extend = (Button) view.findViewById(R.id.btn_book_loan_ext);
        }

    }

}
