/*
 * Feeds a ViewPager from two parallel lists: addFragment appends a fragment and its title at the
 * same index, and getItem, getCount and getPageTitle read both lists by that position. Returning
 * POSITION_NONE makes the pager drop and recreate its pages on notifyDataSetChanged, so the set
 * can be rebuilt after clear and new adds.
 */
package mmm.slpck.gyeongin.ui.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 탭 어댑터
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments = new ArrayList<Fragment>();  // Fragment
    private final List<String> fragmentTitles = new ArrayList<String>(); // Fragment Title

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment) {
        // An empty title keeps the title list the same length as the fragment list.
        addFragment(fragment, "");
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        fragmentTitles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public List<Fragment> getItems() {
        // Returns the live backing list, so changes made through it affect the adapter.
        return fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragmentTitles.get(position);
    }

    public void clear() {
        if (fragments != null) {
            fragments.clear();
        }

        if (fragmentTitles != null) {
            fragmentTitles.clear();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}//end TabPagerAdapter
