package com.elvano.sdk.refund.config;

/**
 * What the game hands the refund SDK at init: its game id and op id; the account is the token of
 * the last check.
 */
public class RefundConfig {

    private String gameId;

    private String opId;

    private String account;

    public RefundConfig(String gameId, String opId) {
        this.gameId = gameId;
        this.opId = opId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getOpId() {
        return opId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
