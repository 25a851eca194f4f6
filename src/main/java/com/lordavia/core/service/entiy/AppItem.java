/*
 * Reward entry for a downloadable app, adding a title, description, package name and count to
 * RewardItem. The title and description text is resolved on request, either from a literal string
 * or from a string resource through the caller's Context.
 */
package com.lordavia.core.service.entiy;

import android.content.Context;

/**
 * 可以下载的免费应用
 */

public class AppItem extends RewardItem {
    private String packageName;
    private int titleRes;
    private String title;
    private int descriptionRes;
    private String description;
    private int count;


    public AppItem(int iconRes, int labelRes, int value) {
        super(iconRes, labelRes, value);
    }

    /**
     * A literal title wins over titleRes. With neither set (titleRes 0), the result is null and
     * context is not used.
     */
    public String getTitle(Context context) {
        if(title != null){
            return title;
        }else if(titleRes != 0){
            return context.getString(titleRes);
        }else{
            return null;
        }
    }

    /**
     * Clearing title makes the resource the source that getTitle reads from now on.
     */
    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
        this.title = null;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Same precedence as getTitle: the literal text first, then descriptionRes, then null.
     */
    public String getDescription(Context context) {
        if(description != null){
            return description;
        } else if(descriptionRes != 0){
            return context.getString(descriptionRes);
        } else {
            return null;
        }
    }

    public void setDescriptionRes(int descriptionRes) {
        this.descriptionRes = descriptionRes;
        this.description = null;
    }
}
