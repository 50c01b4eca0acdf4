/*
 * Holds one mutable flag, distribute, set at construction and read or changed later through its
 * accessors.
 */
package com.telnevio.community.event;

public class UpdateUserInfoEvent {

    private boolean distribute;


    public UpdateUserInfoEvent(boolean distribute) {
        this.distribute = distribute;
    }


    public boolean isDistribute() {
        return distribute;
    }

    public void setDistribute(boolean distribute) {
        this.distribute = distribute;
    }
}
