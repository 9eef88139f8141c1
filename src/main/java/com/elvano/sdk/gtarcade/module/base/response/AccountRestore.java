package com.elvano.sdk.gtarcade.module.base.response;

/**
 * The data of an account restore reply.
 */
public class AccountRestore {
    private AccountData login_data;

    public AccountData getLogin_data() {
        return login_data;
    }

    public void setLogin_data(AccountData login_data) {
        this.login_data = login_data;
    }
}
