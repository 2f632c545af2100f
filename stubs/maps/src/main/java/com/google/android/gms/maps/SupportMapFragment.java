/*
 * Stand-in for the Google Maps SDK (play-services-maps), which no registry here serves. It holds
 * only what MapaActivity and MeuMapaActivity use; no map is drawn.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the markers of its GoogleMap as lines of text. getMapAsync callbacks run on the main
 * thread, posted after the call, once the fragment's view exists; callbacks asked for before that
 * wait for onViewCreated.
 */
public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();
	private final List<OnMapReadyCallback> waiting = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private TextView text;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		text = new TextView(inflater.getContext());
		return text;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		for (OnMapReadyCallback callback : waiting) {
			deliver(callback);
		}
		waiting.clear();
	}

	@Override
	public void onDestroyView() {
		text = null;
		super.onDestroyView();
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		if (text == null) {
			waiting.add(callback);
		} else {
			deliver(callback);
		}
	}

	private void deliver(final OnMapReadyCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (text == null) {
					waiting.add(callback);
					return;
				}
				callback.onMapReady(map);
				showMarkers();
			}
		});
	}

	private void showMarkers() {
		if (text == null) {
			return;
		}
		StringBuilder lines = new StringBuilder();
		for (Marker marker : map.getMarkers()) {
			LatLng position = marker.getPosition();
			lines.append(marker.getTitle()).append(" - ").append(marker.getSnippet());
			if (position != null) {
				lines.append(" (").append(position.latitude).append(", ").append(position.longitude).append(")");
			}
			lines.append('\n');
		}
		text.setText(lines);
	}
}
