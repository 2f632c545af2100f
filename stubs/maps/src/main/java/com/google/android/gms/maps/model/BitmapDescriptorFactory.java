/*
 * Stand-in for the Google Maps SDK (play-services-maps), which no registry here serves. It holds
 * only what MapaActivity and MeuMapaActivity use; no map is drawn.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
