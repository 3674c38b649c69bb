/*
 * Builds a one-column list of paired Bluetooth devices in onCreate. cargarDispositivos fills two
 * parallel lists with names and addresses, and onCreate joins them row by row into the adapter. A
 * tap in onItemClick uses the row position to index both lists, saves the chosen pair and closes
 * the screen.
 */
package com.bralevo.recargas.admin;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bralevo.recargas.R;

import java.util.ArrayList;
import java.util.Set;

/**
 * Lista los dispositivos Bluetooth vinculados. Al elegir uno guarda su nombre y su dirección en
 * las preferencias "Shared" ("namePrinter", "deviceAddress"), que AdministracionActivity lee en
 * onResume, y cierra la pantalla.
 */
public class DeviceListActivity extends Activity implements AdapterView.OnItemClickListener {

    private ListView lvDispositivos;
    /**
     * Kept in step with vcDirecciones, because the same index names one device in both lists and
     * matches the list row position.
     */
    private final ArrayList<String> vcNombres = new ArrayList<String>();
    private final ArrayList<String> vcDirecciones = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);

        lvDispositivos = (ListView) findViewById(R.id.lvDispositivos);
        // Must run before the rows are built, since the loop below reads the lists this call
        // fills.
        cargarDispositivos();

        ArrayList<String> vcFilas = new ArrayList<String>();
        for (int i = 0; i < vcNombres.size(); i++) {
            // Each row is the name over the address; a device without a name shows an empty first
            // line and then the address.
            vcFilas.add(vcNombres.get(i) + "\n" + vcDirecciones.get(i));
        }
        lvDispositivos.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, vcFilas));
        lvDispositivos.setOnItemClickListener(this);
    }

    /**
     * Lee los dispositivos vinculados. Sin adaptador Bluetooth o sin permiso la lista queda vacía.
     */
    private void cargarDispositivos() {
        try {
            BluetoothAdapter objAdapter = BluetoothAdapter.getDefaultAdapter();
            if (objAdapter == null) {
                return;
            }
            Set<BluetoothDevice> objDispositivos = objAdapter.getBondedDevices();
            if (objDispositivos == null) {
                return;
            }
            for (BluetoothDevice objDevice : objDispositivos) {
                String sbNombre = objDevice.getName();
                // A missing name is stored as "" so the name list never holds null.
                vcNombres.add(sbNombre != null ? sbNombre : "");
                vcDirecciones.add(objDevice.getAddress());
            }
        } catch (SecurityException ex) {
            // The exception is only printed, so the screen still opens and shows whatever was
            // loaded before it.
            ex.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SharedPreferences objPreferencias = getSharedPreferences("Shared", MODE_PRIVATE);
        // apply writes in the background, and finish runs right after, returning to the screen
        // that opened this one.
        objPreferencias.edit()
                .putString("namePrinter", vcNombres.get(position))
                .putString("deviceAddress", vcDirecciones.get(position))
                .apply();
        finish();
    }
}
