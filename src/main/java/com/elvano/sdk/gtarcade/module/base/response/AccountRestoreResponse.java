/*
 * Restore reply. Read getData().getLogin_data() only after isSuccess, since absent data stays
 * null.
 */
package com.elvano.sdk.gtarcade.module.base.response;

/**
 * The reply of an account restore.
 */
public class AccountRestoreResponse extends BaseResponse {
    private AccountRestore data;

    public AccountRestore getData() {
        return data;
    }

    public void setData(AccountRestore data) {
        this.data = data;
    }
}
