/*
 * Handles clicks for LoginAdminActivity: onClick dispatches by view id, and ingresarConfiguracion
 * rejects an empty key, clears the field, then compares the key with
 * SessionManager.getDataAdmin(). A match starts AdministracionActivity. A mismatch or an empty
 * field shows a long Toast instead.
 */
package com.bralevo.recargas.login_admin;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.bralevo.recargas.R;
import com.bralevo.recargas.admin.AdministracionActivity;
import com.bralevo.recargas.session.SessionManager;

public class LoginAdminHandler implements View.OnClickListener{

    private LoginAdminActivity objLoginAdminActivity;
    /**
     * Built once from the application context rather than the activity itself.
     */
    private SessionManager objSession;
    
    public LoginAdminHandler(LoginAdminActivity objLoginActivity) {
        this.objLoginAdminActivity = objLoginActivity;
        //-- Ejecutamos clase SessionManager
        objSession = new SessionManager(objLoginAdminActivity.getApplicationContext());
    }
    
    @Override
    public void onClick(View v) {
        try {
	        // Only btnIngresarAdmin is handled; a click from any other view id does nothing.
	        switch (v.getId()) {
		        case R.id.btnIngresarAdmin:
	                ingresarConfiguracion();
	            break;
	        }
        } catch (Exception ex) {}
    }

    private void ingresarConfiguracion() {
        try {
	        //------------------------------------------------------------------
	        //-- Validacion de Clave Admin
	        //------------------------------------------------------------------
	        String sbMensaje = objLoginAdminActivity.getString(R.string.complete_fields);
	        boolean blSubmit = true;
	        
	        //-- Clave obligatoria
	        String sbClave = objLoginAdminActivity.txtClaveAdmin.getText().toString();
	        // Only the exact empty string counts as missing; a key of spaces alone passes and goes
	        // on to the comparison.
	        if (sbClave.equals("")) {
	            sbMensaje += "\n- " + objLoginAdminActivity.getString(R.string.name_pass);
	            blSubmit = false;
	        }
	        if (blSubmit) {
	            // Cleared after sbClave has been read, so the comparison still uses the typed text
	            // while the field is left empty for the next attempt, match or not.
	            objLoginAdminActivity.txtClaveAdmin.setText("");
	            
	            if (objSession.getDataAdmin().equals(sbClave)) {
	            	Intent objIntent = new Intent(objLoginAdminActivity, AdministracionActivity.class);
	            	objLoginAdminActivity.startActivity(objIntent);
	            } else {
	            Toast.makeText(objLoginAdminActivity.getApplicationContext(), 
	                objLoginAdminActivity.getString(R.string.pass_invalid), Toast.LENGTH_LONG).show();
	            }
	        } else {
                Toast.makeText(objLoginAdminActivity.getApplicationContext(), sbMensaje, Toast.LENGTH_LONG).show();
	        }
        } catch (Exception ex) {}
    }
}
