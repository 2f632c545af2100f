/*
 * Keeps one shared holder for the device's latest coordinates, fed by the fused location provider.
 * startLocationUpdates registers a callback for high-accuracy fixes every 5 seconds, 1 second at
 * the fastest. getLastLocation asks once for the cached fix, and both paths write through
 * onLocationChanged. The getters and getAddress read the stored latitude and longitude, which stay
 * 0, with the gps text empty, until a fix arrives. DestroyLocation removes the callback registered
 * by startLocationUpdates.
 */
package br.com.melrotra.sacdroid;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;
import java.util.Locale;

public class LocationSingleton {
    
	private static LocationSingleton instance = null;

	private Context myContext;
	
	private LocationCallback mCallback;
	private LocationRequest mLocationRequest;
	
	private long UPDATE_INTERVAL = 5 * 1000;  /* 5 secs */
	private long FASTEST_INTERVAL = 1 * 1000; /* 1 sec */
	private String gps = "";
	private double latitude = 0;
	private double longitude = 0;

	private LocationSingleton(Context context) {
		myContext = context;
	}
       
    /**
     * Only the first call's context is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static LocationSingleton getInstance(Context context) { 
    	if (instance == null) { 
    		instance = new LocationSingleton(context); 
    	}
    	
    	return instance; 
    }
    
	protected void startLocationUpdates() {
		try {
		    mLocationRequest = new LocationRequest();
		    mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		    mLocationRequest.setInterval(UPDATE_INTERVAL);
		    mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
		    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
		    builder.addLocationRequest(mLocationRequest);
		    LocationSettingsRequest locationSettingsRequest = builder.build();

		    
		    SettingsClient settingsClient = LocationServices.getSettingsClient(myContext);
		    settingsClient.checkLocationSettings(locationSettingsRequest);
	         
			// Each batch of results is reduced to its last location before being stored.
			mCallback =  new LocationCallback() {
			    @Override
			    public void onLocationResult(LocationResult locationResult) {
			        onLocationChanged(locationResult.getLastLocation());
			    }
			};
			    
			// Callbacks run on the looper of the thread that calls this method.
			LocationServices.getFusedLocationProviderClient(myContext)
				.requestLocationUpdates(mLocationRequest, mCallback, Looper.myLooper());
		} catch (Exception e) {
			Log.e("MapDemoActivity", "Error trying to start GPS location updates", e);
		}
	}
		
		
	/**
	 * A null location keeps the previous coordinates but still rebuilds the text. For example,
	 * -23.5 and -46.6 give "-23.5,-46.6", and with no fix yet the text is "0.0,0.0".
	 */
	public void onLocationChanged(Location location) {
		
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}		
		
		gps = String.valueOf(latitude) + "," + String.valueOf(longitude);
	}
	
	public void getLastLocation() {
		try {
			// The task completes asynchronously, so the stored coordinates change only after this
			// method has returned; a null result leaves them as they were.
			LocationServices.getFusedLocationProviderClient(myContext).getLastLocation()
				    .addOnSuccessListener(new OnSuccessListener<Location>() {
				        @Override
				        public void onSuccess(Location location) {
				        	if (location != null) {
				        		onLocationChanged(location);
				            }
				        }
				    })
				    .addOnFailureListener(new OnFailureListener() {
				        @Override
				        public void onFailure(Exception e) {
				            Log.d("MapDemoActivity", "Error trying to get last GPS location");
				            e.printStackTrace();
				        }
				    });
		} catch (Exception e) {
			Log.e("MapDemoActivity", "Error trying to get last GPS location", e);
		}
	}
	
    /**
     * Reverse-geocodes the stored coordinates into at most five addresses and returns null when
     * the geocoder throws, so callers must check for null.
     */
    public List<Address> getAddress() {
    	List<Address> values = null;
    	
    	try {
    		Geocoder geocoder = new Geocoder(myContext, Locale.getDefault());
    		values = geocoder.getFromLocation(latitude, longitude, 5);
    	} catch (Exception e) {
    		values = null;
    	}
    	
   		return values;
    }	
	

    public double getLatidude() {
        return this.latitude;
    }
    
    public double getLongitude() {
        return this.longitude;
    }    
    
    public String getGPS() {
        return this.gps;
    }


    /**
     * Relies on startLocationUpdates having run first, so that mCallback refers to the registered
     * callback.
     */
    public void DestroyLocation() {
		try {
			if (LocationServices.getFusedLocationProviderClient(myContext) != null)
				LocationServices.getFusedLocationProviderClient(myContext).removeLocationUpdates(mCallback);
        } catch (Exception e) {
        } 
    	
    }	

}
