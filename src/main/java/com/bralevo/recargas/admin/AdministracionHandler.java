/*
 * Handles the administration screen: it loads the saved server and printer settings into the
 * activity's fields, validates them and saves them. It also opens the device list when the
 * printer-name field gains focus. The constructor reads the configuration right away, so it must
 * be created after the activity has found its views. AdministracionActivity.loadControls does
 * this. That activity's onResume then replaces the printer name and MAC with the values from the
 * "Shared" preferences, or with "" when they are absent. A successful save shows a confirmation
 * and then starts LoginActivity.
 */
package com.bralevo.recargas.admin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bralevo.recargas.R;
import com.bralevo.recargas.login.LoginActivity;
import com.bralevo.recargas.session.SessionManager;

import org.json.JSONObject;

public class AdministracionHandler extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private AdministracionActivity objAdministracionActivity;
    private String sbIp, sbPuerto, sbMacIcmpresora, sbNameImpresora;
    private Context context;
    private SessionManager objSession;

    /**
     * Constructor: inicializa los objetos y carga la configuracion guardada
     */
    public AdministracionHandler(AdministracionActivity objAdministracionActivity, Context context){
        this.context = context;
        this.objAdministracionActivity = objAdministracionActivity;
        objSession = new SessionManager(this.objAdministracionActivity.getApplicationContext());
        readConfig();
    }

    /**
     * Method: onClick
     * Abstract: Guarda la configuracion al presionar el boton guardar
     */
    @Override
    public void onClick(View view){
        // Only the Save button is handled. Any exception thrown while saving is caught and
        // ignored, so no message appears.
        try{
            switch (view.getId()){
                case R.id.btnGuardar:
                    saveConfig();
                    break;
            }
        }catch (Exception ex){

        }
    }

    /**
     * Method: onResume()
     * Abstract: Metodo que se ejecuta al abrir nuevamente la activity
     */
    @Override
    protected void onResume() {
        super.onResume();

        objAdministracionActivity.txtIp.requestFocus();
    }

    /**
     * Method: readConfig()
     * Abstract: Lee los valores de configuracion de la sesion
     */
    private void readConfig(){
        try{
            // Each getString throws if its key is missing, and the catch then skips the remaining
            // fields. If PUERTO is absent, the IP is filled in but the port, MAC and name are not.
            JSONObject obJson = objSession.getDataConfig();
            objAdministracionActivity.txtIp.setText(obJson.getString(SessionManager.IP));
            objAdministracionActivity.txtPuerto.setText(obJson.getString(SessionManager.PUERTO));
            objAdministracionActivity.txtMacImpresora.setText(obJson.getString(SessionManager.MAC_PRINTER));
            objAdministracionActivity.txtNameImpresora.setText(obJson.getString(SessionManager.NAME_PRINTER));
        }catch (Exception en){

        }
    }

    /**
     * Method: saveConfig()
     * Abstract: Guarda los valores de configuracion en la sesion
     */
    private void saveConfig(){
        try {
            boolean blSubmit = true;
            String sbMensaje = objAdministracionActivity.getString(R.string.complete_fields);
            sbIp = objAdministracionActivity.txtIp.getText().toString();
            sbPuerto = objAdministracionActivity.txtPuerto.getText().toString();
            sbMacIcmpresora = objAdministracionActivity.txtMacImpresora.getText().toString();
            sbNameImpresora = objAdministracionActivity.txtNameImpresora.getText().toString();

            // Only the IP and port are required; the printer MAC and name may be saved empty. If
            // both are empty, the toast shows complete_fields followed by "\n- " and name_ip, then
            // "\n- " and name_port.
            if (sbIp.equals("")) {
                sbMensaje = sbMensaje + "\n- " + objAdministracionActivity.getString(R.string.name_ip);
                blSubmit = false;
            }

            if (sbPuerto.equals("")) {
                sbMensaje = sbMensaje + "\n- " + objAdministracionActivity.getString(R.string.name_port);
                blSubmit = false;
            }

            if (blSubmit) {
                objSession.setDataConfig(sbIp, sbPuerto, sbMacIcmpresora, sbNameImpresora);
                // Pressing Accept or cancelling the dialog does the same thing: the dialog is
                // dismissed and LoginActivity is opened.
                AdministracionActivity.alert(objAdministracionActivity, R.string.proceso_exitoso, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent i = new Intent(objAdministracionActivity, LoginActivity.class);
                        objAdministracionActivity.startActivity(i);
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        Intent i = new Intent(objAdministracionActivity, LoginActivity.class);
                        objAdministracionActivity.startActivity(i);
                    }
                });
            } else {
                Toast.makeText(objAdministracionActivity.getApplicationContext(), sbMensaje, Toast.LENGTH_LONG).show();
            }
        }catch (Exception en){

        }

    }

    /**
     * Method: onFocusChange()
     * Abstract: Abre la lista de dispositivos cuando el campo de la impresora recibe el foco
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        try {
            // View.findViewById returns the view itself when its id matches and otherwise searches
            // its children. The device list therefore opens only from the printer-name field, and
            // only when it gains focus. On the MAC field the lookup gives null and the catch block
            // runs.
            if (view.findViewById(R.id.txtNameImpresora).isFocused()) {
                Intent iList = new Intent(context, DeviceListActivity.class);
                objAdministracionActivity.startActivity(iList);
            }
        } catch (Exception e) {
            System.out.println("Error");
        }
    }
}
