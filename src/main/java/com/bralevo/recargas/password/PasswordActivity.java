package com.bralevo.recargas.password;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.bralevo.recargas.R;
import com.bralevo.recargas.utilities.AlertDialogManager;

/**
 * Pantalla de cambio de contraseña: clave actual, clave nueva y su repetición. La validación y la
 * petición las hace PasswordHandler.
 */
public class PasswordActivity extends Activity {

    public Context context = this;
    public EditText txtClaveActual, txtClaveNueva, txtClaveNueva2;
    public Button btnCambiar;

    private PasswordHandler objPasswordHandler;
    private AlertDialogManager objAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        load();
    }

    /**
     * Carga los controles y asigna el manejador al botón cambiar.
     */
    private void load() {
        objAlert           = new AlertDialogManager();
        txtClaveActual     = (EditText) findViewById(R.id.txtClaveActual);
        txtClaveNueva      = (EditText) findViewById(R.id.txtClaveNueva);
        txtClaveNueva2     = (EditText) findViewById(R.id.txtClaveNueva2);
        btnCambiar         = (Button) findViewById(R.id.btnCambiarClave);

        objPasswordHandler = new PasswordHandler(this);
        btnCambiar.setOnClickListener(objPasswordHandler);
    }

    /**
     * Muestra un mensaje de progreso con el título y el contenido indicados.
     *
     * @param inTitle (String) Título para el popup.
     * @param inContent (String) Contenido para el popup.
     */
    public void showMessageProgress(String inTitle, String inContent) {
        objAlert.showMessageProgress(this, inTitle, inContent);
    }

    /**
     * Muestra un dialog con un mensaje de alerta, advertencia o resultado.
     *
     * @param inTitle (String) Título para el dialog.
     * @param inContent (String) Mensaje a mostrar en el contenido.
     */
    public void showMessagePopup(String inTitle, String inContent) {
        objAlert.showAlertDialog(this, inTitle, inContent);
    }

    public void miss() {
        objAlert.miss();
    }
}
