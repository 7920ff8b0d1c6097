// Stand-in for the Tencent map SDK's TencentMap (com.tencent.map:tencent-map-vector-sdk is served,
// but its MapView loads an Android-only native library, which the JVM can't): the map's state
// (camera, markers, location dot) and listeners, drawn by the plain MapView. Clicks on the map
// come back as LatLng; the plain view has no place (POI) data.
package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MapPoi;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMyLocationClickListener {
        boolean onMyLocationClicked(LatLng latLng);
    }

    public interface OnMapPoiClickListener {
        void onClicked(MapPoi mapPoi);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    /** Until moved: Beijing, at city zoom. */
    CameraPosition camera = new CameraPosition(new LatLng(39.908823, 116.397470), 11f, 0f, 0f);
    final List<Marker> markers = new ArrayList<>();
    final UiSettings uiSettings = new UiSettings(this);
    MyLocationStyle locationStyle = new MyLocationStyle();
    Location myLocation;
    MapView view;
    private boolean loaded;
    private OnMapLoadedCallback loadedCallback;
    private OnMyLocationClickListener myLocationClickListener;
    private OnMapClickListener mapClickListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean sourceActive;

    private final Marker.Owner markerOwner = new Marker.Owner() {
        @Override
        public void onMarkerChanged(Marker marker, boolean removed) {
            if (removed) {
                markers.remove(marker);
            }
            changed();
        }
    };

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        changed();
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded && callback != null) {
            callback.onMapLoaded();
        }
    }

    public void setMyLocationClickListener(OnMyLocationClickListener listener) {
        myLocationClickListener = listener;
    }

    public void setOnMapPoiClickListener(OnMapPoiClickListener listener) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markerOwner);
        markers.add(marker);
        changed();
        return marker;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        locationStyle = style;
        changed();
    }

    public void setLocationSource(LocationSource source) {
        if (sourceActive) {
            locationSource.deactivate();
            sourceActive = false;
        }
        locationSource = source;
        updateSource();
    }

    /** Shows the location dot, with fixes from the location source while it is on. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateSource();
    }

    private void updateSource() {
        if (myLocationEnabled && !sourceActive && locationSource != null) {
            sourceActive = true;
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    myLocation = location;
                    changed();
                }
            });
        } else if (!myLocationEnabled && sourceActive) {
            sourceActive = false;
            myLocation = null;
            locationSource.deactivate();
            changed();
        }
    }

    LatLng myLocationLatLng() {
        return myLocationEnabled && myLocation != null
                ? new LatLng(myLocation.getLatitude(), myLocation.getLongitude()) : null;
    }

    /** A tap on the view: on the location dot, or elsewhere on the map. */
    void click(LatLng point, boolean onMyLocation) {
        if (onMyLocation && myLocationClickListener != null
                && myLocationClickListener.onMyLocationClicked(myLocationLatLng())) {
            return;
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    void loaded() {
        if (!loaded) {
            loaded = true;
            if (loadedCallback != null) {
                loadedCallback.onMapLoaded();
            }
        }
    }

    void changed() {
        if (view != null) {
            view.refresh();
        }
    }

    /** The map goes away: the location source is let go. */
    void destroy() {
        myLocationEnabled = false;
        updateSource();
    }
}
