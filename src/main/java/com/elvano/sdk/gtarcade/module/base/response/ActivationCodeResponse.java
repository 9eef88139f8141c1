package com.elvano.sdk.gtarcade.module.base.response;

/**
 * The reply of an activation code check or use: whether the account may play.
 */
public class ActivationCodeResponse extends BaseResponse {
    private ActivationCode data;

    public ActivationCode getData() {
        return data;
    }

    public void setData(ActivationCode data) {
        this.data = data;
    }

    /**
     * 1 when the account is activated.
     */
    public static class ActivationCode {
        private int ok;

        public int getOk() {
            return ok;
        }

        public void setOk(int ok) {
            this.ok = ok;
        }

        public boolean isOk() {
            return ok == 1;
        }
    }
}
