/*
 * Stand-in for play-services-maps' SupportMapFragment (the real AAR needs Google Play services at
 * run time; under Robolectric the real fragment never calls onMapReady). Declared in layouts with
 * <fragment android:name="com.google.android.gms.maps.SupportMapFragment">. Its view is an empty
 * FrameLayout where the map would be drawn. It owns one stand-in GoogleMap for its whole life;
 * getMapAsync hands it over on the main thread once the fragment's view exists (posted at once if
 * the view already exists).
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setClickable(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<OnMapReadyCallback> ready = new ArrayList<>(waiting);
        waiting.clear();
        for (OnMapReadyCallback callback : ready) {
            postReady(callback);
        }
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        if (callback == null) throw new NullPointerException("callback must not be null.");
        if (getView() != null) {
            postReady(callback);
        } else {
            waiting.add(callback);
        }
    }

    private void postReady(OnMapReadyCallback callback) {
        mainHandler.post(() -> {
            // The view may have gone in between (fragment destroyed): wait for the next one.
            if (getView() == null) {
                waiting.add(callback);
                return;
            }
            if (map == null) map = new GoogleMap(requireContext());
            callback.onMapReady(map);
        });
    }
}
