/*
 * Shows the admin key screen and passes the button's clicks to a LoginAdminHandler, which reads
 * txtClaveAdmin directly. That is why the field is public.
 */
package com.bralevo.recargas.login_admin;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.bralevo.recargas.R;

public class LoginAdminActivity extends Activity {
    
    private LoginAdminHandler objLoginAdminHandler;

    public EditText txtClaveAdmin;
    public Button btnAdmin;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_admin);
        
        loadControls();
    }

    private void loadControls() {
        //Instaciar nuestra clase LoginAdminHandler
        objLoginAdminHandler = new LoginAdminHandler(this);
        //--Cargar controles y activarlos al clic--//
        txtClaveAdmin = (EditText) findViewById(R.id.txtClaveAdmin); 
        btnAdmin = (Button) findViewById(R.id.btnIngresarAdmin);
        // The handler is created before txtClaveAdmin is looked up, which works because it reads
        // that field only when a click arrives.
        btnAdmin.setOnClickListener(objLoginAdminHandler);
    }
}
