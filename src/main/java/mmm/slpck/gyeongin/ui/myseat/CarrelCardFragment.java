/*
 * Shows one carrel reservation as a card built entirely from its argument Bundle, and lets the
 * user cancel or return it. newInstance attaches the Bundle. onCreateView fills the text fields
 * from it and picks which action button to show from the status code. onClick asks for
 * confirmation in a two-button dialog; on the right button it passes the reservation number from
 * the arguments to the hosting MySeatActivity, which sends the request.
 */
package mmm.slpck.gyeongin.ui.myseat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.ui.common.BaseFragment;
import mmm.slpck.gyeongin.ui.dialog.DialogConstant;
import mmm.slpck.gyeongin.ui.dialog.OnDialogEventListener;

/**
 * 카드 형태로 제공되는 캐럴 정보를 표시하는 화면
 *
 */
public class CarrelCardFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Assigned from the "sRoomMainChk" argument in onCreateView.
     */
    private String sRoomMainChk; //대표자 구분(Y/N)

    /**
     * The Bundle must not be null, because onCreateView and both click listeners call getString on
     * getArguments() without a check. MySeatActivity passes each carrel item's getBundle() here.
     */
    public static Fragment newInstance(Bundle bundle) {

        CarrelCardFragment carrelCardFragment = new CarrelCardFragment();
        carrelCardFragment.setArguments(bundle);
        return carrelCardFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_carrel_card, container, false);
        TextView tvDay = (TextView) fragmentView.findViewById(R.id.tv_day);
        TextView tvRoomNo = (TextView) fragmentView.findViewById(R.id.tv_room_no);
        TextView tvLocation = (TextView) fragmentView.findViewById(R.id.tv_location);
        TextView tvUseTime = (TextView) fragmentView.findViewById(R.id.tv_use_time);
        TextView tvStatus = (TextView) fragmentView.findViewById(R.id.tv_status);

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
        // Joins the start and end times with a tilde, so "09:00" and "10:30" show as
        // "09:00~10:30"; a missing key is concatenated as the text "null".
        tvUseTime.setText(sRoomUseStm +"~"+ sRoomUseEtm);
        tvStatus.setText(sRoomStatNm);

        // Status codes are compared as strings, so at most one button shows: "5" shows only
        // cancel, "7" only return, and any other or missing code hides both.
        vReservationCancelView.setVisibility("5".equals(sRoomStat) ? View.VISIBLE : View.GONE);
        vReservationReturnView.setVisibility("7".equals(sRoomStat) ? View.VISIBLE : View.GONE);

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
                // Only the right button, and only while attached to a MySeatActivity, cancels this
                // carrel; the reservation number is read again from the arguments at click time.
                showTwoBtnDialog(R.string.would_you_reservation_cancel_3,new OnDialogEventListener() {
                    @Override
                    public void onDialogButtonClick(int tagId, int buttonId, Object data) {
                        if (DialogConstant.BUTTON_RIGHT == buttonId && null != getActivity() && getActivity() instanceof MySeatActivity) {
                            Bundle bundle = getArguments();
                            String sRoomReserveNO = bundle.getString("sRoomReserveNO");
                            ((MySeatActivity)getActivity()).requestCancelCarrel(sRoomReserveNO);
                        }
                    }
                });
                break;
            }
            case R.id.btn_reservation_return : {
                // Same confirmation flow as cancel, but the right button leads to
                // requestReturnCarrel.
                showTwoBtnDialog(R.string.would_you_repayment,new OnDialogEventListener() {
                    @Override
                    public void onDialogButtonClick(int tagId, int buttonId, Object data) {
                        if (DialogConstant.BUTTON_RIGHT == buttonId && null != getActivity() && getActivity() instanceof MySeatActivity) {
                            Bundle bundle = getArguments();
                            String sRoomReserveNO = bundle.getString("sRoomReserveNO");
                            ((MySeatActivity)getActivity()).requestReturnCarrel(sRoomReserveNO);
                        }
                    }
                });
                break;
            }
        }

    }
}
