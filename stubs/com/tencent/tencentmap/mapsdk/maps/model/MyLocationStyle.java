// Stand-in for the Tencent map SDK's MyLocationStyle (see maps.TencentMap): how the location dot
// is drawn (icon, accuracy circle stroke and fill). The plain view has one kind of dot, so the
// type is only kept.
package com.tencent.tencentmap.mapsdk.maps.model;

public class MyLocationStyle {
    private BitmapDescriptor icon;
    private int strokeWidth = 1;
    private int fillColor = 0x301E90FF;
    private int type;

    public MyLocationStyle icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle strokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public MyLocationStyle fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getMyLocationType() {
        return type;
    }
}
