/*
 * Stand-in for the Google Maps SDK (play-services-maps), which no registry here serves. It holds
 * only what MapaActivity and MeuMapaActivity use; no map is drawn.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A camera move made by CameraUpdateFactory: the point to centre on and the zoom level.
 */
public final class CameraUpdate {

	private final LatLng target;
	private final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public LatLng getTarget() {
		return target;
	}

	public float getZoom() {
		return zoom;
	}
}
