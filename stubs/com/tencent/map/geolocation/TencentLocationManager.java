// Stand-in for the Tencent location SDK's TencentLocationManager (the served
// com.tencent.map.geolocation:TencentLocationSdk-openplatform classes fail the JVM's bytecode
// verifier and need an Android-only native library): reports Android's LocationManager's newest
// last known fix (in GCJ-02 when asked, as the Tencent map draws), or an error when there is none,
// at once and then every request interval, on the given looper, until removeUpdates.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {
    public static final int COORDINATE_TYPE_WGS84 = 0;
    public static final int COORDINATE_TYPE_GCJ02 = 1;
    private static final int ERROR_UNKNOWN = 404;

    private final LocationManager locationManager;
    private final Map<TencentLocationListener, Runnable> reports = new HashMap<>();
    private int coordinateType = COORDINATE_TYPE_WGS84;
    private Handler handler;

    private TencentLocationManager(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Each call here builds a new manager, whereas the SDK's getInstance hands back one shared
     * manager, so a coordinate type or listener set through one instance is not seen by another.
     */
    public static TencentLocationManager getInstance(Context context) {
        return new TencentLocationManager(context.getApplicationContext());
    }

    public void setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
    }

    /** 0: reporting; 1: the device has no location service. */
    public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener,
                                      Looper looper) {
        if (locationManager == null) {
            return 1;
        }
        removeUpdates(listener);
        handler = new Handler(looper);
        Runnable report = new Runnable() {
            @Override
            public void run() {
                report(listener);
                handler.postDelayed(this, request.interval);
            }
        };
        reports.put(listener, report);
        handler.post(report);
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        Runnable report = reports.remove(listener);
        if (report != null) {
            handler.removeCallbacks(report);
        }
    }

    private void report(TencentLocationListener listener) {
        Location newest = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            listener.onLocationChanged(null, ERROR_UNKNOWN, "没有定位权限");
            return;
        }
        if (newest == null) {
            listener.onLocationChanged(null, ERROR_UNKNOWN, "暂无定位结果");
            return;
        }
        double[] point = coordinateType == COORDINATE_TYPE_GCJ02
                ? toGcj02(newest.getLatitude(), newest.getLongitude())
                : new double[]{newest.getLatitude(), newest.getLongitude()};
        listener.onLocationChanged(new TencentLocation(newest.getProvider(), point[0], point[1], newest.getAccuracy()),
                TencentLocation.ERROR_OK, "OK");
    }

    /** WGS-84 to GCJ-02 (China's published offset; points outside China are kept as they are). */
    private static double[] toGcj02(double lat, double lng) {
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lat, lng};
        }
        double a = 6378245.0;
        double ee = 0.00669342162296594323;
        double x = lng - 105.0;
        double y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = Math.toRadians(lat);
        double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lng + dLng};
    }
}
