// Stand-in for the Baidu location SDK's BDLocation: a location found by the stand-in
// LocationClient. Without a fix, latitude and longitude are 0 and the address parts are null.
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String province, city, district, street;

    BDLocation(double latitude, double longitude, float radius, String province, String city, String district, String street) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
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

    public String getStreet() {
        return street;
    }

    /** The address parts joined, or null without an address. */
    public String getAddrStr() {
        if (city == null) {
            return null;
        }
        return (province == null ? "" : province) + city + (district == null ? "" : district) + (street == null ? "" : street);
    }
}
