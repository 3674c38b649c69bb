/*
 * Keeps the device's latest coordinates as strings in the static fields Constante.LATITUD and
 * Constante.LONGITUD. onCreate marks the service running, gets the LocationManager and registers
 * this object as listener for GPS, then network. Each provider's last known fix is applied at
 * once, so coordinates can be set before any update arrives. Every fix from either provider
 * overwrites both fields, so the latest to arrive wins. onDestroy unregisters the listener and
 * clears the running flag; onBind returns null, so the service can only be started, not bound.
 */
package com.bralevo.recargas.utilities;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

/**
 * Servicio que escucha la ubicación (GPS y red) y mantiene Constante.LATITUD y LONGITUD, que se
 * envían en las ventas. Constante.SERVICE_GPS_TRACKER_IS_RUNNING indica si está en marcha.
 */
public class GpsTracker extends Service implements LocationListener {

    /**
     * Both thresholds go into every provider registration: one minute and 10 metres.
     */
    private static final long MIN_TIEMPO_ACTUALIZACION = 60000;   // milisegundos
    private static final float MIN_DISTANCIA_ACTUALIZACION = 10;  // metros

    private LocationManager objLocationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // The flag is set before the null check, so it reads true even when no LocationManager
        // exists and nothing gets registered.
        Constante.SERVICE_GPS_TRACKER_IS_RUNNING = true;
        objLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (objLocationManager == null) {
            return;
        }
        // Each provider is registered in its own try, so a refused or missing GPS provider does
        // not stop the network registration.
        solicitarActualizaciones(LocationManager.GPS_PROVIDER);
        solicitarActualizaciones(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Pide actualizaciones al proveedor indicado y toma su última ubicación conocida. Sin permiso
     * o sin el proveedor solo se registra el error.
     */
    private void solicitarActualizaciones(String sbProveedor) {
        try {
            objLocationManager.requestLocationUpdates(sbProveedor, MIN_TIEMPO_ACTUALIZACION, MIN_DISTANCIA_ACTUALIZACION, this);
            // A cached fix goes through the same listener method, so both sources set the fields
            // the same way.
            Location objUltima = objLocationManager.getLastKnownLocation(sbProveedor);
            if (objUltima != null) {
                onLocationChanged(objUltima);
            }
        } catch (SecurityException | IllegalArgumentException ex) {
            Log.e("GpsTracker", sbProveedor + ": " + ex.getMessage());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // String.valueOf on the double gives text such as "18.5" for 18.5.
        Constante.LATITUD = String.valueOf(location.getLatitude());
        Constante.LONGITUD = String.valueOf(location.getLongitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        try {
            if (objLocationManager != null) {
                // The null check covers the case where onCreate returned early.
                objLocationManager.removeUpdates(this);
            }
        } catch (SecurityException ex) {
            Log.e("GpsTracker", ex.getMessage());
        }
        // Cleared even when removeUpdates threw, because the exception is caught above.
        Constante.SERVICE_GPS_TRACKER_IS_RUNNING = false;
        super.onDestroy();
    }
}
