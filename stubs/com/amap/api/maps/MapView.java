/*
 * Stand-in for the AMap map SDK (com.amap.api.maps, not served with the calls this code makes): the
 * map view. It renders no tiles: a plain ground with its circles, markers and the device's
 * position placed around the camera by the Web Mercator projection, and a drag moves the camera.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(233, 238, 226));
    }

    public AMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls do nothing in this stub, while the real view creates, pauses and frees
     * its map renderer in them.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    private double worldSize() {
        return 256 * getResources().getDisplayMetrics().density * Math.pow(2, map.getCameraPosition().zoom);
    }

    private static PointF world(LatLng latLng, double size) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latLng.latitude))));
        double x = (latLng.longitude + 180) / 360 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new PointF((float) x, (float) y);
    }

    /** Where the point lies on this view. */
    private PointF toScreen(LatLng latLng) {
        double size = worldSize();
        PointF centre = world(map.getCameraPosition().target, size);
        PointF point = world(latLng, size);
        return new PointF(point.x - centre.x + getWidth() / 2f, point.y - centre.y + getHeight() / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CameraPosition camera = map.getCameraPosition();
        double metresPerPixel = 40075016.686 * Math.cos(Math.toRadians(camera.target.latitude)) / worldSize();
        for (Circle circle : map.circles) {
            PointF centre = toScreen(circle.getOptions().getCenter());
            float radius = (float) (circle.getOptions().getRadius() / metresPerPixel);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getOptions().getFillColor());
            canvas.drawCircle(centre.x, centre.y, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(circle.getOptions().getStrokeWidth());
            paint.setColor(circle.getOptions().getStrokeColor());
            canvas.drawCircle(centre.x, centre.y, radius, paint);
        }
        if (map.myLocation != null) {
            drawIcon(canvas, map.myLocationStyle == null ? null : map.myLocationStyle.getMyLocationIcon(),
                    new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude()), Color.BLUE);
        }
        for (Marker marker : map.markers) {
            drawIcon(canvas, marker.getOptions().getIcon(), marker.getPosition(), Color.RED);
        }
    }

    private void drawIcon(Canvas canvas, BitmapDescriptor icon, LatLng latLng, int color) {
        PointF point = toScreen(latLng);
        Bitmap bitmap = icon == null ? null : icon.getBitmap(getContext());
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, point.x - bitmap.getWidth() / 2f, point.y - bitmap.getHeight(), null);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            canvas.drawCircle(point.x, point.y, 12, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only drags pan the camera here: the real view also zooms by pinch or double tap, and
        // this stub does not.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            double size = worldSize();
            PointF centre = world(map.getCameraPosition().target, size);
            double x = centre.x - (event.getX() - lastX);
            double y = centre.y - (event.getY() - lastY);
            double longitude = x / size * 360 - 180;
            double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude),
                    map.getCameraPosition().zoom));
        }
        lastX = event.getX();
        lastY = event.getY();
        if (map.touchListener != null) {
            map.touchListener.onTouch(event);
        }
        return true;
    }
}
