package mmm.slpck.gyeongin.ui.myseat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.ui.common.BaseFragment;

/**
 * 좌석 배정이나 예약이 없을 때 보이는 카드
 *
 */
public class EmptyCardFragment extends BaseFragment {

    /**
     * The card has no data, so the bundle may be null (MySeatActivity passes null).
     */
    public static Fragment newInstance(Bundle bundle) {
        EmptyCardFragment emptyCardFragment = new EmptyCardFragment();
        // setArguments must run before the fragment is attached, which holds on this fresh
        // instance. null is accepted.
        emptyCardFragment.setArguments(bundle);
        return emptyCardFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_empty_card, container, false);
    }
}
