// Stand-in for Google Maps' MapFragment (com.google.android.gms.maps), not the real library: a plain
// framework Fragment whose view is an empty map-coloured frame (no tiles are drawn). Layouts declare it
// with <fragment android:name="com.google.android.gms.maps.MapFragment" .../>; getMap() gives its map.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public GoogleMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setBackgroundColor(0xFFE8E4D8);
        map.setContainer(frame);
        return frame;
    }

    @Override
    public void onDestroyView() {
        map.setContainer(null);
        super.onDestroyView();
    }
}
