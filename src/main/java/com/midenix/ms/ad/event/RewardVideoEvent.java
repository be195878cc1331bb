/*
 * Carries one integer type, and getInstance builds a new event with that type on each call.
 */
package com.midenix.ms.ad.event;

public class RewardVideoEvent {
    public static RewardVideoEvent getInstance(int type){
        return new RewardVideoEvent(type);
    }
    private int type;
    public RewardVideoEvent(int type) {
        this.type=type;
    }

    public int getType() {
        return type;
    }
}
