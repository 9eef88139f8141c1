package com.elvano.sdk.refund.base;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The refund config of a game: data, whether this channel intercepts refunded orders; all_open,
 * whether every channel does; client_message, the hints the screens show.
 */
public class ConfigResponse extends BaseResponse {

    private boolean data;

    @JSONField(name = "all_open")
    private boolean allOpen;

    @JSONField(name = "client_message")
    private ClientMessage clientMessage;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }

    public boolean isAllOpen() {
        return allOpen;
    }

    public void setAllOpen(boolean allOpen) {
        this.allOpen = allOpen;
    }

    public ClientMessage getClientMessage() {
        return clientMessage;
    }

    public void setClientMessage(ClientMessage clientMessage) {
        this.clientMessage = clientMessage;
    }

    /**
     * refund1: the hint of the refunded-order screen; refund2: the hint of the other channels.
     */
    public static class ClientMessage {

        private String refund1;

        private String refund2;

        public String getRefund1() {
            return refund1;
        }

        public void setRefund1(String refund1) {
            this.refund1 = refund1;
        }

        public String getRefund2() {
            return refund2;
        }

        public void setRefund2(String refund2) {
            this.refund2 = refund2;
        }
    }
}
