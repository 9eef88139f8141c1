package com.elvano.h5sdklib.view;

/** The game's pay callback: the page asks to pay; the game answers with H5SDK.getOrderIdSuccess. */
public interface H5SDKPayCallBack {
    void onPay(String payInfo);
}
