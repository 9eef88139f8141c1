package com.elvano.sdk.gtarcade.module.base.response;

/**
 * The player's country as the server sees it; data is an InitCountry in JSON.
 */
public class CountryResponse extends BaseResponse {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * The country, its region ("EU" for the European Union) and the server's time in seconds.
     */
    public static class InitCountry {
        private String country;
        private String location;
        private int service_time;

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public int getService_time() {
            return service_time;
        }

        public void setService_time(int service_time) {
            this.service_time = service_time;
        }
    }
}
