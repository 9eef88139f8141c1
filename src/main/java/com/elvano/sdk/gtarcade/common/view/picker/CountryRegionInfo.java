package com.elvano.sdk.gtarcade.common.view.picker;

/**
 * A country of the region list: its English name and its region ("EU" for the European Union).
 */
public class CountryRegionInfo {
    private String country_en;
    private String location_en;

    public String getCountry_en() {
        return country_en;
    }

    public void setCountry_en(String country_en) {
        this.country_en = country_en;
    }

    public String getLocation_en() {
        return location_en;
    }

    public void setLocation_en(String location_en) {
        this.location_en = location_en;
    }
}
