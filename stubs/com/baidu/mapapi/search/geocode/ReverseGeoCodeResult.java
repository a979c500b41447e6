// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address found for a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    public static class AddressComponent {
        public String province;
        public String city;
    }

    private final LatLng location;
    private String address;
    private AddressComponent addressDetail;

    ReverseGeoCodeResult(ERRORNO error, LatLng location) {
        super(error);
        this.location = location;
    }

    /** An address found for the point; its province and city parts are empty. */
    ReverseGeoCodeResult(LatLng location, String address) {
        this(ERRORNO.NO_ERROR, location);
        this.address = address;
        addressDetail = new AddressComponent();
        addressDetail.province = "";
        addressDetail.city = "";
    }

    /** The point that was looked up. */
    public LatLng getLocation() {
        return location;
    }

    /** Null when nothing was found. */
    public String getAddress() {
        return address;
    }

    /** Null when nothing was found. */
    public AddressComponent getAddressDetail() {
        return addressDetail;
    }
}
