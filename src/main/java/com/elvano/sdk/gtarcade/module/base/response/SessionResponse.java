package com.elvano.sdk.gtarcade.module.base.response;

/**
 * A login reply with its session. Status 297 says the account is deleted and can be restored
 * (the session then holds the restore token and end time).
 */
public class SessionResponse extends BaseResponse {
    public static final int STATUS_ACCOUNT_DELETE = 297;

    private Session session;

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public boolean isAccountDelete() {
        return getStatus() == STATUS_ACCOUNT_DELETE;
    }
}
