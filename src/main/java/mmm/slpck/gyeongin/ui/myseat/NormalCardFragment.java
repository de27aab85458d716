/*
 * Shows the user's current reading-room seat as a card built from string values in the argument
 * bundle, and turns its four buttons into confirmation dialogs that call back into MySeatActivity.
 * Which sections appear depends on reserveYn and issueGB: a reservation shows wrapper_5 and the
 * reservation time, a non-reservation with issueGB "S" shows wrapper_7 and the extension counts,
 * and any other case hides both. The extension counts come from contCnt split on "/". regCnt is
 * parsed only in the reservation branch and later passed to the extension request, so it stays 0
 * for any other card.
 */
package mmm.slpck.gyeongin.ui.myseat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.ui.common.BaseFragment;
import mmm.slpck.gyeongin.ui.dialog.DialogConstant;
import mmm.slpck.gyeongin.ui.dialog.OnDialogEventListener;
import mmm.slpck.gyeongin.util.CLog;
import mmm.slpck.gyeongin.util.Utils;

public class NormalCardFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Starts at 0 and is only set in the reservation branch of onCreateView; the extension request
     * sends this value.
     */
    int regCnt = 0;
    public static Fragment newInstance(Bundle bd){
        NormalCardFragment fragment = new NormalCardFragment();
        fragment.setArguments(bd);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_normal_card, container, false);

        TextView tv_remain_time = (TextView) v.findViewById(R.id.tv_remain_time);
        TextView tv_reading_room = (TextView) v.findViewById(R.id.tv_reading_room);
        TextView tv_seat_no = (TextView) v.findViewById(R.id.tv_seat_no);
        TextView tv_use_time = (TextView) v.findViewById(R.id.tv_use_time);
        TextView tv_subtitle_3 =(TextView) v.findViewById(R.id.tv_subtitle_3);
        TextView tv_extension_cnt_1 = (TextView) v.findViewById(R.id.tv_extension_cnt_1);
        TextView tv_extension_cnt_2 = (TextView) v.findViewById(R.id.tv_extension_cnt_2);

        LinearLayout ll_wrapper_7 = (LinearLayout) v.findViewById(R.id.wrapper_7);
        LinearLayout ll_wrapper_5 = (LinearLayout) v.findViewById(R.id.wrapper_5);


        v.findViewById(R.id.btn_repayment).setOnClickListener(this);
        v.findViewById(R.id.btn_extension).setOnClickListener(this);
        v.findViewById(R.id.btn_reservation_cancel).setOnClickListener(this);
        Button btn_reservation_confirm = (Button) v.findViewById(R.id.btn_reservation_confirm);
        btn_reservation_confirm.setOnClickListener(this);

        // The bundle must hold reserveYn, because equals is called on it, and outYn too whenever
        // reserveYn is not "Y".
        Bundle bd = getArguments();

        String roomNo = bd.getString("roomNo");
        String roomNm = bd.getString("roomNm");
        String seatNo = bd.getString("seatNo");
        String startTm = bd.getString("startTm");
        String endTm = bd.getString("endTm");
        String remTm = bd.getString("remTm");
        String contCnt = bd.getString("contCnt");
        String inLimitTm = bd.getString("inLimitTm");
        String outYn = bd.getString("outYn");
        String status = bd.getString("status");
        String location = bd.getString("location");
        String reserveYN = bd.getString("reserveYn");
        String reserveTm = bd.getString("reserveTm");
        String issueGB = bd.getString("issueGB");
        // Defaults to "0" when the key is absent; a non-numeric value would make Integer.parseInt
        // throw in the reservation branch.
        String regCntStr = bd.getString("regCnt", "0");
        Log.i("MyTag", "reserveYN: "+reserveYN);
        Log.i("MyTag", "regCntStr: "+regCntStr);


        tv_reading_room.setText(roomNm);

        String no = getContext().getString(R.string.no_num);
        // Formats the seat number with the same no_num string that the history rows use.
        tv_seat_no.setText(String.format(no, seatNo));



        tv_use_time.setText(startTm+"~"+endTm);
        boolean hasContCnt = true;
        String cntPart ;

        if (!TextUtils.isEmpty(contCnt)) { // 값이 넘어오고, "/"로 나눴을때 값이 2개 
            // For example, "1 / 3" splits into "1 " and " 3". The first becomes "1" once its
            // spaces are removed, and the second is passed to extension_limit_num as " 3", leading
            // space included.
            String [] contCntParts = contCnt.split("/");

            // A value without "/", such as "3", gives one part and hides the extension section;
            // any parts after the second are ignored.
            if (contCntParts.length >= 2)
            {
                cntPart = contCntParts[0].replaceAll(" ","");
                if (cntPart != null) {
                    tv_extension_cnt_1.setText(cntPart);
                }

                cntPart = contCntParts[1];
                if (cntPart != null) {
                    tv_extension_cnt_2.setText(getString(R.string.extension_limit_num, cntPart));
                }
            }
            else
            {
                hasContCnt = false;
            }
        }
        else
        {
            hasContCnt = false;
        }

        // The non-reservation "S" branch below makes these views visible again, whatever this flag
        // says.
        if (hasContCnt == false)
        {
            tv_subtitle_3.setVisibility(View.GONE);
            tv_extension_cnt_1.setVisibility(View.GONE);
            tv_extension_cnt_2.setVisibility(View.GONE);
        }

        // For a reservation, the remaining-time field shows the reservation time and only
        // wrapper_5 is shown.
        if(reserveYN.equals("Y"))
        {
            Log.i("MyTag", "reserveYN View ");
            regCnt = Integer.parseInt(regCntStr);
            ll_wrapper_7.setVisibility(View.GONE);
            ll_wrapper_5.setVisibility(View.VISIBLE);
            tv_remain_time.setText(reserveTm);
        }else {
            Log.i("MyTag", "issueGB : "+issueGB);
            if ("S".equals(issueGB)){
                ll_wrapper_7.setVisibility(View.VISIBLE);
                ll_wrapper_5.setVisibility(View.GONE);
                tv_subtitle_3.setVisibility(View.VISIBLE);
                tv_extension_cnt_1.setVisibility(View.VISIBLE);
                tv_extension_cnt_2.setVisibility(View.VISIBLE);
            }else{
                ll_wrapper_7.setVisibility(View.GONE);
                ll_wrapper_5.setVisibility(View.GONE);
                tv_subtitle_3.setVisibility(View.GONE);
                tv_extension_cnt_1.setVisibility(View.GONE);
                tv_extension_cnt_2.setVisibility(View.GONE);
            }

            // When outYn is "Y", the remaining-time field shows the in-limit time instead of
            // remTm.
            if (outYn.equals("Y"))
            {
                tv_remain_time.setText(inLimitTm);
            }
            else {

                Utils.parsingStudyTime(remTm);

                tv_remain_time.setText(remTm);

            }
        }

            return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Each button opens a two-button dialog; the requested action runs only for the right
        // button, and only while the fragment is attached to MySeatActivity.
        switch (view.getId()){
            case R.id.btn_repayment:
                showTwoBtnDialog(R.string.would_you_repayment, new OnDialogEventListener() {
                    @Override
                    public void onDialogButtonClick(int tagId,int which, Object data) {

                        if(which == DialogConstant.BUTTON_RIGHT && getActivity() != null && getActivity() instanceof MySeatActivity){
                            Bundle bd = getArguments();

                            // Room and seat numbers are read again from the arguments when the
                            // dialog is answered, since onCreateView kept them only in local
                            // variables.
                            String roomNo = bd.getString("roomNo");
                            String seatNo = bd.getString("seatNo");
                            ((MySeatActivity)getActivity()).requestReturnSeat(roomNo, seatNo);

                        }
                    }
                });
                break;

            case R.id.btn_extension:
                showTwoBtnDialog(R.string.would_you_extension, new OnDialogEventListener() {
                    @Override
                    public void onDialogButtonClick(int tagId,int which, Object data) {

                        if(which == DialogConstant.BUTTON_RIGHT && getActivity() != null && getActivity() instanceof MySeatActivity){
                            Bundle bd = getArguments();
                            String roomNo = bd.getString("roomNo");
                            String seatNo = bd.getString("seatNo");
                            // This is the count parsed in the reservation branch, or 0 for any
                            // other card.
                            CLog.info("regCnt 111 : " +regCnt);
                            ((MySeatActivity)getActivity()).requestContinuationSeat(roomNo, seatNo, regCnt);

                        }
                    }
                });
                break;
            case R.id.btn_reservation_cancel:
                Log.i("MyTag", "regCntStr: ");

                // Cancelling a reservation sends the same return-seat request as btn_repayment,
                // with the same room and seat numbers.
                showTwoBtnDialog(R.string.would_you_reservation_cancel_3, new OnDialogEventListener() {
                    @Override
                    public void onDialogButtonClick(int tagId,int which, Object data) {

                        if(which == DialogConstant.BUTTON_RIGHT && getActivity() != null && getActivity() instanceof MySeatActivity){
                            Bundle bd = getArguments();
                            String roomNo = bd.getString("roomNo");
                            String seatNo = bd.getString("seatNo");

                            ((MySeatActivity)getActivity()).requestReturnSeat(roomNo, seatNo);


                        }
                    }
                });
                break;

            case R.id.btn_reservation_confirm:
                // The confirmation request receives no room or seat data from this card.
                showTwoBtnDialog(R.string.would_you_reservation_confirm, new OnDialogEventListener() {
                    @Override
                    public void onDialogButtonClick(int tagId,int which, Object data) {

                        if(which == DialogConstant.BUTTON_RIGHT && getActivity() != null && getActivity() instanceof MySeatActivity){

                       ((MySeatActivity)getActivity()).requestSeatReservationConfirm();
                        }
                    }
                });
                break;
        }
    }


}
