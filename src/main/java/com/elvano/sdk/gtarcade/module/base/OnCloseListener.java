package com.elvano.sdk.gtarcade.module.base;

/**
 * Hears the close button of a screen's title bar.
 */
public interface OnCloseListener {
    void onClose();
}
