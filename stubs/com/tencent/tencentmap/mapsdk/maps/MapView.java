// Stand-in for the Tencent map SDK's MapView (see TencentMap): a plain view of the map's state on
// a Web-Mercator grid: the camera's centre, the markers with their info windows and the location
// dot. A tap reports its LatLng, a drag moves the camera, the "定位" button (when the settings
// show it) moves the camera to the location dot.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.FrameLayout;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import java.util.Locale;

/**
 * Map state changes only through TencentMap, and the view draws every point straight from the
 * camera target. Each CameraPosition carries tilt and bearing, but this stub never draws them,
 * unlike the SDK's map, which tilts and rotates by them.
 */
public class MapView extends FrameLayout {
    private final TencentMap map;
    private final Button locate;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float downX;
    private float downY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, new TencentMap());
    }

    MapView(Context context, TencentMap map) {
        super(context);
        this.map = map;
        map.view = this;
        density = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        setBackgroundColor(0xFFE8EFE0);
        locate = new Button(context);
        locate.setText("定位");
        locate.setOnClickListener(v -> {
            LatLng here = map.myLocationLatLng();
            if (here != null) {
                CameraPosition camera = map.camera;
                map.moveCamera(CameraUpdateFactory.newCameraPosition(
                        new CameraPosition(here, camera.zoom, camera.tilt, camera.bearing)));
            }
        });
        addView(locate, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
        refresh();
    }

    public TencentMap getMap() {
        return map;
    }

    // The plain view holds nothing to start, pause or stop.
    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        map.destroy();
    }

    void refresh() {
        locate.setVisibility(map.uiSettings.myLocationButtonEnabled ? VISIBLE : GONE);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The map counts as loaded at its first layout with a non-zero size, whereas the SDK
        // reports loaded only once its map has rendered.
        if (getWidth() > 0 && getHeight() > 0) {
            map.loaded();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(0xFFC8D4BC);
        // A grid fixed to the map, so that it moves with the camera.
        float step = 64 * density;
        LatLng centre = map.camera.target;
        float[] origin = toScreen(new LatLng(0, -180));
        for (float x = (origin[0] % step + step) % step; x < getWidth(); x += step) {
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (float y = (origin[1] % step + step) % step; y < getHeight(); y += step) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(12 * density);
        paint.setColor(Color.DKGRAY);
        canvas.drawText(String.format(Locale.ROOT, "%.6f, %.6f  z%.0f", centre.getLatitude(),
                centre.getLongitude(), map.camera.zoom), 8 * density, 16 * density, paint);
        for (Marker marker : map.markers) {
            float[] at = toScreen(marker.getPosition());
            paint.setColor(0xFFE53935);
            canvas.drawCircle(at[0], at[1] - 10 * density, 8 * density, paint);
            canvas.drawLine(at[0], at[1] - 10 * density, at[0], at[1], paint);
            if (marker.isInfoWindowShown() && marker.getSnippet() != null) {
                paint.setColor(Color.BLACK);
                canvas.drawText(marker.getSnippet(), at[0] + 10 * density, at[1] - 20 * density, paint);
            }
        }
        LatLng here = map.myLocationLatLng();
        if (here != null) {
            float[] at = toScreen(here);
            float accuracy = Math.max(12 * density, map.myLocation.getAccuracy() * pixelsPerMetre(here));
            paint.setColor(map.locationStyle.getFillColor());
            canvas.drawCircle(at[0], at[1], accuracy, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(map.locationStyle.getStrokeWidth());
            paint.setColor(0xFF1E88E5);
            canvas.drawCircle(at[0], at[1], accuracy, paint);
            paint.setStyle(Paint.Style.FILL);
            Bitmap icon = map.locationStyle.getIcon() == null ? null : map.locationStyle.getIcon().getBitmap();
            if (icon != null) {
                canvas.drawBitmap(icon, at[0] - icon.getWidth() / 2f, at[1] - icon.getHeight() / 2f, paint);
            } else {
                canvas.drawCircle(at[0], at[1], 6 * density, paint);
            }
        }
    }

    /**
     * Only one-finger drags and taps are handled, so this stub has no pinch zoom or twist
     * rotation, gestures the SDK's map responds to.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (dragging || Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    CameraPosition camera = map.camera;
                    LatLng target = fromScreen(getWidth() / 2f - dx, getHeight() / 2f - dy);
                    map.moveCamera(CameraUpdateFactory.newCameraPosition(
                            new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing)));
                    downX = event.getX();
                    downY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    LatLng here = map.myLocationLatLng();
                    boolean onDot = false;
                    if (here != null) {
                        float[] at = toScreen(here);
                        onDot = Math.hypot(at[0] - event.getX(), at[1] - event.getY()) < 24 * density;
                    }
                    map.click(fromScreen(event.getX(), event.getY()), onDot);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private double worldSize() {
        return 256 * density * Math.pow(2, map.camera.zoom);
    }

    private static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private float[] toScreen(LatLng point) {
        double world = worldSize();
        LatLng centre = map.camera.target;
        double x = (worldX(point.getLongitude()) - worldX(centre.getLongitude())) * world + getWidth() / 2.0;
        double y = (worldY(point.getLatitude()) - worldY(centre.getLatitude())) * world + getHeight() / 2.0;
        return new float[]{(float) x, (float) y};
    }

    private LatLng fromScreen(float x, float y) {
        double world = worldSize();
        LatLng centre = map.camera.target;
        double wx = worldX(centre.getLongitude()) + (x - getWidth() / 2.0) / world;
        double wy = worldY(centre.getLatitude()) + (y - getHeight() / 2.0) / world;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy))));
        return new LatLng(latitude, wx * 360 - 180);
    }

    private float pixelsPerMetre(LatLng at) {
        double metresPerWorld = 40075016.686 * Math.cos(Math.toRadians(at.getLatitude()));
        return (float) (worldSize() / metresPerWorld);
    }
}
