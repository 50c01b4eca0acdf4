package com.cynonex.voip.sdk;

/**
 * Base of the named states (account state, call state, direction, end reason). Equality is identity:
 * several constants share a value and differ only by name.
 */
public class EVVoipState {

    private final int value;
    private final String name;

    protected EVVoipState(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
