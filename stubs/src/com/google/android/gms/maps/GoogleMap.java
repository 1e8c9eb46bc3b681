// Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps), not the real library: a plain map
// that draws no tiles. It keeps the markers added and the camera position, shows a marker's info window
// in the MapFragment's view, and hands taps to the listeners the app sets. A tap on a marker or on the
// shown info window is delivered by clickMarker(Marker) and clickInfoWindow(); the info window's view
// also calls clickInfoWindow() when it is clicked.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        /** Returns true when the tap is handled; false lets the map centre on the marker and show its info window. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        /** The whole window for the marker, or null for the default frame around getInfoContents. */
        View getInfoWindow(Marker marker);

        /** The window's contents, or null for the default contents (title and snippet). */
        View getInfoContents(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = 2f;
    private boolean myLocationEnabled;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private FrameLayout container;
    private Marker infoWindowMarker;
    private View infoWindow;

    GoogleMap() {
    }

    /** The MapFragment's view, where the info window shows; null while the fragment has no view. */
    void setContainer(FrameLayout container) {
        hideInfoWindow();
        this.container = container;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    /** Removes every marker. */
    public void clear() {
        hideInfoWindow();
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            cameraTarget = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            cameraZoom = update.zoom;
        }
    }

    /** Moves the camera at once, as moveCamera does: the stand-in draws no animation. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** The markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public float getCameraZoom() {
        return cameraZoom;
    }

    /** The marker whose info window is shown, or null. */
    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    /** The view of the shown info window, or null. */
    public View getInfoWindow() {
        return infoWindow;
    }

    /** A tap on a marker of this map. */
    public void clickMarker(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        cameraTarget = marker.getPosition();
        showInfoWindow(marker);
    }

    /** A tap on the shown info window; nothing happens when none is shown. */
    public void clickInfoWindow() {
        if (infoWindowMarker != null && onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(infoWindowMarker);
        }
    }

    private void showInfoWindow(Marker marker) {
        hideInfoWindow();
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null && marker.getTitle() != null && container != null) {
            TextView text = new TextView(container.getContext());
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            text.setTextColor(Color.BLACK);
            text.setBackgroundColor(Color.WHITE);
            text.setPadding(16, 8, 16, 8);
            window = text;
        }
        if (window == null) {
            // Like the real map: a marker without a title and without an adapter view shows no window.
            return;
        }
        infoWindowMarker = marker;
        infoWindow = window;
        if (container != null) {
            container.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            window.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickInfoWindow();
                }
            });
        }
    }

    /** Hides the shown info window; called by Marker.hideInfoWindow. */
    public void hideInfoWindow() {
        if (infoWindow != null && container != null) {
            container.removeView(infoWindow);
        }
        infoWindow = null;
        infoWindowMarker = null;
    }
}
