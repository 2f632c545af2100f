/*
 * Stand-in for the Google Maps SDK (play-services-maps), which no registry here serves. It holds
 * only what MapaActivity and MeuMapaActivity use; no map is drawn.
 */
package com.google.android.gms.maps.model;

/**
 * Made by BitmapDescriptorFactory; records the drawable resource id of the marker icon.
 */
public final class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
