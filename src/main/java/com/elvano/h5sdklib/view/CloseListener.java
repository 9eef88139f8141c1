package com.elvano.h5sdklib.view;

/** Told when the H5 view has closed. */
public interface CloseListener {
    void onClose();
}
