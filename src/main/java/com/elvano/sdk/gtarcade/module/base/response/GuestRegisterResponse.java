/*
 * Reply of a guest registration. On failure data is left null, so check isSuccess before reading
 * the new name and password.
 */
package com.elvano.sdk.gtarcade.module.base.response;

/**
 * The reply of a guest registration: the new guest's name and password.
 */
public class GuestRegisterResponse extends BaseResponse {
    private Guest data;

    public Guest getData() {
        return data;
    }

    public void setData(Guest data) {
        this.data = data;
    }

    /**
     * A static nested class, so fastjson can create it without an enclosing GuestRegisterResponse
     * instance.
     */
    public static class Guest {
        private String username;
        private String password;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
