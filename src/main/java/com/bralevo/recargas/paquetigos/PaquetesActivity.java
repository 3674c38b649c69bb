/*
 * Package sale screen: a type spinner (national or international), a country spinner, an operator
 * spinner built from LoginADT data, a phone field and a read-only amount field. PaquetesHandler
 * receives every click and selection. The operator list is filtered by two LoginADT statics, the
 * selected type and the selected country, which load resets to "Paquetes" and "-1" before the
 * first build. The chosen package arrives through the static sbTexto, sbValor and sbCodigoPaquete,
 * filled by ModalPaquetesActivity, and onResume copies them into the package button and the amount
 * field.
 */
package com.bralevo.recargas.paquetigos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bralevo.recargas.R;
import com.bralevo.recargas.login.LoginADT;
import com.bralevo.recargas.recargas.CustomSpinnerAdapter;
import com.bralevo.recargas.recargas.PaisesDTO;
import com.bralevo.recargas.suppliers.ListSuppliers;
import com.bralevo.recargas.utilities.AlertDialogManager;
import com.bralevo.recargas.utilities.GeneralMetodos;

import java.util.ArrayList;
import java.util.List;

public class PaquetesActivity extends AppCompatActivity {

    /**
     * Static, so any instance or class that writes them changes what this screen shows on its next
     * onResume.
     */
    public static  String sbTexto;
    public static String sbValor;
    public static String sbCodigoPaquete;


    public ArrayList<ListSuppliers> lstItems;
    public Context context = this;


    public CustomSpinnerAdapter adapterOperadores;
    public CustomSpinnerAdapter adapterPaises;
    public CustomSpinnerAdapter adapterHome;

    public Spinner spTipoPaquete;
    public Spinner spOperadores;
    public Spinner spPaises;
    public EditText edtNumero;
    public EditText edtSaldo;
    public Button btnRecargar;
    public Button btnLimpiar;
    public Button btnPaquetes;
    private AlertDialogManager objAlert;
    private PaquetesHandler objHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paquetes);
        load();

    }

    @Override
    protected void onResume() {
        super.onResume();
        String txtPaquetes = "Paquetes";
        String txtValor = "Ej.$100";

        // A null selection falls back to the placeholder label and sample amount.
        if(sbTexto!=null){
            txtPaquetes = sbTexto;
        }

        if(sbValor!=null){
            txtValor = sbValor;
        }


        btnPaquetes.setText(txtPaquetes);

        edtSaldo.setText(txtValor);

    }



    private void load(){
        objHandler = new PaquetesHandler(this);
        objAlert = new AlertDialogManager();
        // Clears any earlier pick so a new screen starts with no package; sbValor is set to the
        // same text onResume uses as its placeholder.
        this.sbTexto = null;
        this.sbValor = "Ej.$100";
        this.sbCodigoPaquete = null;
        // These must be set before loadList below, since obtenerItems filters on them: type
        // "Paquetes" and country "-1" list every national group.
        LoginADT.sbTipoSelectedPaquetes = "Paquetes";
        LoginADT.sbPaisSelected = "-1";

        spTipoPaquete = (Spinner)findViewById(R.id.spTipoPaquete);
        spOperadores = (Spinner)findViewById(R.id.spOperadores);
        spPaises = (Spinner)findViewById(R.id.spPaises);
        edtNumero = (EditText)findViewById(R.id.edtNumero);

        edtSaldo = (EditText)findViewById(R.id.edtSaldo);

        // The amount is not typed; it only shows the price of the selected package.
        edtSaldo.setEnabled(false);

        btnRecargar = (Button)findViewById(R.id.btnRecargar);
        btnRecargar.setOnClickListener(objHandler);

        btnLimpiar = (Button)findViewById(R.id.btnLimpiar);
        btnLimpiar.setOnClickListener(objHandler);

        btnPaquetes = (Button)findViewById(R.id.btnPaquetes);
        btnPaquetes.setOnClickListener(objHandler);

        List<ListSuppliers> lstTipo = new ArrayList<>();

        // The footer of each type entry, "Paquetes" or "PI", is the same string obtenerItems
        // compares with each group's type.
        lstTipo.add(new ListSuppliers("-1", "1", getString(R.string.st_paquetes),"Paquetes"));
        boolean existenPaisesPI = existenPaisesPI();


        // With no "PI" country the spinner holds only the national entry, so it is disabled.
        spTipoPaquete.setEnabled(existenPaisesPI);

        if(existenPaisesPI){
            lstTipo.add(new ListSuppliers("-1","2",getString(R.string.st_paquetes_internacionales),"PI"));
        }

        CustomSpinnerAdapter dataAdapter = new CustomSpinnerAdapter(this, android.R.layout.simple_spinner_item, lstTipo);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spTipoPaquete.setAdapter(dataAdapter);
        spTipoPaquete.setOnItemSelectedListener(objHandler);

        ArrayList<ListSuppliers> itemsPaises = obtenerPaises();
        // Built here but not attached; at start the country spinner shows only adapterHome.
        adapterPaises = new CustomSpinnerAdapter(this,
                android.R.layout.expandable_list_content, itemsPaises);
        ArrayList<ListSuppliers> lstItemsHome = new ArrayList<>();

        lstItemsHome.add(new ListSuppliers("drawable/icon_location","1",getString(R.string.pais_defecto),"R"));
        adapterHome  = new CustomSpinnerAdapter(this,android.R.layout.expandable_list_content, lstItemsHome);

        // A single default-country entry, with the spinner disabled so it cannot be changed.
        spPaises.setAdapter(adapterHome);
        spPaises.setEnabled(false);
        spPaises.setOnItemSelectedListener(objHandler);

        spOperadores.setOnItemSelectedListener(objHandler);

        loadList();

        actuaizarActionBar();
    }

    public void actuaizarActionBar(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(GeneralMetodos.CustomActionBar(this, R.drawable.play11,LoginADT.dbSaldoDisponible));


    }

    /**
     * Not the platform method of the same name: it only copies the TEXTO, VALOR and ID extras into
     * the static fields, which is why calling it on a new instance still works.
     */
    public void startActivityForResult(Intent data){
        this.sbTexto = data.getStringExtra("TEXTO");
        this.sbValor = data.getStringExtra("VALOR");
        this.sbCodigoPaquete = data.getStringExtra("ID");
    }

    /**
     * Rebuilds the operator adapter from the current LoginADT filters; an exception is only
     * printed, leaving the previous adapter in place.
     */
    public void loadList(){
        try {
            List<ListSuppliers> lstItemsCreditos = obtenerItems();
            adapterOperadores = new CustomSpinnerAdapter(
                    this,
                    android.R.layout.expandable_list_content, lstItemsCreditos);

            spOperadores.setAdapter(adapterOperadores);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Keeps a group when its type equals sbTipoSelectedPaquetes and either the country is "-1" or
     * the group's country code matches. For example, type "PI" with country "57" keeps only
     * international groups whose country code is "57". Any exception, such as a null
     * vcGrupoOperadores, returns null.
     */
    private ArrayList<ListSuppliers> obtenerItems() {

        try {
            lstItems = new ArrayList<>();

            for (int i = 0; i < LoginADT.vcGrupoOperadores.size(); i++) {
                LoginADT itemSuppliers = LoginADT.vcGrupoOperadores.elementAt(i);

                if(LoginADT.sbTipoSelectedPaquetes.equals(itemSuppliers.getTipoGrupoOperador())){
                    if(LoginADT.sbPaisSelected.equals("-1")){

                        setDataItemLogin(itemSuppliers);
                    }else if(LoginADT.sbPaisSelected.equals(itemSuppliers.getSbCodPais())){
                        setDataItemLogin(itemSuppliers);

                    }
                }
            }
            return lstItems;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The provider code becomes the footer and the group code the item code, so the handler can
     * read both from the selected item.
     */
    public void setDataItemLogin(LoginADT itemSuppliers){
        String sbHeader = itemSuppliers.getNombreGrupoOperador();
        String sbFooter = itemSuppliers.getCodigoProveedor()+"";

        String sbImagen = itemSuppliers.getImagenProveedor();
        int nuCodigo = itemSuppliers.getCodigoGrupoOperador();
        lstItems.add(new ListSuppliers(sbImagen,String.valueOf(nuCodigo), sbHeader, sbFooter));
    }


    /**
     * Only "PI" countries are listed. Each entry's code is its index in vcPaises, not its index in
     * this list. For [A(PI), B(R), C(PI, "57")] the result is [C with code "2", A with code "0"].
     * An exception returns whatever was collected so far.
     */
    private ArrayList<ListSuppliers> obtenerPaises()  {

        ArrayList<ListSuppliers> itemsPaises = new ArrayList<>();

        try{
            for (int i = 0; i < LoginADT.vcPaises.size(); i++) {
                PaisesDTO itemPaises = LoginADT.vcPaises.elementAt(i);
                if("PI".equals(itemPaises.getTipo())){
                    ListSuppliers listSupplier = new ListSuppliers(itemPaises.getImagen(),String.valueOf(i),itemPaises.getNombre(),itemPaises.getCodigo());
                    // Country code "57" is always moved to the front, whatever its position in
                    // vcPaises.
                    if("57".equals(itemPaises.getCodigo())){
                        itemsPaises.add(0,listSupplier);
                    }else {
                        itemsPaises.add(listSupplier);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return itemsPaises;
    }


    /**
     * A null vcPaises throws inside the loop, is caught, and counts as no international countries.
     */
    private boolean existenPaisesPI(){
        try{
            for(PaisesDTO dto : LoginADT.vcPaises){
                if("PI".equals(dto.getTipo()))
                    return true;
            }
        }catch (Exception e){e.printStackTrace();}
        return false;
    }




    /**
     * These three delegate to objAlert, which load creates, so they need onCreate to have run.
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
