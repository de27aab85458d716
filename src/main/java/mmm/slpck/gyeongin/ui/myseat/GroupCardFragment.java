/*
 * Shows one group study room reservation as a card built from its argument Bundle, and lets the
 * user cancel or return it. onCreateView fills the text fields from the Bundle. Only when the user
 * is the main holder ("Y") does it pick the reserve or use action area by status code. onClick
 * words its confirmation differently for the main holder; on the right button it passes the
 * reservation number to the hosting MySeatActivity.
 */
package mmm.slpck.gyeongin.ui.myseat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.ui.common.BaseFragment;
import mmm.slpck.gyeongin.ui.dialog.DialogConstant;
import mmm.slpck.gyeongin.ui.dialog.OnDialogEventListener;

/**
 * 카드 형태로 제공되는 그룹 스터디 룸 정보를 표시하는 화면
 *
 */
public class GroupCardFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onCreateView and read in onClick to choose the dialog text, so onClick relies on the
     * view having been created; the buttons belong to that view, so it has been.
     */
    private String sRoomMainChk; //대표자 구분(Y/N)

    /**
     * Expects a non-null Bundle carrying the keys read in onCreateView; MySeatActivity builds it
     * from each group study room item.
     */
    public static Fragment newInstance(Bundle bundle) {

        GroupCardFragment groupCardFragment = new GroupCardFragment();
        groupCardFragment.setArguments(bundle);
        return groupCardFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_group_card, container, false);
        TextView tvDay = (TextView) fragmentView.findViewById(R.id.tv_day);
        TextView tvRoomNo = (TextView) fragmentView.findViewById(R.id.tv_room_no);
        TextView tvLocation = (TextView) fragmentView.findViewById(R.id.tv_location);
        TextView tvUseTime = (TextView) fragmentView.findViewById(R.id.tv_use_time);
        TextView tvStatus = (TextView) fragmentView.findViewById(R.id.tv_status);

        LinearLayout llGroupUseHolderView = (LinearLayout) fragmentView.findViewById(R.id.ll_group_use_holder);
        LinearLayout llGroupReserveHolderView = (LinearLayout) fragmentView.findViewById(R.id.ll_group_reserve_holder);

        View vReservationCancelView = fragmentView.findViewById(R.id.btn_reservation_cancel);
        vReservationCancelView.setOnClickListener(this);

        View vReservationReturnView = fragmentView.findViewById(R.id.btn_reservation_return);
        vReservationReturnView.setOnClickListener(this);

        Bundle bundle = getArguments();
        String sRoomReserveNO = bundle.getString("sRoomReserveNO"); //예약번호
        sRoomMainChk = bundle.getString("sRoomMainChk"); //대표자 구분(Y/N)
        String sRoomNm = bundle.getString("sRoomNm"); //룸명
        String sRoomLoc = bundle.getString("sRoomLoc"); //위치
        String sRoomUseDt = bundle.getString("sRoomUseDt"); //예약/사용일자
        String sRoomUseStm = bundle.getString("sRoomUseStm"); //예약/사용시작시간
        String sRoomUseEtm = bundle.getString("sRoomUseEtm"); //예약/사용종료시간
        String sRoomStat = bundle.getString("sRoomStat"); //상태코드
        String sRoomStatNm = bundle.getString("sRoomStatNm"); //상태명

        tvDay.setText(sRoomUseDt);
        tvRoomNo.setText(sRoomNm);
        tvLocation.setText(sRoomLoc);
        // For example, "13:00" and "15:00" display as "13:00~15:00".
        tvUseTime.setText(sRoomUseStm +"~"+ sRoomUseEtm);
        tvStatus.setText(sRoomStatNm);

        // For any value other than "Y", including null, both holders keep the visibility set in
        // the layout. With "Y", status "7" shows only the use area, "5" only the reserve area, and
        // other codes neither.
        if("Y".equals(sRoomMainChk)){
            llGroupUseHolderView.setVisibility("7".equals(sRoomStat) ? View.VISIBLE : View.GONE);
            llGroupReserveHolderView.setVisibility("5".equals(sRoomStat) ? View.VISIBLE : View.GONE);
        }

        return fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int buttonId = view.getId();
        switch (buttonId) {
            case R.id.btn_reservation_cancel : {
                // Main holders see the first cancel message and everyone else the second.
                // Confirming with the right button while attached to MySeatActivity sends
                // requestCancelSeat with the reservation number read again from the arguments.
                showTwoBtnDialog("Y".equals(sRoomMainChk) ? R.string.would_you_reservation_cancel_1 : R.string.would_you_reservation_cancel_2,new OnDialogEventListener() {
                    @Override
                    public void onDialogButtonClick(int tagId, int buttonId, Object data) {
                        if (DialogConstant.BUTTON_RIGHT == buttonId && null != getActivity() && getActivity() instanceof MySeatActivity) {
                            Bundle bundle = getArguments();
                            String sRoomReserveNO = bundle.getString("sRoomReserveNO");
                            ((MySeatActivity)getActivity()).requestCancelSeat(sRoomReserveNO);
                        }
                    }
                });
                break;
            }
            case R.id.btn_reservation_return : {
                // Return follows the same pattern, using the two return messages and ending in
                // requestReturnGroup.
                showTwoBtnDialog("Y".equals(sRoomMainChk) ? R.string.would_you_reservation_return_1 : R.string.would_you_reservation_return_2,new OnDialogEventListener() {
                    @Override
                    public void onDialogButtonClick(int tagId, int buttonId, Object data) {
                        if (DialogConstant.BUTTON_RIGHT == buttonId && null != getActivity() && getActivity() instanceof MySeatActivity) {
                            Bundle bundle = getArguments();
                            String sRoomReserveNO = bundle.getString("sRoomReserveNO");
                            ((MySeatActivity)getActivity()).requestReturnGroup(sRoomReserveNO);
                        }
                    }
                });
                break;
            }
        }

    }
}
