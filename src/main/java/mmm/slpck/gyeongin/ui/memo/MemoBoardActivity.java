/*
 * Shows a fixed menu of three memo boards (normal, lost, group) and marks the ones with new memos.
 * onCreate fills the adapter locally with three items and asks the server for a new-memo summary.
 * When /memoMain.php succeeds, the adapter copies the new flags onto the matching items. Tapping a
 * row opens a board by its position, so the item order in onCreate, MEMO_BOARD_GB and the cases in
 * onItemClick must stay aligned.
 */
package mmm.slpck.gyeongin.ui.memo;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.MemoMainData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.parser.XmlParser;
import mmm.slpck.gyeongin.ui.common.ActionBarView;
import mmm.slpck.gyeongin.ui.common.BaseActivity;

public class MemoBoardActivity extends BaseActivity implements ResponseListener, AdapterView.OnItemClickListener {

    /**
     * Indexed by row position; onItemClick reads only index 0.
     */
    private static final String[] MEMO_BOARD_GB = {"N", "L", "G"};
    private MemoBoardAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memo_board);
        ListView listView = findViewById(R.id.list_view);
        listView.setAdapter(mAdapter = new MemoBoardAdapter(this));
        listView.setOnItemClickListener(this);
        NetworkController.getInstance().addResponseListener(this);
        // The three menu items are added locally right after this request, and the response only
        // updates the markers on items already in the list.
        requestMemoBoard();
        List<MemoMainData.Item> dataList = new ArrayList<>();
        dataList.add(new MemoMainData.Item("N", "N", getString(R.string.normal_board)));
        dataList.add(new MemoMainData.Item("F", "L", getString(R.string.lost_board)));
        dataList.add(new MemoMainData.Item("G", "G", getString(R.string.group_board)));
        mAdapter.addList(dataList);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.memo_board_title);
        }
    }

    private void requestMemoBoard() {
        NetworkController.getInstance().getMemoMain();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0: {
                Bundle bundle = new Bundle();
                // The normal board gets memo type "N" and the title from the first item's group
                // name. The lost and group boards open without extras.
                bundle.putString("key_memo_type", MEMO_BOARD_GB[position]);
                bundle.putString("key_title", mAdapter.getItem(position).getGroupNm());
                goPage(NormalBoardActivity.class, bundle);
                break;
            }
            case 1:
                goPage(LostBoardActivity.class);
                break;
            case 2:
                goPage(GroupBoardActivity.class);
                break;
        }
    }

    @Override
    public void onResponseSuccess(String url, String data) {
        if (isFinishing()) {
            return;
        }

        if ("/memoMain.php".equals(url)) {
            MemoMainData result = XmlParser.getParsingData(url, data, MemoMainData.class);
            // Any code other than "0" leaves the markers as they were, but loading is hidden
            // either way.
            if ("0".equals(result.getResultCd())) {
                List<MemoMainData.Item> list = result.getList();
                mAdapter.refreshNewMark(list);
            }
            hideLoading();
        }
    }

    @Override
    public void onResponseError(String url, VolleyError error) {
        if (isFinishing()) {
            return;
        }
        // A failed summary request only hides loading; no dialog is shown and the menu keeps its
        // local items.
        if ("/memoMain.php".equals(url)) {
            hideLoading();
        }
    }
}
