/*
 * Builds the top-up screen from data held in static fields of LoginADT: a type spinner, a country
 * spinner, an operator spinner filtered by the selected type and country, and a grid of preset
 * amount buttons. One RecargasHandler receives every button click and spinner selection. init sets
 * the selected type to "R" and the country to "-1" before anything reads them. cargarOperadores is
 * public and reads those selection fields each time it runs, so calling it again rebuilds the
 * operator list and the enabled state of the inputs. Dialogs go through a single
 * AlertDialogManager.
 */
package com.bralevo.recargas.recargas;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.bralevo.recargas.R;
import com.bralevo.recargas.login.LoginADT;
import com.bralevo.recargas.suppliers.ListSuppliers;
import com.bralevo.recargas.suppliers.SuppliersADT;
import com.bralevo.recargas.utilities.AlertDialogManager;
import com.bralevo.recargas.utilities.GeneralMetodos;

import java.util.ArrayList;
import java.util.List;

public class RecargasActivity extends AppCompatActivity {

    /**
     * Single listener shared by the buttons and the three spinners; it receives this activity in
     * its constructor.
     */
    private RecargasHandler objHandler;

    private AlertDialogManager objAlert;

    public Spinner spTipoRecarga;
    public LinearLayout lyContainerNumero, lyContainerDocumento;
    public EditText edtNumero, edtSaldo, edtDocumento;
    public Button btnRecargar, btnLimpiar;
    public GridLayout gridLayout;
    public Spinner spPaises, spOperadores;
    /**
     * adapterPaises holds the international country list and adapterHome the single local entry;
     * only adapterHome is attached in init.
     */
    public CustomSpinnerAdapter adapterOperadores, adapterPaises, adapterHome;

    public Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recargas);
        init();
    }

    private void init(){

        // Created first because the listener registrations below and the generated amount buttons
        // all pass objHandler; registering before this line would pass null.
        objHandler = new RecargasHandler(this);
        objAlert = new AlertDialogManager();
        // These two selections drive obtenerOperadores, so they must be set before
        // cargarOperadores runs at the end of init; a country of "-1" means no country filter.
        LoginADT.sbTipoSelectedRecargas = "R";
        LoginADT.sbPaisSelected = "-1";

        spTipoRecarga = (Spinner) findViewById(R.id.spTipoRecarga);
        spOperadores = (Spinner) findViewById(R.id.spOperadores);
        spPaises = (Spinner) findViewById(R.id.spPaises);
        lyContainerNumero = (LinearLayout) findViewById(R.id.lyContainerNumero);
        lyContainerDocumento = (LinearLayout) findViewById(R.id.lyContainerDocumento);

        edtNumero = (EditText) findViewById(R.id.edtNumero);
        edtSaldo = (EditText) findViewById(R.id.edtSaldo);
        edtDocumento = (EditText) findViewById(R.id.edtDocumento);

        // Des habilito el elemento cuenta con saldo cuando ingreso a pantalla
        edtSaldo.setEnabled(false);
        // The whole parent row of the document field is shown, and the field enabled, only when
        // LoginADT.InstanciaServer equals that exact string; a null value gives false because
        // equals is called on the literal.
        LinearLayout linearLayoutContainer = (LinearLayout)edtDocumento.getParent();
        boolean isInstanciaRedServicios = "INSTANCIA_REDDESERVICIOS".equals(LoginADT.InstanciaServer);
        linearLayoutContainer.setVisibility(isInstanciaRedServicios ? View.VISIBLE : View.GONE);
        edtDocumento.setEnabled(isInstanciaRedServicios);

        btnRecargar = (Button) findViewById(R.id.btnRecargar);
        btnRecargar.setOnClickListener(objHandler);

        btnLimpiar = (Button) findViewById(R.id.btnLimpiar);
        btnLimpiar.setOnClickListener(objHandler);

        // Valores de recargas
        gridLayout = (GridLayout) findViewById(R.id.gLBtnVoloresDefault);
        // Needs gridLayout and objHandler already assigned, since each generated button is added
        // to that grid with that listener.
        PintarValoresRecargas();

        List<ListSuppliers> lstTipo = new ArrayList<>();
        // Plain top-ups are always the first entry; the fourth argument of each entry is the same
        // type code that obtenerOperadores compares with supplier types.
        lstTipo.add(new ListSuppliers("-1", "1", getString(R.string.st_recargas), "R"));

        boolean existenPaisesRI = existenPaisesRI(), existenRecargasEnergia = existenRecargasEnergia();

        // The type spinner is enabled when any type besides "R" is offered: international
        // countries, energy or sports top-ups.
        spTipoRecarga.setEnabled(existenPaisesRI || existenRecargasEnergia || existenRecargasDeportivas());

        if(existenPaisesRI){
            lstTipo.add(new ListSuppliers("-1", "2", getString(R.string.st_recargas_internacionales), "RI"));
        }

        if(existenRecargasEnergia){
            lstTipo.add(new ListSuppliers("-1", "3", getString(R.string.st_recargas_energia), "RS"));
        }

        if(existenRecargasDeportivas()){
            lstTipo.add(new ListSuppliers("-1", "4", getString(R.string.st_recargas_deportivas), "RD"));
        }

        CustomSpinnerAdapter dataAdapter = new CustomSpinnerAdapter(this, android.R.layout.simple_spinner_item, lstTipo);

        // Dropdown caja de tipo de recarga
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTipoRecarga.setAdapter(dataAdapter);
        spTipoRecarga.setOnItemSelectedListener(objHandler);

        ArrayList<ListSuppliers> lstPaises = obtenerPaises() ;
        // Built here but not attached; spPaises starts with adapterHome instead.
        adapterPaises = new CustomSpinnerAdapter(this, android.R.layout.expandable_list_content, lstPaises);

        ArrayList<ListSuppliers> lstPaisesLocales = new ArrayList<>();
        lstPaisesLocales.add(new ListSuppliers("drawable/icon_location", "1", getString(R.string.pais_defecto), "-1"));

        adapterHome = new CustomSpinnerAdapter(this, android.R.layout.expandable_list_content, lstPaisesLocales);

        // Starts with the single local-country entry and disabled, so no international country can
        // be picked until a different adapter is set.
        spPaises.setAdapter(adapterHome);
        spPaises.setEnabled(false);
        spPaises.setOnItemSelectedListener(objHandler);

        spOperadores.setOnItemSelectedListener(objHandler);

        cargarOperadores();

        actualizarActionBar();
    }

    public void actualizarActionBar(){
        // Rebuilds the custom action bar from LoginADT.dbSaldoDisponible; calling it again shows
        // the balance held at that moment.
        getSupportActionBar().setCustomView(GeneralMetodos.CustomActionBar(this, R.drawable.play11, LoginADT.dbSaldoDisponible));
    }

    /**
     * Rebuilds the operator spinner from obtenerOperadores and sets the inputs by list size: with
     * 0 operators the number and document fields are disabled and SuppliersADT is reset; with 1
     * the spinner is disabled but shows that operator; with 2 or more the user can pick. Any
     * exception is printed and leaves the earlier state as it was.
     */
    public void cargarOperadores(){
        try{
            List<ListSuppliers> lstOperadores = obtenerOperadores();

            adapterOperadores = new CustomSpinnerAdapter(this, android.R.layout.expandable_list_content, lstOperadores);

            spOperadores.setAdapter(adapterOperadores);

            int sizeList = lstOperadores.size();

            spOperadores.setEnabled(sizeList > 1);

            edtNumero.setEnabled(sizeList > 0);

            edtDocumento.setEnabled(sizeList > 0);

            if(sizeList < 1){
                resetSupplierADT();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Puts "-1" into the supplier code, name and product type, the same marker init uses for no
     * country.
     */
    public void resetSupplierADT(){
        SuppliersADT.sbCodeProveedor = "-1";
        SuppliersADT.sbNombreProveedor = "-1";
        SuppliersADT.sbTipoProducto = "-1";
    }

    /*
     * Carga los tipos de operadores disponibles el tipo de recargas seleccionadas
     */
    private ArrayList<ListSuppliers> obtenerOperadores() {
        // Keeps suppliers whose type equals the selected type; with country "-1" all of them pass,
        // otherwise only those whose country code matches. Example: type "RI" with country "57"
        // keeps an "RI" supplier of country "57" and drops an "RI" supplier of another country and
        // every "R" supplier. Order follows vcSuppliers.
        ArrayList<ListSuppliers> lstOperadores = new ArrayList<>();

        try{
            for(LoginADT itemSuppliers : LoginADT.vcSuppliers){
                if(LoginADT.sbTipoSelectedRecargas.equals(itemSuppliers.getSbTipoSuppliers())){
                    if("-1".equals(LoginADT.sbPaisSelected)){
                        lstOperadores.add(setDataItemLogin(itemSuppliers));
                    }else if(LoginADT.sbPaisSelected.equals(itemSuppliers.getSbCodPais())){
                        lstOperadores.add(setDataItemLogin(itemSuppliers));
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return lstOperadores;
    }

    /**
     * Maps a supplier to a spinner entry: image, numeric code as text, name and supplier type.
     */
    public ListSuppliers setDataItemLogin(LoginADT itemSuppliers){
        return new ListSuppliers(itemSuppliers.getImagenProveedor(), String.valueOf(itemSuppliers.getCodigoProveedor()), itemSuppliers.getNombreProveedor(), itemSuppliers.getSbTipoSuppliers());
    }

    private ArrayList<ListSuppliers> obtenerPaises() {

        // Lists only countries of type "RI". The second field is the position in vcPaises, not the
        // country code, which goes in the fourth. An entry with code "57" is inserted at index 0:
        // vcPaises [A, "57", B] gives ["57", A, B], and if several share that code the last one
        // ends up first.
        ArrayList<ListSuppliers> lstPaises = new ArrayList<>();

        try{

            for(int i=0; i < LoginADT.vcPaises.size() ; i++) {

                PaisesDTO itemPaises = LoginADT.vcPaises.elementAt(i);

                if("RI".equals(itemPaises.getTipo())){

                    ListSuppliers listSupplier = new ListSuppliers(itemPaises.getImagen(), String.valueOf(i), itemPaises.getNombre(), itemPaises.getCodigo());

                    if("57".equals(itemPaises.getCodigo())){
                        lstPaises.add(0, listSupplier);
                    }else{
                        lstPaises.add(listSupplier);
                    }

                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }


        return lstPaises;
    }

    private void PintarValoresRecargas() {

        try{

            // One button per value in LoginADT.vcValoresRecarga, in list order; an empty list
            // leaves the grid unchanged.
            for (String sbValor: LoginADT.vcValoresRecarga ) {
                final Button btnValoresRecargas = new Button(this);
                btnValoresRecargas.setText(sbValor);
                // Generated ids keep these runtime buttons from clashing with ids defined in the
                // layout.
                btnValoresRecargas.setId(View.generateViewId());
                btnValoresRecargas.setBackground(getResources().getDrawable(R.drawable.btn_background));
                btnValoresRecargas.setTextColor(getResources().getColor(R.color.btn_text_color));
                btnValoresRecargas.setTextSize(16);

                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                // Width 0 with a column weight of 1 makes the grid split each row equally among
                // its columns; the margins are raw pixels, not dp.
                params.width = 0;
                params.height =  getResources().getDimensionPixelSize(R.dimen._35sdp);
                params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                params.setMargins(5, 5, 5, 5);

                btnValoresRecargas.setLayoutParams(params);

                // Configurar el click listener
                btnValoresRecargas.setOnClickListener(objHandler);
                gridLayout.addView(btnValoresRecargas);

            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /*
     * Existen paises RI?
     */
    private boolean existenPaisesRI() {
        // Returns true at the first country of type "RI"; no match, or any exception, gives false.
        try{
            for(PaisesDTO dto : LoginADT.vcPaises){
                if("RI".equals(dto.getTipo())){
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /*
     * Existen recargas de Energia?
     */
    private boolean existenRecargasEnergia() {
        // Same pattern for suppliers of type "RS": the first match returns true, an exception
        // gives false.
        try{
            for(LoginADT dto : LoginADT.vcSuppliers){
                if("RS".equals(dto.getSbTipoSuppliers())){
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /*
     * Existen recargas Deportivas?
     */
    private boolean existenRecargasDeportivas() {
        try{
            // Same pattern for suppliers of type "RD"; init calls this twice, once for the spinner
            // state and once for the list entry.
            for(LoginADT dto : LoginADT.vcSuppliers){
                if("RD".equals(dto.getSbTipoSuppliers())){
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * These three delegate to the AlertDialogManager made in init, so they work only after
     * onCreate has run.
     */
    public void showMessageProgress(final String title, final String message) {
        objAlert.showMessageProgress(this, title, message);
    }

    public void showMessagePopup(final String title, final String message) {
        objAlert.showAlertDialog(this, title, message);
    }

    public void miss() {
        objAlert.miss();
    }

}
