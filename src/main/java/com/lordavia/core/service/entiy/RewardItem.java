/*
 * Base reward entry: an icon and a label, each taken from a ready object or a resource id, plus an
 * int value that is fixed at construction.
 */
package com.lordavia.core.service.entiy;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * 奖品项
 */

public class RewardItem {
    private Drawable icon;
    private int iconRes;
    private String label;
    private int labelRes;
    private int value;

    /**
     * Returns the cached Drawable first, then loads iconRes through context. Returns null when
     * iconRes is 0 or context is null.
     */
    public Drawable getIcon(Context context) {
        if(icon != null){
            return icon;
        }else if(iconRes != 0 && context != null){
            // From API 21 the theme-aware overload is used with no theme; older levels use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                return context.getResources().getDrawable(iconRes, null);
            }else {
                return context.getResources().getDrawable(iconRes);
            }
        }else{
            return null;
        }
    }

    public String getLabel(Context context) {
        if(label != null){
            return label;
        }else if(labelRes != 0 && context != null){
            return context.getString(labelRes);

        }else{
            return null;
        }
    }

    public RewardItem(int iconRes, int labelRes, int value) {
        this.iconRes = iconRes;
        this.labelRes = labelRes;
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
