// Stand-in for the Tencent location SDK's TencentLocation (see TencentLocationManager): a fix.
package com.tencent.map.geolocation;

public class TencentLocation {
    public static final int ERROR_OK = 0;

    private final String provider;
    private final double latitude;
    private final double longitude;
    private final float accuracy;

    TencentLocation(String provider, double latitude, double longitude, float accuracy) {
        this.provider = provider;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }

    public String getProvider() {
        return provider;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }
}
