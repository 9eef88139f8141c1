package com.elvano.h5sdklib.view;

/** The game's common-protocol callback: the page's request; the game answers with H5SDK.commonProtocolCallback. */
public interface H5SDKProtocolCallBack {
    void onProtocol(String data);
}
