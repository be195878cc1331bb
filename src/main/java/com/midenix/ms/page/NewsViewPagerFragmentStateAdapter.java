/*
 * Builds the seven pages of a news pager backed by ViewPager2, one fragment type per page. The
 * adapter runs on a stand-alone Lifecycle that always reports CREATED and keeps no observers. Page
 * order is fixed by the list order in createFragment, and getItemCount must agree with that list's
 * size.
 */
package com.midenix.ms.page;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.midenix.ms.ad.fragment.newsfragment.CaijingFragment;
import com.midenix.ms.ad.fragment.newsfragment.KejiFragment;
import com.midenix.ms.ad.fragment.newsfragment.ShehuiFragment;
import com.midenix.ms.ad.fragment.newsfragment.TiyuFragment;
import com.midenix.ms.ad.fragment.newsfragment.ToutiaoFragment;
import com.midenix.ms.ad.fragment.newsfragment.YuleFragment;
import com.midenix.ms.ad.fragment.newsfragment.shishangFragment;

import java.util.ArrayList;

public class NewsViewPagerFragmentStateAdapter extends FragmentStateAdapter {
    private String TAG = "zyVideo";
    /**
     * Refilled on every createFragment call. It holds only the latest set of fragments and serves
     * to pick one by position.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();

    public NewsViewPagerFragmentStateAdapter(@NonNull FragmentManager fragmentManager) {
        // This Lifecycle always reports CREATED. It drops every observer added to it, so nothing
        // registered on it is ever notified.
        super(fragmentManager, new Lifecycle() {
            @NonNull
            @Override
            public State getCurrentState() {
                return State.CREATED;
            }

            @Override
            public void addObserver(@NonNull LifecycleObserver observer) {

            }

            @Override
            public void removeObserver(@NonNull LifecycleObserver observer) {

            }
        });
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The seven pages are built anew on every call, as the pager wants a new fragment each
        // time it shows a page again. List order, not creation order, sets the page order.
        mFragmentList.clear();
        CaijingFragment caijingFragment = new CaijingFragment();
        ToutiaoFragment toutiaoFragment = new ToutiaoFragment();
        KejiFragment kejiFragment = new KejiFragment();
        ShehuiFragment shehuiFragment = new ShehuiFragment();
        shishangFragment shishangFragment = new shishangFragment();
        TiyuFragment tiyuFragment = new TiyuFragment();
        YuleFragment yuleFragment = new YuleFragment();
        // Headline page is first and the finance page second, although the finance fragment was
        // created first; position 1 returns the CaijingFragment instance.
        mFragmentList.add(toutiaoFragment);
        mFragmentList.add(caijingFragment);
        mFragmentList.add(kejiFragment);
        mFragmentList.add(shehuiFragment);
        mFragmentList.add(shishangFragment);
        mFragmentList.add(tiyuFragment);
        mFragmentList.add(yuleFragment);
        // Valid positions are 0 to 6. Any other value throws IndexOutOfBoundsException.
        return mFragmentList.get(position);
    }

    @Override
    public int getItemCount() {
        // Must equal the number of fragments added in createFragment, or the pager would ask for a
        // position the list lacks.
        return 7;
    }
}
