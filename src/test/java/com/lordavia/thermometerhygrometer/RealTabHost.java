package com.lordavia.thermometerhygrometer;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadows swallow addTab and setIndicator; these pass-through shadows
 * let the real TabHost fill its TabWidget as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
