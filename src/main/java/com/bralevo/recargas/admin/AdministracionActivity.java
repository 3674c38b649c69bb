package com.bralevo.recargas.admin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.bralevo.recargas.R;
import com.bralevo.recargas.utilities.AlertDialogManager;

public class AdministracionActivity extends Activity {
    public EditText txtIp,txtPuerto, txtNameImpresora, txtMacImpresora;
    public Button btnGuardar;
    private AdministracionHandler objAdminHandler;

    /**
     * Method: onCreate
     * Abstract: Primer metodo en instanciarse. init
     * Params: objeto Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_administracion);
        loadControls();
    }

    /**
     * Method: onResume()
     * Abstract: Metodo que se ejecuta al abrir nuevamente la activity
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(getSharedPreferences("Shared", MODE_PRIVATE) != null){
            SharedPreferences objPreferencias = getSharedPreferences("Shared", MODE_PRIVATE);
            String namePrinter = objPreferencias.getString("namePrinter", "");
            String deviceAddress = objPreferencias.getString("deviceAddress", "");
            txtMacImpresora.setText(deviceAddress);
            txtNameImpresora.setText(namePrinter);
        }

        txtIp.requestFocus();
    }

    /**
     * Method: loadControls();
     * Abstract: Carga y/o inicializa los controles de la activity
     */
    private void loadControls(){
        txtIp=(EditText) findViewById(R.id.txtIp);
        txtPuerto=(EditText) findViewById(R.id.txtPuerto);
        txtNameImpresora=(EditText) findViewById(R.id.txtNameImpresora);
        txtMacImpresora=(EditText) findViewById(R.id.txtMacImpresora);
        btnGuardar=(Button) findViewById(R.id.btnGuardar);

        // Must come after the findViewById calls, because the handler's constructor reads config
        // straight into these EditTexts.
        objAdminHandler = new AdministracionHandler(this,this);
        btnGuardar.setOnClickListener(objAdminHandler);
        txtNameImpresora.setOnFocusChangeListener(objAdminHandler);
        txtMacImpresora.setOnFocusChangeListener(objAdminHandler);

        txtIp.requestFocus();
    }

    /**
     * Method: showMessage
     * Abstract: Muestra una alerta en pantalla
     * Params: sbTittle = String para el tittle,
     *         sbMsg = String para el message
     */
    public void showMessage(String sbTittle, String sbMsg){
        AlertDialogManager objMessage = new AlertDialogManager();
        objMessage.showAlertDialog(this,sbTittle,sbMsg);
    }

    /**
     * Method: alert
     * Abstract: Muestra una alerta en pantalla
     * Params: ctx = Context de la pantalla,
     *         nuMsg = id del string para el message,
     *         listener = DialogInterface.OnClickListener
     *         cancelListener = DialogInterface.OnCancelListener
     */
    public static void alert(Context ctx,
                             int nuMsg, DialogInterface.OnClickListener listener, DialogInterface.OnCancelListener cancelListener) {
        new AlertDialog.Builder(ctx).setTitle(ctx.getString(R.string.app_name))
                .setMessage(ctx.getString(nuMsg))
                .setPositiveButton(ctx.getString(R.string.aceptar_btn), listener)
                .setOnCancelListener(cancelListener)
                .show();
    }
}
