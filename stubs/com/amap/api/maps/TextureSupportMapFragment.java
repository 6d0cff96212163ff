// Stand-in for the AMap 3D map SDK (com.amap.api.maps.TextureSupportMapFragment): a fragment holding a
// TextureMapView. Its AMap exists from the fragment's creation (getMap works before the view is made) and the
// view shows that same map.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class TextureSupportMapFragment extends Fragment {
    private AMap map;
    private TextureMapView mapView;

    public TextureSupportMapFragment() {
    }

    public static TextureSupportMapFragment newInstance() {
        return new TextureSupportMapFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (map == null) {
            map = new AMap(context);
        }
    }

    public AMap getMap() {
        if (map == null) {
            Context context = getContext();
            if (context == null) {
                return null;
            }
            map = new AMap(context);
        }
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new TextureMapView(inflater.getContext(), getMap());
        mapView.onCreate(savedInstanceState);
        return mapView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
    }

    @Override
    public void onPause() {
        if (mapView != null) mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mapView != null) mapView.onDestroy();
        mapView = null;
        super.onDestroyView();
    }
}
