/*
 * Supplies ViewPager2 with a fixed number of pages, each a PageFragment built from its position
 * index.
 */
package com.midenix.ms.page;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class ViewPagerFragmentStateAdapter extends FragmentStateAdapter {
    private int pageCount=0;
    public ViewPagerFragmentStateAdapter(FragmentManager fragmentManager,
                                         int pagerCount) {
        // The lifecycle given to the base class ignores any observers added to it and always
        // reports CREATED.
        super(fragmentManager, new Lifecycle() {
            @Override
            public void addObserver(@NonNull LifecycleObserver observer) {

            }

            @Override
            public void removeObserver(@NonNull LifecycleObserver observer) {

            }

            @NonNull
            @Override
            public State getCurrentState() {
                return State.CREATED;
            }
        });
        // The page count is fixed here; positions run from 0 to pageCount - 1.
        this.pageCount = pagerCount;
    }
    @Override
    public Fragment createFragment(int position) {
        // A new fragment is created for each requested position; FragmentStateAdapter keeps and
        // restores page state itself.
        return PageFragment.newInstance(position);
    }
    @Override
    public int getItemCount() {
        return pageCount;
    }
}
