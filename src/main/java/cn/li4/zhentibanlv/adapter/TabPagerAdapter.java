/*
 * Gives ViewPager2 its pages from a list of fragments that setFragmentList replaces as a whole.
 */
package cn.li4.zhentibanlv.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager2 pages from a fixed list of fragments.
 */
public class TabPagerAdapter extends FragmentStateAdapter {
    /**
     * Starts empty, so getItemCount is 0 and no pages exist until setFragmentList is called.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    public TabPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    public void setFragmentList(List<Fragment> fragmentList) {
        this.fragmentList = fragmentList;
        // Needed after the swap, so the pager asks again for the count and the pages.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance, not a new fragment. A position past the list's end throws
        // IndexOutOfBoundsException.
        return fragmentList.get(position);
    }

    @Override
    public int getItemCount() {
        return fragmentList.size();
    }
}
