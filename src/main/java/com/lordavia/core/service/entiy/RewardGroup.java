/*
 * Reward that gathers child rewards under one entry.
 */
package com.lordavia.core.service.entiy;

import java.util.ArrayList;
import java.util.List;

public class RewardGroup extends RewardItem {
    private List<RewardItem> children = new ArrayList<>();
    public RewardGroup(int iconRes, int labelRes, int value) {
        super(iconRes, labelRes, value);
    }

    /**
     * contains uses equals, which the reward classes here leave as identity, so only the very same
     * instance is rejected as a repeat.
     */
    public void addChild(RewardItem item){
        if(!children.contains(item)){
            children.add(item);
        }
    }

    /**
     * Returns the live list.
     */
    public List<RewardItem> getChildren() {
        return children;
    }
}
