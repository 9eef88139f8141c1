package com.elvano.sdk.gtarcade.common.util;

/**
 * A boolean that a screen hands on and sets later.
 */
public class AutomicBoolean {
    private volatile boolean value;

    public AutomicBoolean(boolean value) {
        this.value = value;
    }

    public boolean get() {
        return value;
    }

    public void set(boolean value) {
        this.value = value;
    }
}
