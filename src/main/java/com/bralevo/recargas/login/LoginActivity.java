package com.bralevo.recargas.login;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralevo.recargas.R;
import com.bralevo.recargas.utilities.AlertDialogManager;

/**
 * Pantalla de ingreso: usuario, clave, acceso a la configuración y versión de la aplicación.
 * La lógica la lleva LoginHandler.
 */
public class LoginActivity extends AppCompatActivity {

    public Context context;
    public EditText txtUsuario, txtClave;
    public Button btnIngresar;
    public TextView opcConfigApp, txtVersionApp;

    private LoginHandler objLoginHandler;
    private AlertDialogManager objAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        load();
    }

    /**
     * Carga los controles y el manejador. El contexto se asigna antes de crear el manejador,
     * porque su constructor ya muestra diálogos con él.
     */
    private void load() {
        objAlert      = new AlertDialogManager();
        txtUsuario    = (EditText) findViewById(R.id.txtUsuario);
        txtClave      = (EditText) findViewById(R.id.txtClave);
        btnIngresar   = (Button) findViewById(R.id.btnIngresar);
        opcConfigApp  = (TextView) findViewById(R.id.opcConfigApp);
        txtVersionApp = (TextView) findViewById(R.id.txtVersionApp);

        context = this;
        objLoginHandler = new LoginHandler(this);
        objLoginHandler.init();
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
