/*
 * Pager adapter serving a replaceable list of fragments, with only the visible page resumed.
 * setFragments removes the old fragments before swapping the list, and getItemPosition reports
 * every item as gone, so the pager rebuilds all pages after notifyDataSetChanged.
 */
package com.dorvevo.musicstrip.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * ViewPager+Fragment适配器
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private FragmentManager fm;
    private List<Fragment> menuFragments;

    public FragmentAdapter(FragmentManager fm, List<Fragment> list) {
        this(fm);
        // The manager is kept only for the removal transaction in setFragments.
        this.fm = fm;
        menuFragments = list;
    }

    /**
     * Leaves the list null, so the first setFragments call skips the removal step.
     */
    public FragmentAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return menuFragments.get(position);
    }

    @Override
    public int getCount() {
        return menuFragments.size();
    }

    public void setFragments(List<Fragment> fragmentList) {
        if (menuFragments != null) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment fragment : menuFragments) {
                ft.remove(fragment);
            }
            ft.commit();
            // Runs the removal now, so the old fragments are gone before the pager asks for new
            // items.
            fm.executePendingTransactions();
        }
        menuFragments = fragmentList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
