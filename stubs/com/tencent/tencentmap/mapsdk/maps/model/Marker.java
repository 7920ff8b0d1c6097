// Stand-in for the Tencent map SDK's Marker (see maps.TencentMap): a pin, with its snippet shown
// in an info window.
package com.tencent.tencentmap.mapsdk.maps.model;

public class Marker {
    /** Told when the marker changes, to redraw it. */
    public interface Owner {
        void onMarkerChanged(Marker marker, boolean removed);
    }

    private final Owner owner;
    private final LatLng position;
    private final String snippet;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, Owner owner) {
        this.owner = owner;
        this.position = options.position;
        this.snippet = options.snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getSnippet() {
        return snippet;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        owner.onMarkerChanged(this, false);
    }

    public void remove() {
        owner.onMarkerChanged(this, true);
    }
}
