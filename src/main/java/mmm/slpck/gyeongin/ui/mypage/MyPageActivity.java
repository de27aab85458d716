/*
 * Hosts the my-page screen as two swipeable tabs, one for StudyFragment and one for BookFragment,
 * with the tab strip bound to the pager. The pager gets its adapter before setupWithViewPager
 * runs, so the tabs are built from the adapter's fragments and titles. The title bar is set again
 * on each start.
 */
package mmm.slpck.gyeongin.ui.mypage;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.ui.common.ActionBarView;
import mmm.slpck.gyeongin.ui.common.BaseActivity;
import mmm.slpck.gyeongin.ui.common.TabPagerAdapter;
import mmm.slpck.gyeongin.ui.common.TabViewPager;

public class MyPageActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypage);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        TabViewPager viewPager = (TabViewPager) findViewById(R.id.pager);
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.my_page);
        }
    }
    /**
     * Tab order follows the addFragment calls: study first, then book.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(StudyFragment.newInstance(), getString(R.string.study));
        adapter.addFragment(BookFragment.newInstance(), getString(R.string.book));

        viewPager.setAdapter(adapter);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
