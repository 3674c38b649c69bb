/*
 * Screen for querying a withdrawal note. init binds the inputs and buttons and registers one
 * NotaRetiroHandler as the click listener for both buttons and as the operator spinner's selection
 * listener. It then fills the spinner with the suppliers of type "OR" from LoginADT.vcSuppliers
 * and shows the available balance in the action bar. Views and dialog helpers are public so that
 * the handler can read the fields and show progress, alerts and dismissals through this activity.
 */
package com.bralevo.recargas.NotaRetiro;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.bralevo.recargas.R;
import com.bralevo.recargas.login.LoginADT;
import com.bralevo.recargas.recargas.CustomSpinnerAdapter;
import com.bralevo.recargas.suppliers.ListSuppliers;
import com.bralevo.recargas.utilities.AlertDialogManager;
import com.bralevo.recargas.utilities.GeneralMetodos;

import java.util.ArrayList;
import java.util.List;

public class NotaRetiroActivity extends AppCompatActivity {

    public CustomSpinnerAdapter adapterOperadores;
    public Spinner spOperadores;
    public Button btnLimpiar;
    public Button btnConsultar;
    public EditText edtCodigoUsuario;
    public EditText edtDocumento;

    public EditText edtNumeroOrden;
    public EditText edtClaveOrden;

    public GridLayout gridLayout;

    private NotaRetiroHandler objNotaRetiroHandler;
    private AlertDialogManager objAlert;

    public Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nota_retiro);
        init();
    }

    /**
     * The handler and the alert manager are created first because the listeners and dialog helpers
     * below use them.
     */
    private void init() {

        objNotaRetiroHandler = new NotaRetiroHandler(this);
        objAlert = new AlertDialogManager();

        spOperadores = findViewById(R.id.spOperadores);

        edtCodigoUsuario = findViewById(R.id.edtCodigoUsuario);
        edtDocumento = findViewById(R.id.edtDocumentoIdentidad);
        edtNumeroOrden = findViewById(R.id.edtNumeroOrden);
        edtClaveOrden = findViewById(R.id.edtClaveOrden);

        btnLimpiar = findViewById(R.id.btnLimpiar);
        btnLimpiar.setOnClickListener(objNotaRetiroHandler);

        btnConsultar = findViewById(R.id.btnConsultar);
        btnConsultar.setOnClickListener(objNotaRetiroHandler);

        gridLayout = findViewById(R.id.gLBtnVoloresDefault);

        spOperadores.setOnItemSelectedListener(objNotaRetiroHandler);

        cargarOperadores();

        this.actualizarActionBar();
    }

    public void actualizarActionBar(){
        // Reads LoginADT.dbSaldoDisponible each time it runs, so calling it again shows the
        // balance as it stands then.
        getSupportActionBar().setCustomView(GeneralMetodos.CustomActionBar(this, R.drawable.icon_notas_retiro, LoginADT.dbSaldoDisponible));
    }

    /**
     * The spinner is enabled only with more than one operator. With one it stays fixed on that
     * entry, and with none it is empty and disabled. An exception leaves the spinner without a new
     * adapter.
     */
    public void cargarOperadores() {
        try {
            List<ListSuppliers> lstOperadores = obtenerOperadores();
            adapterOperadores = new CustomSpinnerAdapter(this, android.R.layout.expandable_list_content, lstOperadores);
            spOperadores.setAdapter(adapterOperadores);

            int sizeList = lstOperadores.size();
            spOperadores.setEnabled((sizeList > 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The constant goes first in equals, so a supplier with a null type is skipped instead of
     * throwing. If vcSuppliers is null, the exception is caught and an empty list comes back.
     */
    private ArrayList<ListSuppliers> obtenerOperadores() {

        ArrayList<ListSuppliers> lstOperadores = new ArrayList<>();
        try {
            for (LoginADT itemSuppliers : LoginADT.vcSuppliers) {
                if ("OR".equals(itemSuppliers.getSbTipoSuppliers())) {
                    lstOperadores.add(setDataItemLogin(itemSuppliers));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lstOperadores;
    }

    /**
     * The numeric supplier code is turned into text with String.valueOf, giving the values image,
     * code, name and type in that order.
     */
    public ListSuppliers setDataItemLogin(LoginADT itemSuppliers) {
        return new ListSuppliers(itemSuppliers.getImagenProveedor(),
                String.valueOf(itemSuppliers.getCodigoProveedor()),
                itemSuppliers.getNombreProveedor(),
                itemSuppliers.getSbTipoSuppliers());
    }

    /**
     * These three helpers delegate to the AlertDialogManager made in init, so they only work after
     * init has run.
     */
    public void showMessageProgress(String title, String message){
        objAlert.showMessageProgress(this, title, message);
    }
    public void showMessagePopup(String title, String message){
        objAlert.showAlertDialog(this, title, message);
    }
    public void miss(){
        objAlert.miss();
    }

}
