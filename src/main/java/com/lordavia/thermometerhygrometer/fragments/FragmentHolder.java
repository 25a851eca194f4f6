/*
 * Holds a static, shared map from integer key to Fragment and a fragment count of 4.
 */
package com.lordavia.thermometerhygrometer.fragments;

import android.support.v4.app.Fragment;

import java.util.HashMap;

public class FragmentHolder {

    public static HashMap<Integer, Fragment> fragments = new HashMap<>();
    //Fragment数量
    public static int fragmentCount = 4;

}
