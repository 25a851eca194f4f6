package com.lordavia.thermometerhygrometer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.v;
import android.support.v4.app.z;

import java.util.List;

public class FragmentAdapter extends z {
    /**
     * Static field: all adapter instances share one list, and each constructor call replaces it.
     */
    public static List<Fragment> fragments;
    public FragmentAdapter(v fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment a(int position) {
        return fragments.get(position);
    }

    @Override
    public int b() {
        return fragments.size();
    }

    /**
     * Only fragments implementing Refreshable are refreshed; others are skipped.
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
