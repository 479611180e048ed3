/*
 * Stand-in for the AMap search SDK (com.amap.api.services, not served): the address of a
 * point and the places around it.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {

    private final String formatAddress, province, city, district, township;
    private final StreetNumber streetNumber;
    private final List<PoiItem> pois;

    /**
     * Every value is fixed here, whereas the SDK's class also has setters and more getters, such
     * as getAdCode, that this stub lacks.
     */
    public RegeocodeAddress(String formatAddress, String province, String city, String district, String township,
                            StreetNumber streetNumber, List<PoiItem> pois) {
        this.formatAddress = formatAddress;
        this.province = province;
        this.city = city;
        this.district = district;
        this.township = township;
        this.streetNumber = streetNumber;
        this.pois = pois;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getTownship() {
        return township;
    }

    public StreetNumber getStreetNumber() {
        return streetNumber;
    }

    public List<PoiItem> getPois() {
        return pois;
    }
}
