/*
 * Shows the user's book loans on a tab: a count of current loans, a yearly loan total and that
 * year's loan history, with a year picker, review links and loan extension. The fragment listens
 * on the shared NetworkController for its whole lifetime and tells replies apart by comparing each
 * tag with the endpoint path constants. Becoming visible sends the current-loan and history
 * requests together. mRequestCount counts the unanswered list requests, so the loading indicator
 * stays up until both have answered. The recycler adapter calls back into moveWriteReview and
 * bookLoanExtend when a row's buttons are pressed.
 */
package mmm.slpck.gyeongin.ui.mypage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.json.GetLendHistoryData;
import mmm.slpck.gyeongin.data.json.GetLendInfoData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.ui.common.BaseFragment;
import mmm.slpck.gyeongin.ui.dialog.DialogConstant;
import mmm.slpck.gyeongin.ui.dialog.DialogFactory;
import mmm.slpck.gyeongin.ui.dialog.ListDialog;
import mmm.slpck.gyeongin.ui.dialog.OnDialogEventListener;
import mmm.slpck.gyeongin.ui.search.ReviewWriteActivity;
import mmm.slpck.gyeongin.util.CLog;
import mmm.slpck.gyeongin.util.Utils;

public class BookFragment extends BaseFragment implements ResponseListener, View.OnClickListener, LoanHistoryRecyclerAdapter.LoanHistoryRecyclerAdapterListener {
    /**
     * Endpoint paths double as reply tags: both response callbacks match the tag they receive
     * against these strings, so these must equal the tags NetworkController reports.
     */
    private static final String REQ_LOAN_INFO = "/GetBookLendInfo.asp";
    private static final String REQ_LOAN_HISTORY = "/GetBookLendHistory.asp";
    private static final String REQ_LOAN_EXTENSION = "/LoanExtension.asp";

    /**
     * Base year for the picker and the history request; the year shown and requested is always
     * currentYear - yearIdx.
     */
    private int currentYear;

    private View vEmpty;

    private TextView tvMyLoanNum;
    private TextView tvTotalLoanNum;
    private RecyclerView loanHistoryRecycler;
    private LoanHistoryRecyclerAdapter mAdapter;
    private TextView tvYear;
    /**
     * Offset back from currentYear, 0 to 3 from the picker's four rows; e.g. picking the third row
     * sets 2, so the history for currentYear - 2 is requested.
     */
    private int yearIdx;

    /**
     * Number of loan-info and history requests still unanswered; each request method adds one and
     * each matching reply or error subtracts one, which gates hideLoading. Extension requests
     * never change it.
     */
    private int mRequestCount;

    public static Fragment newInstance() {
        return new BookFragment();
    }

    private GetLendInfoData resultGetLendInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removed only in onDestroy, so replies can arrive while the fragment is detached; each
        // callback therefore checks the activity before touching views.
        NetworkController.getInstance().addResponseListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_book, container, false);

        vEmpty = v.findViewById(R.id.v_empty);
        tvMyLoanNum = v.findViewById(R.id.tv_my_loan_num);
        tvTotalLoanNum = v.findViewById(R.id.tv_total_loan_num);
        tvYear = v.findViewById(R.id.tv_year);
        loanHistoryRecycler = v.findViewById(R.id.my_book_list_recycler);

        v.findViewById(R.id.group_year).setOnClickListener(this);

        // Each new view starts back at the current year, whatever was picked before.
        yearIdx = 0;
        currentYear = Utils.getCurrentYear();
        tvYear.setText((currentYear - yearIdx) + "년");

        initLoanHistoryList();

        // Placeholder counts until the first replies fill them in.
        setMyLoanInfo("0", "0");

        return v;
    }

    /**
     * Reloads both counts and the history each time the page becomes visible, so returning to this
     * tab refreshes the data. Calls made while there is no activity, or while it is finishing, do
     * nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        CLog.debug("setUserVisibleHint() isVisibleToUser : " + isVisibleToUser);

        if (isVisibleToUser) {
            showLoading();
            requestLendingList();
            requestLendHistoryList();
        }
    }

    /**
     * Hides the indicator only once no list request is pending; e.g. with both requests sent the
     * count is 2, the first reply drops it to 1 and leaves the indicator up, and the second drops
     * it to 0 and hides it.
     */
    @Override
    protected void hideLoading() {
        if (mRequestCount <= 0) {
            super.hideLoading();
        }
    }

    private void initLoanHistoryList() {
        // Guarded so a missing list view leaves mAdapter null and sets nothing up.
        if (loanHistoryRecycler != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            // Auto-measure with a non-fixed size lets the list measure itself to its rows, whose
            // number changes with each year.
            layoutManager.setAutoMeasureEnabled(true);
            loanHistoryRecycler.setLayoutManager(layoutManager);
            loanHistoryRecycler.setNestedScrollingEnabled(false);
            loanHistoryRecycler.setHasFixedSize(false);

            mAdapter = new LoanHistoryRecyclerAdapter(this);
            loanHistoryRecycler.setAdapter(mAdapter);
        }
    }

    private void requestLendingList() {
        mRequestCount++;
        NetworkController.getInstance().getMyLendingList();
    }

    private void requestLendHistoryList() {
        mRequestCount++;
        // Clears the rows before asking, so the old year's list does not stay on screen while the
        // new one loads; the adapter treats a null list as empty.
        mAdapter.setList(null);
        NetworkController.getInstance().getMyLoanHistory((currentYear - yearIdx) + "");
    }

    private void showEmptyView(boolean visible) {
        vEmpty.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Both counts share the loan_num format string, with the number passed as its argument.
     */
    private void setMyLoanInfo(String myLoanNum, String totalLoanNum) {
        this.tvMyLoanNum.setText(String.format(getString(R.string.loan_num), myLoanNum));
        this.tvTotalLoanNum.setText(String.format(getString(R.string.loan_num), totalLoanNum));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }



    /**
     * Routes a reply by tag. A reply that parses with success false leaves the previous count text
     * unchanged, while a successful reply without data shows 0.
     */
    @Override
    public void onResponseSuccess(String tag, String response) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (REQ_LOAN_INFO.equals(tag)) {
            mRequestCount--;
            Gson gson = new Gson();
            GetLendInfoData resultData = gson.fromJson(response, GetLendInfoData.class);
            if (resultData != null && resultData.success == true) {
                if (resultData.data != null) {
                    tvMyLoanNum.setText(String.format(getString(R.string.loan_num), resultData.data.totalCount + ""));
                } else {
                    tvMyLoanNum.setText(String.format(getString(R.string.loan_num), "0"));
                }
            }

            hideLoading();

        } else if (REQ_LOAN_HISTORY.equals(tag)) {
            mRequestCount--;

            // Stays true unless a non-empty list reaches the adapter, so a failed reply, missing
            // data or an empty list all show the empty view.
            boolean showEmpty = true;
            Gson gson = new Gson();
            GetLendHistoryData resultData = gson.fromJson(response, GetLendHistoryData.class);
            if (resultData != null && resultData.success == true) {
                if (resultData.data != null) {
                    tvTotalLoanNum.setText(String.format(getString(R.string.loan_num), resultData.data.totalCount + ""));
                    List<GetLendHistoryData.ListItem> listItems = resultData.data.list;

                    if (mAdapter != null && listItems != null && !listItems.isEmpty()) {
                        mAdapter.setList(listItems);
                        showEmpty = false;
                    }
                } else {
                    tvTotalLoanNum.setText(String.format(getString(R.string.loan_num), "0"));
                }
            }
            showEmptyView(showEmpty);

            hideLoading();
            showEmptyView(showEmpty);

        } else if (REQ_LOAN_EXTENSION.equals(tag)) {
            Gson gson = new Gson();
            // The extension reply is read through GetLendHistoryData for its success and message
            // fields, and the message is shown in a dialog whether or not the extension succeeded.
            GetLendHistoryData resultData = gson.fromJson(response, GetLendHistoryData.class);
            if (resultData != null) {

                if (resultData.success == true){
                    showOneBtnDialog(resultData.message);
                } else {
                    showOneBtnDialog(resultData.message);
                }

            }
            // This reply never counted in mRequestCount, so the indicator hides here only if no
            // list request is still pending.
            hideLoading();
        }
    }

    /**
     * A network failure shows a connection error dialog. Each list failure still decrements the
     * counter, so the indicator can hide once the other request has also answered.
     */
    @Override
    public void onResponseError(String tag, VolleyError error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (REQ_LOAN_INFO.equals(tag)) {
            mRequestCount--;
            showOneBtnDialog(R.string.error_connect_network);
            hideLoading();
        } else if (REQ_LOAN_HISTORY.equals(tag)) {
            mRequestCount--;
            showOneBtnDialog(R.string.error_connect_network);

            hideLoading();
            // The adapter was cleared when the request was sent, so the empty view matches the
            // blank list.
            showEmptyView(true);
        } else if (REQ_LOAN_EXTENSION.equals(tag)) {
            showOneBtnDialog(R.string.error_connect_network);
            hideLoading();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_year:
                showYearPopup();
                break;

        }
    }

    /**
     * Opens the review editor for this row's book, keyed by its biblio_id, with the write type
     * value_write_review.
     */
    @Override
    public void moveWriteReview(GetLendHistoryData.ListItem listItem) {
        Bundle bundle = new Bundle();
        bundle.putString("key_review_id", listItem.biblio_id);
        bundle.putString("key_write_type", "value_write_review");

        goPage(ReviewWriteActivity.class, bundle);
    }

    /**
     * Asks for confirmation first and sends the extension, with the row's barcode, only when the
     * right button is pressed.
     */
    @Override
    public void bookLoanExtend(final GetLendHistoryData.ListItem listItem) {
        showTwoBtnDialog(R.string.would_you_extension, new OnDialogEventListener() {
            @Override
            public void onDialogButtonClick(int tagId, int buttonId, Object data) {
                if (buttonId == DialogConstant.BUTTON_RIGHT) {
                    NetworkController.getInstance().getBookLoanExtend(listItem.barcode);
                }
            }
        });
    }

    /**
     * Lists four years newest first, so row i reads as currentYear - i.
     */
    private void showYearPopup() {
        List<ListDialog.Item> itemList = new ArrayList<ListDialog.Item>();

        for (int i = 0; i < 4; i++) {
            itemList.add(new ListDialog.Item((currentYear - i) + "년", true));
        }

        DialogFactory.newListDialog(getActivity(), getString(R.string.reserve_year), itemList, new OnDialogEventListener() {
            @Override
            public void onDialogButtonClick(int tagId, int buttonId, Object data) {
                // Button id 2 is a list selection, and data carries the chosen row index, which
                // matches the yearIdx offset.
                if (buttonId == DialogConstant.BUTTON_CENTER) {
                    yearIdx = (int) data;
                    tvYear.setText((currentYear - yearIdx) + "년");
                    // Only the history is reloaded, since the current-loan request takes no year.
                    requestLendHistoryList();
                }
            }

        }).show();
    }
}
