/*
 * Pager adapter that serves a list of fragments by position and can ask those implementing
 * Refreshable to reload.
 */
package com.lordavia.thermometerhygrometer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {
    /**
     * Static, so every adapter instance reads the list passed to the most recent constructor call.
     */
    public static List<Fragment> fragments;
    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Fragments that do not implement Refreshable are skipped.
     */
    public void refreshAll(){
        for(Fragment fragment : fragments){
            if(fragment instanceof Refreshable){
                ((Refreshable)fragment).refresh();
            }
        }
    }

    public interface Refreshable{
        public void refresh();
    }
}
