/*
 * Stand-in for the Google Maps SDK (play-services-maps), which no registry here serves. It holds
 * only what MapaActivity and MeuMapaActivity use; no map is drawn.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers, circles and the last camera move that the screens set, so that they can be
 * read back. Each SupportMapFragment owns one GoogleMap and hands the same one to every callback.
 */
public final class GoogleMap {

	private final List<Marker> markers = new ArrayList<>();
	private final List<CircleOptions> circles = new ArrayList<>();
	private CameraUpdate cameraUpdate;

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void addCircle(CircleOptions options) {
		circles.add(options);
	}

	public void animateCamera(CameraUpdate update) {
		cameraUpdate = update;
	}

	/**
	 * The move is taken at once, so durationMs has no effect.
	 */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		cameraUpdate = update;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public List<CircleOptions> getCircles() {
		return circles;
	}

	/**
	 * The last camera move, or null when none was made.
	 */
	public CameraUpdate getCameraUpdate() {
		return cameraUpdate;
	}

	/**
	 * Type of animateCamera's third argument. The screens pass null, so it has no methods here.
	 */
	public interface CancelableCallback {
	}
}
