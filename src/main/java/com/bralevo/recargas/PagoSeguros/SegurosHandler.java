/*
 * Drives an insurance-sale screen for operators 1200 and 1300, from field setup through quoting,
 * payment and ticket printing. Picking an operator clears the form and starts a chain of
 * background requests, each one started by the previous one's success handler: provinces (1200
 * only), brands, models, products, then for 1300 vehicle types, colors and coverages. Dropdown
 * picks write codes and names into static fields of SegurosADT, and validation, quoting and
 * payment read them later. A paid sale fills objSegurosADT and the ticket header. Printing then
 * alternates between the sale ticket and the marbete through yes/no dialogs until the form is
 * cleared.
 */
package com.bralevo.recargas.PagoSeguros;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bralevo.recargas.CabeceraTicket.CabeceraTicketADT;
import com.bralevo.recargas.R;
import com.bralevo.recargas.error.AppException;
import com.bralevo.recargas.error.MensajeError;
import com.bralevo.recargas.login.LoginADT;
import com.bralevo.recargas.net.Conexion;
import com.bralevo.recargas.suppliers.ListSuppliers;
import com.bralevo.recargas.utilities.Constante;
import com.bralevo.recargas.utilities.GeneralMetodos;
import com.bralevo.recargas.utilities.Parser;
import com.bralevo.recargas.utilities.Printer;
import com.bralevo.recargas.utilities.Servicios;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

/**
 * Serves as the click, item-click and focus listener for the screen's dropdowns and buttons. The
 * list builders below register this same instance on each autocomplete field, so onClick
 * dispatches by view id and onItemClick by the id stored in each list item. Every UI read and
 * write goes through objSegurosActivity fields, so this class only works once the activity has
 * created those views, adapters and backing lists.
 */
public class SegurosHandler implements AdapterView.OnItemClickListener, View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Screen whose views, adapters and backing lists are read and replaced throughout. It also
     * provides showMessageProgress, miss and showMessagePopup, which every background task uses to
     * open its progress dialog, close it and report errors.
     */
    private SegurosActivity objSegurosActivity;
    /**
     * Holds the result of the last payment as parsed by processPago, and both print methods read
     * it. A rejected quote or payment replaces it with a fresh instance, and actionLimpiar empties
     * its fields, so values of an older sale do not carry into the next one.
     */
    private SegurosADT objSegurosADT;
    private Context context;
    /**
     * Ticket header and footer, filled from the first five fields of a successful payment
     * response. ImprimirOnLine passes it to GeneralMetodos.formatoTicket, so it must be filled
     * before the sale ticket prints.
     */
    private CabeceraTicketADT objCabeceraTicketADT;

    /**
     * Only stores the activity and creates empty result and header objects. No view is touched and
     * no request is sent here; the loading chain starts in validarVista.
     */
    public SegurosHandler(SegurosActivity objSegurosActivity) {
        this.objSegurosActivity = objSegurosActivity;
        this.objSegurosADT = new SegurosADT();
        this.objCabeceraTicketADT = new CabeceraTicketADT();
    }

    /**
     * Tapping an autocomplete field opens its full dropdown at once, with no typing needed. Any
     * exception from a branch is printed and swallowed, so a failed click leaves the screen as it
     * was.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.actvOperadorSeguros:
                    objSegurosActivity.actvOperador.showDropDown();
                    break;
                case R.id.actvProvincia:
                    objSegurosActivity.actvProvincia.showDropDown();
                    break;
                case R.id.actvMarca:
                    objSegurosActivity.actvMarca.showDropDown();
                    break;
                case R.id.actvModelo:
                    objSegurosActivity.actvModelo.showDropDown();
                    break;
                case R.id.actvAnio:
                    objSegurosActivity.actvAnio.showDropDown();
                    break;
                case R.id.actvProducto:
                    objSegurosActivity.actvProducto.showDropDown();
                    break;
                // This case passes control to estadoBotonSiguiente, which replaces the button's
                // click listener with its lambda, and runs that lambda for this first click. From
                // then on, clicks on Next go to that lambda and no longer reach onClick.
                case R.id.btnSiguiente:
                    estadoBotonSiguiente();
                    v.callOnClick();
                    break;
                // Same as Next: estadoBotonAntes replaces the Previous button's listener with its
                // own lambda, which also serves this first click, so later clicks bypass onClick.
                case R.id.btnPrevio:
                    estadoBotonAntes();
                    v.callOnClick();
                    break;
                // The coverage dialog needs a product code. For 1200 it comes from a product pick,
                // and validarVista resets it to 0. For 1300 configurarAniosYCargarTiposVehiculo
                // takes it from the first loaded product.
                case R.id.btnCobertura:
                    if (SegurosADT.nuCodigoProductoPago != 0) {
                        showCoberturaModal();
                    } else {
                        Toast.makeText(objSegurosActivity, objSegurosActivity.getResources().getString(R.string.txt_seleccione_producto), Toast.LENGTH_LONG).show();
                    }
                    break;
                // Runs three checks in order and stops at the first that fails, so only one toast
                // shows: format of chassis and e-mail, then empty fields, then values that must
                // come from a dropdown pick. The confirmation dialog opens only when all three
                // pass, and payment starts only from its positive button.
                case R.id.btnConfirmar:
                    if (validarChasisYCorreo()) {
                        if (ValidarCampos()) {
                            if (validarCamposSeleccionados()) {
                                mostrarModalConfirmacion();
                            }
                        }
                    }
                    break;
                case R.id.actvTipoVehiculo:
                    objSegurosActivity.actvTipoVehiculo.showDropDown();
                    break;
                case R.id.actvColores:
                    objSegurosActivity.actvColores.showDropDown();
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    //Configura los campos de la vista según el operador seleccionado
    public void validarVista() {
        // Runs after every operator pick. Re-enables the entry fields and rebuilds the
        // document-type list with cédula first. It then shows one of two field layouts and starts
        // the matching loading chain: provinces first for 1200, brands first for any other code.
        objSegurosActivity.actvMarca.setEnabled(true);
        objSegurosActivity.actvAnio.setEnabled(true);
        objSegurosActivity.actvProvincia.setEnabled(true);
        objSegurosActivity.actvProducto.setEnabled(true);
        objSegurosActivity.edtChasis.setEnabled(true);
        objSegurosActivity.edtDocumento.setEnabled(true);
        objSegurosActivity.edtNombre.setEnabled(true);
        objSegurosActivity.edtApellidos.setEnabled(true);
        objSegurosActivity.edtTelefono.setEnabled(true);
        objSegurosActivity.edtCorreo.setEnabled(true);

        // A new adapter is built on every call, so options added for an earlier operator do not
        // pile up. The spinner gets it only at the end of the method, after the branch below has
        // added its extra entries.
        objSegurosActivity.adapterTipoDocumento = new ArrayAdapter<String>(objSegurosActivity, android.R.layout.simple_spinner_item);
        objSegurosActivity.adapterTipoDocumento.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        objSegurosActivity.adapterTipoDocumento.add(objSegurosActivity.getString(R.string.txt_cedula));

        objSegurosActivity.btnSiguiente.setEnabled(true);
        // Next starts active in both layouts; the page-navigation lambdas re-tint it afterwards.
        objSegurosActivity.btnSiguiente.setBackgroundTintList(ColorStateList.valueOf(objSegurosActivity.getResources().getColor(R.color.botones)));

        // The 1200 layout shows province, surnames and product, and hides vehicle type, cylinders,
        // color, use and plan term.
        if (SegurosADT.nuCodigoOperadorPago == 1200) {
            // The province request is the first link of the 1200 chain. Its success handler starts
            // the brand request, and so on down to the year list.
            new ListaProvinciasAsyncTask().execute();
            objSegurosActivity.txtTipoVehiculo.setVisibility(View.GONE);
            objSegurosActivity.actvTipoVehiculo.setVisibility(View.GONE);
            objSegurosActivity.txtCilindraje.setVisibility(View.GONE);
            objSegurosActivity.spCilindraje.setVisibility(View.GONE);
            objSegurosActivity.txtColor.setVisibility(View.GONE);
            objSegurosActivity.actvColores.setVisibility(View.GONE);
            objSegurosActivity.txtUso.setVisibility(View.GONE);
            objSegurosActivity.spUso.setVisibility(View.GONE);
            objSegurosActivity.txtPlazosDePlan.setVisibility(View.GONE);
            objSegurosActivity.spPlazosDePlan.setVisibility(View.GONE);

            objSegurosActivity.actvProvincia.setVisibility(View.VISIBLE);
            objSegurosActivity.txtProvincia.setVisibility(View.VISIBLE);
            objSegurosActivity.txtApellidos.setVisibility(View.VISIBLE);
            objSegurosActivity.edtApellidos.setVisibility(View.VISIBLE);
            objSegurosActivity.txtProducto.setVisibility(View.VISIBLE);
            objSegurosActivity.actvProducto.setVisibility(View.VISIBLE);
            objSegurosActivity.txtNombres.setText(objSegurosActivity.getResources().getString(R.string.txtNombres));

            // Passport and RNC follow cédula, so for 1200 the spinner offers three entries. The
            // payment request maps the selected text through Constante.NAME_TYPE_IDENTYFICATION.
            objSegurosActivity.adapterTipoDocumento.add(objSegurosActivity.getString(R.string.txt_pasaporte));
            objSegurosActivity.adapterTipoDocumento.add(objSegurosActivity.getString(R.string.txt_rnc));
            // For 1200 the chassis takes up to 20 characters. The other layout caps it at 17, and
            // validarChasisYCorreo narrows that to exactly 9 or 17.
            objSegurosActivity.edtChasis.setFilters(new InputFilter[]{objSegurosActivity.uppercaseFilter, new InputFilter.LengthFilter(20)});
            objSegurosActivity.edtDocumento.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // Android runs the filters in order, so the third filter sees text the uppercase
            // filter has already converted. It accepts an insertion only if every inserted
            // character appears in the string resource validacion_caracteres. Returning an empty
            // string drops the whole inserted chunk, not just the bad character: pasting four
            // characters with one outside the set inserts nothing. Returning null keeps the input
            // as the earlier filters left it.
            objSegurosActivity.edtDocumento.setFilters(new InputFilter[]{objSegurosActivity.uppercaseFilter, new InputFilter.LengthFilter(25), new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    String caracteresValidos = objSegurosActivity.getString(R.string.validacion_caracteres);

                    for (int i = start; i < end; i++) {
                        if (!caracteresValidos.contains(String.valueOf(source.charAt(i)))) {
                            return "";
                        }
                    }
                    return null;
                }
            }});
            // Resetting the product code means the coverage button and the confirmation cannot use
            // a product from an earlier session until a 1200 product is picked again.
            SegurosADT.nuCodigoProductoPago = 0;
        } else {
            // Brands are the first request for this layout. The chain continues through models,
            // products, years, vehicle types, colors and coverages.
            new ListaMarcasAsyncTask().execute();
            objSegurosActivity.txtTipoVehiculo.setVisibility(View.VISIBLE);
            objSegurosActivity.actvTipoVehiculo.setVisibility(View.VISIBLE);
            objSegurosActivity.txtCilindraje.setVisibility(View.VISIBLE);
            objSegurosActivity.spCilindraje.setVisibility(View.VISIBLE);
            objSegurosActivity.txtColor.setVisibility(View.VISIBLE);
            objSegurosActivity.actvColores.setVisibility(View.VISIBLE);
            objSegurosActivity.txtUso.setVisibility(View.VISIBLE);
            objSegurosActivity.spUso.setVisibility(View.VISIBLE);
            objSegurosActivity.txtPlazosDePlan.setVisibility(View.VISIBLE);
            objSegurosActivity.spPlazosDePlan.setVisibility(View.VISIBLE);

            objSegurosActivity.actvProvincia.setVisibility(View.GONE);
            objSegurosActivity.txtProvincia.setVisibility(View.GONE);
            objSegurosActivity.txtApellidos.setVisibility(View.GONE);
            objSegurosActivity.edtApellidos.setVisibility(View.GONE);
            objSegurosActivity.txtProducto.setVisibility(View.GONE);
            objSegurosActivity.actvProducto.setVisibility(View.GONE);
            objSegurosActivity.txtNombres.setText(objSegurosActivity.getResources().getString(R.string.txtNombre));

            // Here the document is numeric only, up to 25 digits, with no character whitelist.
            objSegurosActivity.edtDocumento.setInputType(InputType.TYPE_CLASS_NUMBER);
            objSegurosActivity.edtDocumento.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
            objSegurosActivity.edtChasis.setFilters(new InputFilter[]{objSegurosActivity.uppercaseFilter, new InputFilter.LengthFilter(17)});

            // Default cylinder options: six cylinders at position 0 and four at position 1.
            // onItemClick and actionLimpiar rebuild this list when the vehicle type changes.
            objSegurosActivity.adapterCilindraje = new ArrayAdapter<String>(objSegurosActivity, android.R.layout.simple_spinner_item);
            objSegurosActivity.adapterCilindraje.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            objSegurosActivity.adapterCilindraje.add(objSegurosActivity.getString(R.string.txtSeisCilindros));
            objSegurosActivity.adapterCilindraje.add(objSegurosActivity.getString(R.string.txtCuatroCilindros));
            objSegurosActivity.spCilindraje.setAdapter(objSegurosActivity.adapterCilindraje);
            objSegurosActivity.spCilindraje.setSelection(0);

            // The use spinner's visible text is sent as is in the 1300 payment request. Reordering
            // or renaming these strings therefore changes what the server receives.
            objSegurosActivity.adapterUso = new ArrayAdapter<String>(objSegurosActivity, android.R.layout.simple_spinner_item);
            objSegurosActivity.adapterUso.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            objSegurosActivity.adapterUso.add(objSegurosActivity.getString(R.string.txtParticular));
            objSegurosActivity.adapterUso.add(objSegurosActivity.getString(R.string.txtCarga));
            objSegurosActivity.adapterUso.add(objSegurosActivity.getString(R.string.txtColectivoPrivado));
            objSegurosActivity.adapterUso.add(objSegurosActivity.getString(R.string.txtRentaVehiculos));
            objSegurosActivity.adapterUso.add(objSegurosActivity.getString(R.string.txtTurismo));
            objSegurosActivity.adapterUso.add(objSegurosActivity.getString(R.string.txtComercial));
            objSegurosActivity.spUso.setAdapter(objSegurosActivity.adapterUso);
            objSegurosActivity.spUso.setSelection(0);

            // Position 0 is a placeholder: selecting it clears the quote, and ValidarCampos
            // rejects it for 1300. The spinner starts disabled, and validarCamposCotizarPoliza
            // enables it once the quoting fields are complete. The text of the other entries is
            // looked up in Constante.NAME_TYPE_MESES when quoting and paying.
            objSegurosActivity.adapterPlazos = new ArrayAdapter<String>(objSegurosActivity, android.R.layout.simple_spinner_item);
            objSegurosActivity.adapterPlazos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            objSegurosActivity.adapterPlazos.add(objSegurosActivity.getString(R.string.txtSeleccione));
            objSegurosActivity.adapterPlazos.add(objSegurosActivity.getString(R.string.txtUnMes));
            objSegurosActivity.adapterPlazos.add(objSegurosActivity.getString(R.string.txtTresMeses));
            objSegurosActivity.adapterPlazos.add(objSegurosActivity.getString(R.string.txtSeisMeses));
            objSegurosActivity.adapterPlazos.add(objSegurosActivity.getString(R.string.txtDoceMeses));
            objSegurosActivity.spPlazosDePlan.setAdapter(objSegurosActivity.adapterPlazos);
            objSegurosActivity.spPlazosDePlan.setSelection(0);
            objSegurosActivity.spPlazosDePlan.setEnabled(false);

            // Each edit of these six fields runs validarCamposCotizarPoliza and drops the current
            // quote. An edit made after quoting therefore clears the price, and the plan term has
            // to be chosen again.
            configurarTextWatcher(objSegurosActivity.actvMarca);
            configurarTextWatcher(objSegurosActivity.actvModelo);
            configurarTextWatcher(objSegurosActivity.actvAnio);
            configurarTextWatcher(objSegurosActivity.actvColores);
            configurarTextWatcher(objSegurosActivity.edtChasis);
            configurarTextWatcher(objSegurosActivity.edtDocumento);

            // Choosing a real term starts a quote, but only if year, color and model were picked
            // from their dropdowns; otherwise validarCamposSeleccionados shows its toast. That
            // failure, or choosing the placeholder, clears the price and puts the spinner back on
            // position 0.
            objSegurosActivity.spPlazosDePlan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    if (objSegurosActivity.spPlazosDePlan.getSelectedItemPosition() != 0 && validarCamposSeleccionados()) {
                        new CotizarPolizaAsynctaks().execute();
                    } else {
                        SegurosADT.sbValorExternoPago = "";
                        objSegurosActivity.txtValorSeguro.setText("");
                        objSegurosActivity.spPlazosDePlan.setSelection(0);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });

            // A cylinder change makes the quoted price stale in the same way, so a new term must
            // be chosen to quote again.
            objSegurosActivity.spCilindraje.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    SegurosADT.sbValorExternoPago = "";
                    objSegurosActivity.txtValorSeguro.setText("");
                    objSegurosActivity.spPlazosDePlan.setSelection(0);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
        }
        // Attached last, so the spinner gets the list with every option the branch above added.
        objSegurosActivity.spTipoDocumento.setAdapter(objSegurosActivity.adapterTipoDocumento);
        objSegurosActivity.spTipoDocumento.setSelection(0);
    }

    /**
     * Adds a watcher that acts only while the operator is 1300. The operator is checked on each
     * change, not when the watcher is added, so fields keep their watcher after a switch to 1200
     * but it does nothing there. The work runs in onTextChanged, after the text has changed, so
     * validarCamposCotizarPoliza reads the new content.
     */
    private void configurarTextWatcher(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (SegurosADT.nuCodigoOperadorPago == 1300) {
                    validarCamposCotizarPoliza();
                    SegurosADT.sbValorExternoPago = "";
                    objSegurosActivity.txtValorSeguro.setText("");
                    objSegurosActivity.spPlazosDePlan.setSelection(0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Dispatches on the id stored in each ListSuppliers item when its list was built, not on the
     * clicked view. Every item must therefore carry the id of the field whose list it belongs to.
     * Each branch writes the shown text, code and name into SegurosADT statics, which later
     * validation and requests read. A number-format error or any other exception is printed and
     * swallowed.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            ListSuppliers objListSuppliers = (ListSuppliers) adapterView.getItemAtPosition(i);

            switch (objListSuppliers.getNuAutoCompleteId()) {
                case R.id.actvOperadorSeguros:
                    // actionLimpiar runs while nuCodigoOperadorPago still holds the previous
                    // operator, so its operator-specific resets follow the old operator.
                    // validarVista then sets up the screen for the new one.
                    actionLimpiar();
                    objSegurosActivity.actvOperador.setText(objListSuppliers.getHeader());
                    SegurosADT.nuCodigoOperadorPago = Integer.parseInt(objListSuppliers.getCodigo());
                    SegurosADT.sbNombreOperadorPago = objListSuppliers.getHeader();
                    validarVista();
                    break;

                case R.id.actvProvincia:
                    objSegurosActivity.actvProvincia.setText(objListSuppliers.getHeader());
                    SegurosADT.sbCodigoProvinciaPago = objListSuppliers.getCodigo();
                    SegurosADT.sbNombreProvinciaPago = objListSuppliers.getHeader();
                    break;

                // A new brand makes the model stale: the model text and both model statics are
                // emptied. validarCamposSeleccionados rejects the empty model strings until a
                // model is picked again.
                case R.id.actvMarca:
                    objSegurosActivity.actvMarca.setText(objListSuppliers.getHeader());
                    SegurosADT.sbCodigoMarcaPago = objListSuppliers.getCodigo();
                    SegurosADT.sbNombreMarcaPago = objListSuppliers.getHeader();
                    objSegurosActivity.actvModelo.setText("");
                    SegurosADT.sbCodigoModeloPago = "";
                    SegurosADT.sbNombreModeloPago = "";

                    objSegurosActivity.actvModelo.setEnabled(true);
                    try {
                        // Solo los modelos de la marca seleccionada
                        objSegurosActivity.lstModelos.clear();
                        // vcModelos holds every model of the operator, each with its owning brand
                        // code, compared with equals against the picked brand. For example, with
                        // brand code 7 picked, only models whose getSbCodigoMarcaXModelo is 7 are
                        // added. The footer keeps that brand code so the model branch can store
                        // it.
                        for (SegurosADT itemSuppliers : SegurosADT.vcModelos) {
                            if (SegurosADT.sbCodigoMarcaPago.equals(itemSuppliers.getSbCodigoMarcaXModelo())) {
                                objListSuppliers = new ListSuppliers();
                                objListSuppliers.setCodigo(itemSuppliers.getSbCodigoModelo());
                                objListSuppliers.setHeader(itemSuppliers.getSbNombreModelo());
                                objListSuppliers.setNuAutoCompleteId(R.id.actvModelo);
                                objListSuppliers.setFooter(itemSuppliers.getSbCodigoMarcaXModelo());
                                objSegurosActivity.lstModelos.add(objListSuppliers);
                            }
                        }

                        // A new adapter is created on each brand pick instead of filtering the old
                        // one. This handler is registered again on the model field, so model picks
                        // come back to the actvModelo branch.
                        objSegurosActivity.adapterModelosXMarca = new CustonCompleteTextAdapterSeguros(objSegurosActivity, android.R.layout.simple_dropdown_item_1line, objSegurosActivity.lstModelos);
                        objSegurosActivity.actvModelo.setAdapter(objSegurosActivity.adapterModelosXMarca);
                        objSegurosActivity.actvModelo.clearFocus();
                        objSegurosActivity.actvModelo.setOnItemClickListener(this);
                        objSegurosActivity.actvModelo.setOnClickListener(this);
                        objSegurosActivity.actvModelo.setOnFocusChangeListener(this);
                        objSegurosActivity.actvModelo.refreshDrawableState();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    break;

                // The footer set when the list was built gives the picked model's brand code,
                // stored in sbCodigoMarcaXModeloPago.
                case R.id.actvModelo:
                    objSegurosActivity.actvModelo.setText(objListSuppliers.getHeader());
                    SegurosADT.sbCodigoModeloPago = objListSuppliers.getCodigo();
                    SegurosADT.sbNombreModeloPago = objListSuppliers.getHeader();
                    SegurosADT.sbCodigoMarcaXModeloPago = objListSuppliers.getFooter();
                    break;

                case R.id.actvAnio:
                    objSegurosActivity.actvAnio.setText(objListSuppliers.getHeader());
                    SegurosADT.sbCodigoAnioPago = objListSuppliers.getCodigo();
                    SegurosADT.sbAnioPago = objListSuppliers.getHeader();
                    break;

                case R.id.actvProducto:
                    objSegurosActivity.actvProducto.setText(objListSuppliers.getHeader());
                    // The code text came from String.valueOf of an int in ProcessListaProductos,
                    // so parseInt recovers that int. The price shown is the product's fixed value
                    // carried in the item. For 1200, picking a product is what enables the
                    // coverage and confirm buttons.
                    SegurosADT.nuCodigoProductoPago = Integer.parseInt(objListSuppliers.getCodigo());
                    SegurosADT.sbNombreProductoPago = objListSuppliers.getHeader();
                    objSegurosActivity.txtValorSeguro.setText(objListSuppliers.getSbValor());
                    objSegurosActivity.btnCobertura.setEnabled(true);
                    objSegurosActivity.btnConfirmar.setEnabled(true);
                    break;

                case R.id.actvTipoVehiculo:
                    objSegurosActivity.actvTipoVehiculo.setText(objListSuppliers.getHeader());
                    SegurosADT.nuCodigoTipoVehiculoPago = Integer.parseInt(objListSuppliers.getCodigo());
                    SegurosADT.sbNombreTipoVehiculoPago = objListSuppliers.getHeader();
                    // Changing the vehicle type rebuilds the cylinder and term lists. Type 14 gets
                    // one cylinder entry (txtDosCincuenta) and only the twelve-month term after
                    // the placeholder. Every other type gets six and four cylinders and the one,
                    // three, six and twelve month terms. Setting the adapters again and selecting
                    // position 0 leaves the term on the placeholder, so a new term must be chosen
                    // to quote.
                    objSegurosActivity.adapterCilindraje.clear();
                    objSegurosActivity.adapterPlazos.clear();
                    objSegurosActivity.adapterPlazos.add(objSegurosActivity.getString(R.string.txtSeleccione));
                    if (SegurosADT.nuCodigoTipoVehiculoPago == 14) {
                        objSegurosActivity.adapterCilindraje.add(objSegurosActivity.getString(R.string.txtDosCincuenta));
                        objSegurosActivity.adapterPlazos.add(objSegurosActivity.getString(R.string.txtDoceMeses));
                    } else {
                        objSegurosActivity.adapterCilindraje.add(objSegurosActivity.getString(R.string.txtSeisCilindros));
                        objSegurosActivity.adapterCilindraje.add(objSegurosActivity.getString(R.string.txtCuatroCilindros));
                        objSegurosActivity.adapterPlazos.add(objSegurosActivity.getString(R.string.txtUnMes));
                        objSegurosActivity.adapterPlazos.add(objSegurosActivity.getString(R.string.txtTresMeses));
                        objSegurosActivity.adapterPlazos.add(objSegurosActivity.getString(R.string.txtSeisMeses));
                        objSegurosActivity.adapterPlazos.add(objSegurosActivity.getString(R.string.txtDoceMeses));
                    }
                    objSegurosActivity.spCilindraje.setAdapter(objSegurosActivity.adapterCilindraje);
                    objSegurosActivity.spCilindraje.setSelection(0);
                    objSegurosActivity.spPlazosDePlan.setAdapter(objSegurosActivity.adapterPlazos);
                    objSegurosActivity.spPlazosDePlan.setSelection(0);
                    break;

                case R.id.actvColores:
                    objSegurosActivity.actvColores.setText(objListSuppliers.getHeader());
                    SegurosADT.sbCodigoColorPago = objListSuppliers.getCodigo();
                    SegurosADT.sbNombreColorPago = objListSuppliers.getHeader();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Función que se encarga de habilidar los botones atrás y siguiente
    private void estadoBotonAntes() {
        // The lambda moves one page back when not on the first page and re-tints Next as active.
        // Reaching page 0 tints Previous gray. Previous stays enabled on page 0, and a click there
        // only repeats the gray tint.
        objSegurosActivity.btnPrevio.setOnClickListener(v -> {
            if (objSegurosActivity.viewFlipper.getDisplayedChild() > 0) {
                objSegurosActivity.viewFlipper.showPrevious();
                objSegurosActivity.btnSiguiente.setBackgroundTintList(ColorStateList.valueOf(objSegurosActivity.getResources().getColor(R.color.botones)));
            }
            if (objSegurosActivity.viewFlipper.getDisplayedChild() == 0) {
                objSegurosActivity.btnPrevio.setBackgroundTintList(ColorStateList.valueOf(objSegurosActivity.getResources().getColor(R.color.gray)));
                objSegurosActivity.btnSiguiente.setBackgroundTintList(ColorStateList.valueOf(objSegurosActivity.getResources().getColor(R.color.botones)));
            } else if (objSegurosActivity.viewFlipper.getDisplayedChild() < 0) {
                objSegurosActivity.btnPrevio.setBackgroundTintList(ColorStateList.valueOf(objSegurosActivity.getResources().getColor(R.color.botones)));
                objSegurosActivity.btnSiguiente.setBackgroundTintList(ColorStateList.valueOf(objSegurosActivity.getResources().getColor(R.color.botones)));
            }
        });
    }

    private void estadoBotonSiguiente() {
        // The lambda moves one page forward while not on the last page and tints both buttons
        // active. Arriving at the last page tints Next gray but leaves it enabled, so further
        // clicks change nothing. For example, with three pages, a click on page 1 shows page 2,
        // which equals childCount minus 1 = 2, so Next turns gray.
        objSegurosActivity.btnSiguiente.setOnClickListener(v -> {
            if (objSegurosActivity.viewFlipper.getDisplayedChild() < objSegurosActivity.viewFlipper.getChildCount() - 1) {
                objSegurosActivity.viewFlipper.showNext();
                objSegurosActivity.btnPrevio.setEnabled(true);
                objSegurosActivity.btnPrevio.setBackgroundTintList(ColorStateList.valueOf(objSegurosActivity.getResources().getColor(R.color.botones)));
                objSegurosActivity.btnSiguiente.setBackgroundTintList(ColorStateList.valueOf(objSegurosActivity.getResources().getColor(R.color.botones)));
            }
            if (objSegurosActivity.viewFlipper.getDisplayedChild() == objSegurosActivity.viewFlipper.getChildCount() - 1) {
                objSegurosActivity.btnSiguiente.setEnabled(true);
                objSegurosActivity.btnSiguiente.setBackgroundTintList(ColorStateList.valueOf(objSegurosActivity.getResources().getColor(R.color.gray)));
            } else if (objSegurosActivity.viewFlipper.getDisplayedChild() > objSegurosActivity.viewFlipper.getChildCount() - 1) {
                objSegurosActivity.btnSiguiente.setBackgroundTintList(ColorStateList.valueOf(objSegurosActivity.getResources().getColor(R.color.gray)));
                objSegurosActivity.btnPrevio.setBackgroundTintList(ColorStateList.valueOf(objSegurosActivity.getResources().getColor(R.color.botones)));
            }
        });
    }

    /**
     * Builds the coverage dialog by hand, with a custom title view and an Accept button placed
     * inside the content layout instead of a dialog button. Operator 1200 shows the four amounts
     * of the chosen product, and 1300 a table built from vcCobertura. Any other operator code
     * shows nothing.
     */
    public void showCoberturaModal() {
        AlertDialog.Builder builder = new AlertDialog.Builder(objSegurosActivity);
        TextView title = new TextView(objSegurosActivity);
        LinearLayout layout = new LinearLayout(objSegurosActivity);
        LinearLayout buttonLayout = new LinearLayout(objSegurosActivity);
        Button closeButton = new Button(objSegurosActivity);

        switch (SegurosADT.nuCodigoOperadorPago) {
            case 1200:
                SegurosADT objProductos = null;
                // Looks up the chosen product by code in the product list and copies its four
                // coverage amounts into a new object; the first match ends the search.
                for (SegurosADT itemSuppliers : SegurosADT.vcProductos) {
                    if (SegurosADT.nuCodigoProductoPago == itemSuppliers.getNuCodigoProducto()) {
                        objProductos = new SegurosADT();
                        objProductos.setSbCobroDanosAjenosProducto(itemSuppliers.getSbCobroDanosAjenosProducto());
                        objProductos.setSbCobroDanosUnaPersonaProducto(itemSuppliers.getSbCobroDanosUnaPersonaProducto());
                        objProductos.setSbCobroDanosMasPersonasProducto(itemSuppliers.getSbCobroDanosMasPersonasProducto());
                        objProductos.setSbCobroFianzaJudicialProducto(itemSuppliers.getSbCobroFianzaJudicialProducto());
                        break;
                    }
                }
                title.setText(objSegurosActivity.getResources().getString(R.string.txt_cobertura));
                title.setTextColor(objSegurosActivity.getResources().getColor(R.color.btn_text_color));
                title.setBackgroundColor(objSegurosActivity.getResources().getColor(R.color.color_app));
                title.setTextSize(30);
                title.setTypeface(null, Typeface.BOLD);
                title.setPadding(20, 20, 20, 20);
                title.setGravity(Gravity.CENTER);
                builder.setCustomTitle(title);

                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setPadding(50, 40, 50, 10);

                TextView coberturaDaniosAjenos = new TextView(objSegurosActivity);
                coberturaDaniosAjenos.setTextSize(21);
                coberturaDaniosAjenos.setText(objSegurosActivity.getResources().getString(R.string.txt_cobertura_danos_ajenos) + " " + objProductos.getSbCobroDanosAjenosProducto() + " \n");
                layout.addView(coberturaDaniosAjenos);

                TextView coberturaDaniosUnaPersona = new TextView(objSegurosActivity);
                coberturaDaniosUnaPersona.setTextSize(21);
                coberturaDaniosUnaPersona.setText(objSegurosActivity.getResources().getString(R.string.txt_cobertura_danos_ajenos_una_persona) + " " + objProductos.getSbCobroDanosUnaPersonaProducto() + " \n");
                layout.addView(coberturaDaniosUnaPersona);

                TextView coberturaDaniosMasDeUnaPersona = new TextView(objSegurosActivity);
                coberturaDaniosMasDeUnaPersona.setTextSize(21);
                coberturaDaniosMasDeUnaPersona.setText(objSegurosActivity.getResources().getString(R.string.txt_cobertura_danos_ajenos_mas_personas) + " " + objProductos.getSbCobroDanosMasPersonasProducto() + " \n");
                layout.addView(coberturaDaniosMasDeUnaPersona);

                TextView fianzaJudicial = new TextView(objSegurosActivity);
                fianzaJudicial.setTextSize(21);
                fianzaJudicial.setText(objSegurosActivity.getResources().getString(R.string.txt_fianza_judicial) + " " + objProductos.getSbCobroFianzaJudicialProducto() + " \n");
                layout.addView(fianzaJudicial);

                builder.setView(layout);

                buttonLayout.setOrientation(LinearLayout.VERTICAL);
                buttonLayout.setGravity(Gravity.CENTER);

                closeButton.setText(objSegurosActivity.getResources().getString(R.string.aceptar_btn));
                closeButton.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                closeButton.setBackgroundColor(Color.TRANSPARENT);
                closeButton.setTextSize(20);
                closeButton.setTextColor(objSegurosActivity.getResources().getColor(R.color.color_app));
                closeButton.setAllCaps(false);
                buttonLayout.addView(closeButton);

                layout.addView(buttonLayout);
                AlertDialog dialog = builder.create();

                // The listener is set after create so the lambda can capture the dialog instance
                // it dismisses.
                closeButton.setOnClickListener(v -> dialog.dismiss());
                dialog.show();
                break;

            case 1300:
                title.setText(objSegurosActivity.getResources().getString(R.string.txt_cobertura));
                title.setTextColor(objSegurosActivity.getResources().getColor(R.color.btn_text_color));
                title.setBackgroundColor(objSegurosActivity.getResources().getColor(R.color.color_app));
                title.setTextSize(30);
                title.setTypeface(null, Typeface.BOLD);
                title.setPadding(20, 20, 20, 20);
                title.setGravity(Gravity.CENTER);
                builder.setCustomTitle(title);

                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setPadding(50, 40, 50, 10);

                TextView objTitutlo = new TextView(objSegurosActivity);
                objTitutlo.setTextSize(19);
                objTitutlo.setText(SegurosADT.nuCodigoTipoVehiculoPago == 14 ? objSegurosActivity.getResources().getString(R.string.txt_titulo_motocicletas) : objSegurosActivity.getResources().getString(R.string.txt_titulo_automoviles));
                objTitutlo.setTypeface(null, Typeface.BOLD);
                objTitutlo.setGravity(Gravity.CENTER);
                objTitutlo.setPadding(0, 0, 0, 15);
                layout.addView(objTitutlo);

                // Each coverage becomes a row whose two views have zero width and layout weights 2
                // and 1. The description therefore takes two thirds of the row and the
                // right-aligned value one third. Type 14 shows the moto column and any other type
                // the vehicle column, so the table follows the vehicle type chosen when the dialog
                // opens.
                for (SegurosADT item : SegurosADT.vcCobertura) {
                    LinearLayout row = new LinearLayout(objSegurosActivity);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));

                    TextView descripcion = new TextView(objSegurosActivity);
                    descripcion.setText(item.getSbDescripcionCobertura() + ": ");
                    descripcion.setLayoutParams(new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            2));
                    descripcion.setPadding(0, 0, 0, 10);

                    TextView valor = new TextView(objSegurosActivity);
                    valor.setText(SegurosADT.nuCodigoTipoVehiculoPago == 14 ? item.getSbValorMotoCobertura() : item.getSbValorVehiculoCobertura());
                    valor.setGravity(Gravity.END);
                    valor.setLayoutParams(new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            1));
                    valor.setPadding(0, 0, 0, 10);

                    row.addView(descripcion);
                    row.addView(valor);

                    layout.addView(row);
                }

                builder.setView(layout);

                buttonLayout.setOrientation(LinearLayout.VERTICAL);
                buttonLayout.setGravity(Gravity.CENTER);

                closeButton.setText(objSegurosActivity.getResources().getString(R.string.aceptar_btn));
                closeButton.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                closeButton.setBackgroundColor(Color.TRANSPARENT);
                closeButton.setTextSize(20);
                closeButton.setTextColor(objSegurosActivity.getResources().getColor(R.color.color_app));
                closeButton.setAllCaps(false);
                buttonLayout.addView(closeButton);

                layout.addView(buttonLayout);
                AlertDialog objDialog = builder.create();

                closeButton.setOnClickListener(v -> objDialog.dismiss());
                objDialog.show();
                break;
        }
    }

    /**
     * Collects the names of every empty required field. Province, product and surnames are
     * required only for 1200; color, vehicle type and a real plan term only for 1300. Operator,
     * plate, chassis, document, name, phone, brand, model and year are required for both. One
     * toast lists every missing field, each on its own line after a dash. Returns true only when
     * the list is empty; any exception prints its trace and returns false.
     */
    private boolean ValidarCampos() {
        try {
            List<String> lstCampos = new ArrayList<>();
            if (objSegurosActivity.actvOperador.getText().toString().trim().isEmpty()) {
                lstCampos.add(objSegurosActivity.getResources().getString(R.string.txt_operador));
            }

            if (objSegurosActivity.actvMarca.getText().toString().trim().isEmpty()) {
                lstCampos.add(objSegurosActivity.getResources().getString(R.string.txt_marca));
            }

            if (objSegurosActivity.actvModelo.getText().toString().trim().isEmpty()) {
                lstCampos.add(objSegurosActivity.getResources().getString(R.string.txt_modelo));
            }

            if (objSegurosActivity.actvProvincia.getText().toString().trim().isEmpty() && (SegurosADT.nuCodigoOperadorPago == 1200)) {
                lstCampos.add(objSegurosActivity.getResources().getString(R.string.txt_provincia));
            }

            // The year must lie between 1970 and next year. In 2025, for example, the range is
            // 1970 to 2026, the same as the dropdown built by configurarAniosYCargarTiposVehiculo.
            // Text that is not a number makes parseInt throw; the catch then returns false with no
            // toast.
            int nuCurrentYear = Calendar.getInstance().get(Calendar.YEAR);
            if (objSegurosActivity.actvAnio.getText().toString().trim().isEmpty()) {
                lstCampos.add(objSegurosActivity.getResources().getString(R.string.txt_anio));
            } else if (Integer.parseInt(objSegurosActivity.actvAnio.getText().toString()) < 1970 || Integer.parseInt(objSegurosActivity.actvAnio.getText().toString()) > nuCurrentYear + 1) {
                lstCampos.add(objSegurosActivity.getResources().getString(R.string.txt_anio_incorrecto));

            }

            if (objSegurosActivity.actvProducto.getText().toString().trim().isEmpty() && (SegurosADT.nuCodigoOperadorPago == 1200)) {
                lstCampos.add(objSegurosActivity.getResources().getString(R.string.txt_producto));
            }

            if (objSegurosActivity.edtChasis.getText().toString().trim().isEmpty()) {
                lstCampos.add(objSegurosActivity.getResources().getString(R.string.txt_chasis));
            }

            if (objSegurosActivity.edtPlaca.getText().toString().trim().isEmpty()) {
                lstCampos.add(objSegurosActivity.getResources().getString(R.string.txt_placa));
            }

            if (objSegurosActivity.edtDocumento.getText().toString().trim().isEmpty()) {
                lstCampos.add(objSegurosActivity.getResources().getString(R.string.txt_documento));
            }

            if (objSegurosActivity.edtNombre.getText().toString().trim().isEmpty()) {
                lstCampos.add(objSegurosActivity.getResources().getString(R.string.txt_nombre));
            }

            if (objSegurosActivity.edtApellidos.getText().toString().trim().isEmpty() && (SegurosADT.nuCodigoOperadorPago == 1200)) {
                lstCampos.add(objSegurosActivity.getResources().getString(R.string.txt_apellidos));
            }
            if (objSegurosActivity.edtTelefono.getText().toString().trim().isEmpty()) {
                lstCampos.add(objSegurosActivity.getResources().getString(R.string.txt_telefono));
            }
            if ((objSegurosActivity.actvColores.getText().toString().trim().isEmpty()) && (SegurosADT.nuCodigoOperadorPago == 1300)) {
                lstCampos.add(objSegurosActivity.getResources().getString(R.string.txt_color));
            }
            if ((objSegurosActivity.actvTipoVehiculo.getText().toString().trim().isEmpty()) && (SegurosADT.nuCodigoOperadorPago == 1300)) {
                lstCampos.add(objSegurosActivity.getResources().getString(R.string.txt_tipo_vehiculo));
            }

            if ((objSegurosActivity.spPlazosDePlan.getSelectedItemPosition() == 0) && (SegurosADT.nuCodigoOperadorPago == 1300)) {
                lstCampos.add(objSegurosActivity.getResources().getString(R.string.txt_seleccione_plazo_del_plan));
            }
            if (lstCampos.isEmpty()) {
                return true;
            } else {
                String sbMessage = objSegurosActivity.getResources().getString(R.string.txt_complete_campos) + " \n - " + String.join("\n - ", lstCampos);
                Toast.makeText(objSegurosActivity, sbMessage, Toast.LENGTH_LONG).show();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Checks only the format of values that were typed. Empty chassis or e-mail pass here:
     * ValidarCampos requires the chassis, and the e-mail is optional.
     */
    private boolean validarChasisYCorreo() {
        try {
            List<String> lstCampos = new ArrayList<>();
            String sbChasis = objSegurosActivity.edtChasis.getText().toString().trim();
            String sbCorreo = objSegurosActivity.edtCorreo.getText().toString().trim();
            String sbEmailCaracteres = "[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}";

            // For 1300 a chassis must be exactly 9 or 17 characters, so a 12-character value is
            // rejected. 1200 accepts any length its 20-character filter lets through.
            if (!sbChasis.isEmpty() && sbChasis.length() != 9 && sbChasis.length() != 17 && SegurosADT.nuCodigoOperadorPago == 1300) {
                lstCampos.add(objSegurosActivity.getResources().getString(R.string.txt_validar_chasis));
            }

            if (!sbCorreo.isEmpty() && !sbCorreo.matches(sbEmailCaracteres)) {
                lstCampos.add(objSegurosActivity.getResources().getString(R.string.txt_validar_correo));
            }

            if (lstCampos.isEmpty()) {
                return true;
            } else {
                String sbMessage = objSegurosActivity.getResources().getString(R.string.txt_verifique_campos) + " \n - " + String.join("\n - ", lstCampos);
                Toast.makeText(objSegurosActivity, sbMessage, Toast.LENGTH_LONG).show();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Checks that year, model and, for 1300, color were picked from their dropdowns. It reads the
     * SegurosADT statics, which only onItemClick writes for these fields. A valid year typed
     * without a pick leaves sbAnioPago null and fails here. Model also fails on empty strings,
     * because a brand pick resets it to an empty string rather than null.
     */
    private boolean validarCamposSeleccionados() {
        try {
            List<String> lstCampos = new ArrayList<>();

            if (SegurosADT.sbCodigoAnioPago == null || SegurosADT.sbAnioPago == null) {
                lstCampos.add(objSegurosActivity.getResources().getString(R.string.txt_anio));
            }
            if ((SegurosADT.sbCodigoColorPago == null || SegurosADT.sbNombreColorPago == null) && (SegurosADT.nuCodigoOperadorPago == 1300)) {
                lstCampos.add(objSegurosActivity.getResources().getString(R.string.txt_color));
            }

            if (SegurosADT.sbCodigoModeloPago == null || SegurosADT.sbNombreModeloPago == null
                    || SegurosADT.sbCodigoModeloPago.isEmpty() || SegurosADT.sbNombreModeloPago.isEmpty()) {
                lstCampos.add(objSegurosActivity.getResources().getString(R.string.txt_modelo));
            }
            if (lstCampos.isEmpty()) {
                return true;
            } else {
                String sbMessage = objSegurosActivity.getResources().getString(R.string.txt_seleccione_campos) + " \n - " + String.join("\n - ", lstCampos);
                Toast.makeText(objSegurosActivity, sbMessage, Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Shows what will be paid: the product name for 1200 or the chosen term for 1300, plus the
     * price in txtValorSeguro. The positive button starts the payment request; Cancel only closes
     * the dialog.
     */
    private void mostrarModalConfirmacion() {
        AlertDialog.Builder builder = new AlertDialog.Builder(objSegurosActivity);
        TextView title = new TextView(objSegurosActivity);
        title.setText(objSegurosActivity.getResources().getString(R.string.txt_confirmacion_seguro));
        title.setTextColor(objSegurosActivity.getResources().getColor(R.color.btn_text_color));
        title.setBackgroundColor(objSegurosActivity.getResources().getColor(R.color.color_app));
        title.setTextSize(30);
        title.setTypeface(null, Typeface.BOLD);
        title.setPadding(20, 20, 20, 20);
        title.setGravity(Gravity.CENTER);
        builder.setCustomTitle(title);

        LinearLayout layout = new LinearLayout(objSegurosActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(50, 40, 50, 10);

        TextView productoTextView = new TextView(objSegurosActivity);
        productoTextView.setTextSize(21);
        if (SegurosADT.nuCodigoOperadorPago == 1200) {
            productoTextView.setText(objSegurosActivity.getResources().getString(R.string.txt_producto) + ": " + objSegurosActivity.actvProducto.getText().toString());
        } else {
            // The term text comes from the spinner's selected item; for 1300, ValidarCampos has
            // already rejected the placeholder before this dialog opens.
            productoTextView.setText(objSegurosActivity.getResources().getString(R.string.txt_seleccione_plazo_del_plan) + ": " + objSegurosActivity.spPlazosDePlan.getSelectedItem().toString());
        }
        layout.addView(productoTextView);

        TextView valorTextView = new TextView(objSegurosActivity);
        valorTextView.setTextSize(21);
        valorTextView.setText(objSegurosActivity.getResources().getString(R.string.name_valor) + ": " + objSegurosActivity.txtValorSeguro.getText().toString());
        layout.addView(valorTextView);

        builder.setView(layout);


        builder.setNegativeButton(objSegurosActivity.getResources().getString(R.string.name_cancelar), (dialog1, which) -> dialog1.dismiss());

        builder.setPositiveButton(objSegurosActivity.getResources().getString(R.string.aceptar_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new pagarSeguroAsynctaks().execute();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

        // AlertDialog creates its buttons in show, so getButton returns them only after that call;
        // text size and case are adjusted afterwards.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(18);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(18);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);

    }


    /**
     * Asked after each sale print. Yes prints the sale ticket again and, on success, asks again;
     * No goes on to the marbete print. Dismissing the dialog with back or a tap outside runs
     * neither listener, so nothing more prints and the form is not cleared.
     */
    public void Reimprimir() {
        String sbMessage = objSegurosActivity.getString(R.string.reload_printer);
        String sbButton1 = objSegurosActivity.getString(R.string.name_si);
        String sbButton2 = objSegurosActivity.getString(R.string.name_no);
        AlertDialog.Builder builder = new AlertDialog.Builder(objSegurosActivity.context);
        builder.setMessage(sbMessage).setTitle("Recargas").setCancelable(true).setPositiveButton(sbButton1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new ImprimirVentaAsyncTask().execute();
                    }
                }).setNegativeButton(sbButton2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new ImprimirMarbeteAsyncTask().execute();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Runs on the print task's background thread. Builds the sale ticket body from the payment
     * result: date, time and id, a separator, the title, the operator name and the product (1200)
     * or plan term (1300), then the amount. formatoTicket wraps it with the header that
     * processPago filled, and Printer prints it at 32 columns.
     */
    public void ImprimirOnLine() throws Exception {
        try {
            ArrayList<String> lstCadena = new ArrayList<String>();

            lstCadena.add(objSegurosActivity.getString(R.string.name_fecha) + ": " + objSegurosADT.getSbFechaPagoSeguros());
            lstCadena.add(objSegurosActivity.getString(R.string.name_hora) + ": " + objSegurosADT.getSbHoraPagoSeguros());
            lstCadena.add(objSegurosActivity.getString(R.string.name_id) + ": " + objSegurosADT.getNuIdPagoSeguros());
            lstCadena.add("--------------------------------");
            lstCadena.add(objSegurosActivity.getString(R.string.title_recibo_seguros));
            lstCadena.add(SegurosADT.sbNombreOperadorPago);

            if (SegurosADT.nuCodigoOperadorPago == 1300) {
                lstCadena.add(objSegurosActivity.spPlazosDePlan.getSelectedItem().toString());
            } else {
                lstCadena.add(SegurosADT.sbNombreProductoPago);
            }
            lstCadena.add("--------------------------------");


            // Label and amount are passed with width 32, the same width as the separators and the
            // Printer call.
            lstCadena.add(GeneralMetodos.agregarEspacios(objSegurosActivity.getString(R.string.txt_monto_pagado) + ":", objSegurosADT.getSbValorPagoSeguros(), 32));

            Printer.print(GeneralMetodos.formatoTicket(objCabeceraTicketADT, lstCadena), 32);

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Asked after each marbete print: Yes prints it again, and No clears the form through
     * actionLimpiar for the next sale. No is how the print cycle returns to an empty form.
     */
    public void ReimprimirMarbete() {
        String sbMessage = objSegurosActivity.getString(R.string.reload_printer);
        String sbButton1 = objSegurosActivity.getString(R.string.name_si);
        String sbButton2 = objSegurosActivity.getString(R.string.name_no);
        AlertDialog.Builder builder = new AlertDialog.Builder(objSegurosActivity.context);
        builder.setMessage(sbMessage).setTitle("Recargas").setCancelable(true).setPositiveButton(sbButton1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new ImprimirMarbeteAsyncTask().execute();
                    }
                }).setNegativeButton(sbButton2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                actionLimpiar();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Prints the marbete from the payment result. For 1200 the lines go to the printer as built,
     * at 32 columns. For 1300 they include the vehicle data, the fianza value and fixed accident
     * instructions and contact lines. Printer.formatTextSeguros formats them to 30 columns, and
     * they print at that width.
     */
    public void ImprimirMarbeteOnLine() throws Exception {
        try {
            ArrayList<String> lstCadena = new ArrayList<String>();
            if (SegurosADT.nuCodigoOperadorPago == 1200) {
                lstCadena.add(objSegurosActivity.getString(R.string.title_recibo_seguros));
                lstCadena.add(SegurosADT.sbNombreOperadorPago);
                lstCadena.add(objSegurosActivity.getString(R.string.name_poliza) + " " + objSegurosADT.getSbCodigoPolizaPagoSeguros());
                lstCadena.add(SegurosADT.sbNombreProductoPago);
                // Lines holding a single space act as blank spacers between blocks.
                lstCadena.add(" ");
                lstCadena.add(objSegurosActivity.getString(R.string.name_inicio_vigencia) + " " + objSegurosADT.getSbFechaInicioPagoSeguros());
                lstCadena.add(objSegurosActivity.getString(R.string.name_fin_vigencia) + " " + objSegurosADT.getSbFechaVencimientoPagoSeguros());
                lstCadena.add(" ");
                lstCadena.add(objSegurosActivity.getString(R.string.name_nombre_seguros) + " " + objSegurosADT.getSbNombresPagoSeguros());
                lstCadena.add(objSegurosActivity.getString(R.string.name_documento_seguros) + " " + objSegurosADT.getSbIdentificacionPagoSeguros());
                lstCadena.add(objSegurosActivity.getString(R.string.name_telefono_seguros) + " " + objSegurosADT.getSbTelefonoPagoSeguros());
                lstCadena.add(" ");
                lstCadena.add(objSegurosActivity.getString(R.string.name_placa_seguros) + " " + objSegurosADT.getSbPlacaPagoSeguros());
                lstCadena.add(objSegurosActivity.getString(R.string.name_chasis_seguros) + " " + objSegurosADT.getSbChasisPagoSeguros());
                lstCadena.add(" ");
                lstCadena.add(objSegurosActivity.getString(R.string.name_url_seguros) + " " + objSegurosADT.getSbUrlQrPagoSeguros());
                lstCadena.add(" ");
                Printer.print(lstCadena, 32);
            } else {
                lstCadena.add("****** " + SegurosADT.sbNombreOperadorPago + " ******");
                lstCadena.add("\n");
                lstCadena.add(objSegurosActivity.getString(R.string.name_poliza) + " " + objSegurosADT.getSbCodigoPolizaPagoSeguros() + "\n");
                lstCadena.add(objSegurosActivity.getString(R.string.name_placa_seguros) + " " + objSegurosADT.getSbPlacaPagoSeguros());
                lstCadena.add(objSegurosActivity.getString(R.string.name_marca_seguros) + " " + objSegurosADT.getSbIdMarcaPagoSeguros());
                lstCadena.add(objSegurosActivity.getString(R.string.name_modelo_seguros) + " " + objSegurosADT.getSbIdModeloPagoSeguros());
                lstCadena.add(objSegurosActivity.getString(R.string.name_chasis_seguros) + " " + objSegurosADT.getSbChasisPagoSeguros());
                lstCadena.add(objSegurosActivity.getString(R.string.name_anio_seguros) + " " + objSegurosADT.getSbAnioVehiculoPagoSeguros() + "\n");
                lstCadena.add(objSegurosActivity.getString(R.string.name_fianza_seguros) + " " + objSegurosADT.getSbFianzaPagoSeguros() + "\n");
                lstCadena.add(objSegurosActivity.getString(R.string.name_inicio_vigencia) + " " + objSegurosADT.getSbFechaInicioPagoSeguros());
                lstCadena.add(objSegurosActivity.getString(R.string.name_fin_vigencia) + " " + objSegurosADT.getSbFechaVencimientoPagoSeguros());
                lstCadena.add("------------------------------");
                lstCadena.add("EN CASO DE ACCIDENTE OBTENGA LA SIGUIENTE INFORMACIÓN:\n");
                lstCadena.add("1. Nombre y dirección del conductor y del propietario.");
                lstCadena.add("2. Número de placa, nombre de la aseguradora y número de póliza de dicho vehículo.");
                lstCadena.add("3. Nombre, dirección y teléfono de todos los testigos.");
                lstCadena.add("4. Realice el levantamiento del acta policial del accidente.");
                lstCadena.add("5. No acepte ningún tipo de responsabilidad al momento del accidente.");
                lstCadena.add("6. Si hay lesionados, atienda al herido.");
                lstCadena.add("Servicio reclamaciones: 555-010-0000");
                lstCadena.add("Aseguradora Modelo. Consulte las condiciones generales de su seguro en www.aseguradora-modelo.example\n");
                lstCadena.add("Aseguradora Modelo. RNC: 0-00-00000-0");
                lstCadena.add("Calle Ejemplo No. 1, Ciudad Ejemplo");
                lstCadena.add("555-010-0000\n");

                Printer.print(Printer.formatTextSeguros(lstCadena, 30), 30);
            }
        } catch (Exception e) {
            // The error is handed to AppException.getException, then the original exception is
            // rethrown so the print task returns it as its result.
            AppException.getException(e);
            throw e;
        }
    }


    /**
     * First request of the 1200 chain. Every loading task here has the same shape. onPreExecute
     * opens a progress dialog, and doInBackground sends the request and returns any exception
     * instead of throwing it. onPostExecute closes the dialog; a non-empty string from
     * MensajeError.validateTypeError is shown as an error, and any other result is parsed. A parse
     * error appears as a popup with its message, and the chain stops there.
     */
    public class ListaProvinciasAsyncTask extends AsyncTask<String, Void, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute already runs on the UI thread, where runOnUiThread executes the
            // runnable at once, so the progress dialog is up before the request starts.
            objSegurosActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    objSegurosActivity.showMessageProgress("Recargas", "Cargando Provincias...");
                }
            });
        }

        @Override
        protected Object doInBackground(String... params) {
            try {
                StringBuilder objStringBuilder = new StringBuilder();
                Conexion objConexion = new Conexion(objSegurosActivity.context);
                // The request is the service code, a record separator and the operator code.
                objStringBuilder.append(Servicios.CONSULTAR_LISTA_PROVINCIAS).append(Constante.SEPARADOR_REGISTRO);
                objStringBuilder.append(SegurosADT.nuCodigoOperadorPago);
                return objConexion.sendTransaction(String.valueOf(objStringBuilder));
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                objSegurosActivity.miss();
                String sbError = MensajeError.validateTypeError(result);
                if (!sbError.equals("")) {
                    objSegurosActivity.showMessagePopup("Error:", sbError);
                } else {
                    ProcessListaProvincias(result.toString());
                }
            } catch (Exception ex) {
                objSegurosActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }
    }

    /**
     * Parses the province response into vcProvincias, rebuilds the province dropdown and registers
     * this handler on it, then starts the brand request. A failure code from the server shows as a
     * popup and stops the chain. A parsing exception becomes an AppException and reaches the
     * task's popup.
     */
    private void ProcessListaProvincias(String sbRespuesta) throws AppException {
        try {
            MensajeError objError = new MensajeError(sbRespuesta);
            if (objError.esExitosa()) {
                // The first two characters are dropped before records are read; each record then
                // holds a code and a name, in that order.
                sbRespuesta = sbRespuesta.substring(2);

                SegurosADT.vcProvincias = new Vector<>();
                SegurosADT.vcProvincias.clear();
                objSegurosActivity.lstProvincias.clear();

                Parser objParseRegistro = new Parser(sbRespuesta, Constante.SEPARADOR_REGISTRO);
                while (objParseRegistro.hasMoreTokens()) {
                    String sbCadena = objParseRegistro.nextString();
                    if (sbCadena != null) {
                        Parser objParseCampo = new Parser(sbCadena, Constante.SEPARADOR_CAMPO);

                        SegurosADT objConsultaProvincias = new SegurosADT();
                        objConsultaProvincias.setSbCodigoProvincia(objParseCampo.nextString());
                        objConsultaProvincias.setSbNombreProvincia(objParseCampo.nextString());
                        SegurosADT.vcProvincias.addElement(objConsultaProvincias);
                    }
                }

                try {
                    ListSuppliers objListSuppliers = null;
                    for (SegurosADT itemSuppliers : SegurosADT.vcProvincias) {
                        objListSuppliers = new ListSuppliers();
                        objListSuppliers.setCodigo(itemSuppliers.getSbCodigoProvincia());
                        objListSuppliers.setHeader(itemSuppliers.getSbNombreProvincia());
                        objListSuppliers.setNuAutoCompleteId(R.id.actvProvincia);
                        objSegurosActivity.lstProvincias.add(objListSuppliers);
                    }
                    objSegurosActivity.adapterProvincias = new CustonCompleteTextAdapterSeguros(objSegurosActivity, android.R.layout.simple_dropdown_item_1line, objSegurosActivity.lstProvincias);
                    objSegurosActivity.actvProvincia.setAdapter(objSegurosActivity.adapterProvincias);
                    objSegurosActivity.actvProvincia.clearFocus();
                    // this is the handler itself, because this method belongs to the outer class.
                    // Province picks therefore reach onItemClick's actvProvincia branch through
                    // the id stored in each item.
                    objSegurosActivity.actvProvincia.setOnItemClickListener(this);
                    objSegurosActivity.actvProvincia.setOnClickListener(this);
                    objSegurosActivity.actvProvincia.setOnFocusChangeListener(this);
                    objSegurosActivity.actvProvincia.refreshDrawableState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The brand request starts only after a successful province load; a rejected
                // province response ends the 1200 chain here.
                new ListaMarcasAsyncTask().execute();
            } else {
                objSegurosActivity.showMessagePopup(String.valueOf(objError.nuCodigoError), objError.sbDescripcion);
            }
        } catch (Exception ex) {
            throw AppException.getException(ex);
        }
    }

    /**
     * Brand loading: first in the 1300 chain and second in the 1200 chain. On success
     * ProcessListaMarcas starts the model request.
     */
    private class ListaMarcasAsyncTask extends AsyncTask<String, Void, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            objSegurosActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    objSegurosActivity.showMessageProgress("Recargas", "Cargando Marcas...");
                }
            });
        }

        @Override
        protected Object doInBackground(String... params) {
            try {
                StringBuilder objStringBuilder = new StringBuilder();
                Conexion objConexion = new Conexion(objSegurosActivity.context);
                objStringBuilder.append(Servicios.CONSULTAR_LISTA_MARCAS).append(Constante.SEPARADOR_REGISTRO);
                objStringBuilder.append(SegurosADT.nuCodigoOperadorPago);
                return objConexion.sendTransaction(String.valueOf(objStringBuilder));
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                objSegurosActivity.miss();
                String sbError = MensajeError.validateTypeError(result);
                if (!sbError.equals("")) {
                    objSegurosActivity.showMessagePopup("Error:", sbError);
                } else {
                    ProcessListaMarcas(result.toString());
                }
            } catch (Exception ex) {
                objSegurosActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }
    }

    /**
     * Brand records are split with SEPARADOR_LINEA and their fields with SEPARADOR_NUMERAL, unlike
     * the province and product responses. Each record gives a code, then a name. The brand
     * dropdown is rebuilt and the model request follows.
     */
    private void ProcessListaMarcas(String sbRespuesta) throws AppException {
        try {
            MensajeError objError = new MensajeError(sbRespuesta);
            if (objError.esExitosa()) {
                sbRespuesta = sbRespuesta.substring(2);

                SegurosADT.vcMarcas = new Vector<>();
                SegurosADT.vcMarcas.clear();
                objSegurosActivity.lstMarcas.clear();

                Parser objParseRegistro = new Parser(sbRespuesta, Constante.SEPARADOR_LINEA);
                // La primera línea no es un registro de marca
                objParseRegistro.nextString();
                while (objParseRegistro.hasMoreTokens()) {
                    String sbCadena = objParseRegistro.nextString();
                    if (sbCadena != null) {
                        Parser objParseCampo = new Parser(sbCadena, Constante.SEPARADOR_NUMERAL);

                        SegurosADT objConsultaMarcas = new SegurosADT();
                        objConsultaMarcas.setSbCodigoMarca(objParseCampo.nextString());
                        objConsultaMarcas.setSbNombreMarca(objParseCampo.nextString());
                        SegurosADT.vcMarcas.addElement(objConsultaMarcas);
                    }
                }
                try {
                    ListSuppliers objListSuppliers = null;
                    for (SegurosADT itemSuppliers : SegurosADT.vcMarcas) {
                        objListSuppliers = new ListSuppliers();
                        objListSuppliers.setCodigo(itemSuppliers.getSbCodigoMarca());
                        objListSuppliers.setHeader(itemSuppliers.getSbNombreMarca());
                        objListSuppliers.setNuAutoCompleteId(R.id.actvMarca);
                        objSegurosActivity.lstMarcas.add(objListSuppliers);
                    }
                    objSegurosActivity.adapterMarcas = new CustonCompleteTextAdapterSeguros(objSegurosActivity, android.R.layout.simple_dropdown_item_1line, objSegurosActivity.lstMarcas);
                    objSegurosActivity.actvMarca.setAdapter(objSegurosActivity.adapterMarcas);
                    objSegurosActivity.actvMarca.clearFocus();
                    objSegurosActivity.actvMarca.setOnItemClickListener(this);
                    objSegurosActivity.actvMarca.setOnClickListener(this);
                    objSegurosActivity.actvMarca.setOnFocusChangeListener(this);
                    objSegurosActivity.actvMarca.refreshDrawableState();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Models are requested only after brands load, because a brand pick filters
                // vcModelos.
                new ListaModelosAsyncTask().execute();
            } else {
                objSegurosActivity.showMessagePopup(String.valueOf(objError.nuCodigoError), objError.sbDescripcion);
            }
        } catch (Exception ex) {
            throw AppException.getException(ex);
        }
    }

    /**
     * Requests every model of the operator at once. Filtering by brand happens on the device when
     * a brand is picked.
     */
    private class ListaModelosAsyncTask extends AsyncTask<String, Void, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            objSegurosActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    objSegurosActivity.showMessageProgress("Recargas", "Cargando Modelos...");
                }
            });
        }

        @Override
        protected Object doInBackground(String... params) {
            try {
                StringBuilder sbPeticion = new StringBuilder();
                Conexion objConexion = new Conexion(objSegurosActivity.context);
                sbPeticion.append(Servicios.CONSULTAR_LISTA_MODELOS_POR_MARCA).append(Constante.SEPARADOR_REGISTRO).append(SegurosADT.nuCodigoOperadorPago);
                return objConexion.sendTransaction(String.valueOf(sbPeticion));
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                objSegurosActivity.miss();
                String sbError = MensajeError.validateTypeError(result);
                if (!sbError.equals("")) {
                    objSegurosActivity.showMessagePopup("Error:", sbError);
                } else {
                    ProcessListaModelos(result.toString());
                }
            } catch (Exception ex) {
                objSegurosActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }
    }

    /**
     * Fills vcModelos with code, name and owning brand code for each record but builds no
     * dropdown; onItemClick builds the model list for the picked brand. Starts the product request
     * on success.
     */
    private void ProcessListaModelos(String sbRespuesta) throws AppException {
        try {
            MensajeError objError = new MensajeError(sbRespuesta);
            if (objError.esExitosa()) {
                sbRespuesta = sbRespuesta.substring(2);

                SegurosADT.vcModelos = new Vector<>();
                SegurosADT.vcModelos.clear();
                objSegurosActivity.lstModelos.clear();

                Parser objParseRegistro = new Parser(sbRespuesta, Constante.SEPARADOR_LINEA);
                // La primera línea no es un registro de modelo
                objParseRegistro.nextString();
                while (objParseRegistro.hasMoreTokens()) {
                    String sbCadena = objParseRegistro.nextString();
                    if (sbCadena != null) {
                        Parser objParseCampo = new Parser(sbCadena, Constante.SEPARADOR_NUMERAL);

                        SegurosADT objConsultaModelos = new SegurosADT();
                        objConsultaModelos.setSbCodigoModelo(objParseCampo.nextString());
                        objConsultaModelos.setSbNombreModelo(objParseCampo.nextString());
                        objConsultaModelos.setSbCodigoMarcaXModelo(objParseCampo.nextString());

                        SegurosADT.vcModelos.addElement(objConsultaModelos);
                    }
                }
                // Products are requested only after the models are stored.
                new ListaProductosAsyncTask().execute();
            } else {
                objSegurosActivity.showMessagePopup(String.valueOf(objError.nuCodigoError), objError.sbDescripcion);
            }
        } catch (Exception ex) {
            throw AppException.getException(ex);
        }
    }

    /**
     * Requests the operator's products. On success the year list is built and, for 1300, the rest
     * of the chain continues.
     */
    private class ListaProductosAsyncTask extends AsyncTask<String, Void, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            objSegurosActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    objSegurosActivity.showMessageProgress("Recargas", "Cargando Productos...");
                }
            });
        }

        @Override
        protected Object doInBackground(String... params) {
            try {
                StringBuilder sbPeticion = new StringBuilder();
                Conexion objConexion = new Conexion(objSegurosActivity.context);
                sbPeticion.append(Servicios.CONSULTAR_SEGUROS_POR_OPERADOR).append(Constante.SEPARADOR_REGISTRO).append(SegurosADT.nuCodigoOperadorPago);
                return objConexion.sendTransaction(String.valueOf(sbPeticion));
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                objSegurosActivity.miss();
                String sbError = MensajeError.validateTypeError(result);
                if (!sbError.equals("")) {
                    objSegurosActivity.showMessagePopup("Error:", sbError);
                } else {
                    ProcessListaProductos(result.toString());
                }
            } catch (Exception ex) {
                objSegurosActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }
    }

    /**
     * Each product record is read in this field order: integer code, name, one field read and
     * discarded, fixed value, then four coverage amounts. The dropdown items carry the code as
     * text plus the value, so a pick can show the price.
     */
    private void ProcessListaProductos(String sbRespuesta) throws AppException {
        try {
            MensajeError objError = new MensajeError(sbRespuesta);
            if (objError.esExitosa()) {
                sbRespuesta = sbRespuesta.substring(2);

                SegurosADT.vcProductos = new Vector<>();
                SegurosADT.vcProductos.clear();
                objSegurosActivity.lstProductos.clear();

                Parser objParseRegistro = new Parser(sbRespuesta, Constante.SEPARADOR_REGISTRO);
                while (objParseRegistro.hasMoreTokens()) {
                    String sbCadena = objParseRegistro.nextString();
                    if (sbCadena != null) {
                        Parser objParseCampo = new Parser(sbCadena, Constante.SEPARADOR_CAMPO);

                        SegurosADT objConsultaProductos = new SegurosADT();
                        // nextInt reads the code as an int, which is what showCoberturaModal
                        // compares against nuCodigoProductoPago.
                        objConsultaProductos.setNuCodigoProducto(objParseCampo.nextInt());
                        objConsultaProductos.setSbNombreProducto(objParseCampo.nextString());
                        objParseCampo.nextString();
                        objConsultaProductos.setSbValor(objParseCampo.nextString());
                        objConsultaProductos.setSbCobroDanosAjenosProducto(objParseCampo.nextString());
                        objConsultaProductos.setSbCobroDanosUnaPersonaProducto(objParseCampo.nextString());
                        objConsultaProductos.setSbCobroDanosMasPersonasProducto(objParseCampo.nextString());
                        objConsultaProductos.setSbCobroFianzaJudicialProducto(objParseCampo.nextString());

                        SegurosADT.vcProductos.addElement(objConsultaProductos);
                    }
                }
                try {
                    ListSuppliers objListSuppliers = null;
                    for (SegurosADT itemSuppliers : SegurosADT.vcProductos) {
                        objListSuppliers = new ListSuppliers();
                        objListSuppliers.setCodigo(String.valueOf(itemSuppliers.getNuCodigoProducto()));
                        objListSuppliers.setHeader(itemSuppliers.getSbNombreProducto());
                        objListSuppliers.setNuAutoCompleteId(R.id.actvProducto);
                        objListSuppliers.setSbValor(itemSuppliers.getSbValor());
                        objSegurosActivity.lstProductos.add(objListSuppliers);
                    }

                    objSegurosActivity.adapterProductos = new CustonCompleteTextAdapterSeguros(objSegurosActivity, android.R.layout.simple_dropdown_item_1line, objSegurosActivity.lstProductos);
                    objSegurosActivity.actvProducto.setAdapter(objSegurosActivity.adapterProductos);
                    objSegurosActivity.actvProducto.clearFocus();
                    objSegurosActivity.actvProducto.setOnItemClickListener(this);
                    objSegurosActivity.actvProducto.setOnClickListener(this);
                    objSegurosActivity.actvProducto.setOnFocusChangeListener(this);
                    objSegurosActivity.actvProducto.refreshDrawableState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs for both operators; for 1300 it also sets the product and starts the
                // vehicle-type request.
                configurarAniosYCargarTiposVehiculo();
            } else {
                objSegurosActivity.showMessagePopup(String.valueOf(objError.nuCodigoError), objError.sbDescripcion);
            }
        } catch (Exception ex) {
            throw AppException.getException(ex);
        }
    }

    /**
     * Builds the year dropdown from 1970 to next year without any request. For 1200 the loading
     * chain ends here; for 1300 it continues below.
     */
    public void configurarAniosYCargarTiposVehiculo() {
        // currentYear is next year: in 2025 it is 2026, so the array has 2026 minus 1970 plus 1 =
        // 57 slots, holding "1970" through "2026". ValidarCampos and validarCamposCotizarPoliza
        // check against the same upper bound.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        String[] sbAnios = new String[currentYear - 1970 + 1];

        for (int i = 0; i <= (currentYear - 1970); i++) {
            sbAnios[i] = String.valueOf(1970 + i);
        }

        // An existing vcAnios is cleared and reused, so loading a second operator does not leave
        // the old years in the list twice.
        if (SegurosADT.vcAnios == null) {
            SegurosADT.vcAnios = new Vector<>();
        } else {
            SegurosADT.vcAnios.clear();
        }

        SegurosADT objConsultaAnios;
        for (String sbAnio : sbAnios) {
            objConsultaAnios = new SegurosADT();
            objConsultaAnios.setSbAnio(sbAnio);
            SegurosADT.vcAnios.addElement(objConsultaAnios);
        }

        try {
            ListSuppliers objListSuppliers = null;
            objSegurosActivity.lstAnios.clear();
            for (SegurosADT itemSuppliers : SegurosADT.vcAnios) {
                objListSuppliers = new ListSuppliers();
                // Code and header are both the year text, so onItemClick stores the same string in
                // sbCodigoAnioPago and sbAnioPago.
                objListSuppliers.setCodigo(itemSuppliers.getSbAnio());
                objListSuppliers.setHeader(itemSuppliers.getSbAnio());
                objListSuppliers.setNuAutoCompleteId(R.id.actvAnio);
                objSegurosActivity.lstAnios.add(objListSuppliers);
            }
            objSegurosActivity.adapterAnio = new CustonCompleteTextAdapterSeguros(objSegurosActivity, android.R.layout.simple_dropdown_item_1line, objSegurosActivity.lstAnios);
            objSegurosActivity.actvAnio.setAdapter(objSegurosActivity.adapterAnio);
            objSegurosActivity.actvAnio.clearFocus();
            objSegurosActivity.actvAnio.setOnItemClickListener(this);
            objSegurosActivity.actvAnio.setOnClickListener(this);
            objSegurosActivity.actvAnio.setOnFocusChangeListener(this);
            objSegurosActivity.actvAnio.refreshDrawableState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only operator 1300 continues from here. It takes the code of the first product as the
        // product for every quote and payment, enables the coverage and confirm buttons as a
        // product pick does for 1200, then starts the vehicle-type request. An empty
        // product list makes get(0) throw, and the exception leaves through ProcessListaProductos
        // as an AppException, ending in the popup of ListaProductosAsyncTask.
        if (SegurosADT.nuCodigoOperadorPago == 1300) {
            // Este operador usa siempre el primer producto de la lista
            ListSuppliers selectedProduct = objSegurosActivity.lstProductos.get(0);
            SegurosADT.nuCodigoProductoPago = Integer.parseInt(selectedProduct.getCodigo());
            objSegurosActivity.btnCobertura.setEnabled(true);
            objSegurosActivity.btnConfirmar.setEnabled(true);
            new ListaTipoVehiculosAsyncTask().execute();
        }
    }

    /**
     * Vehicle types are requested without the operator code. This task is started only from the
     * 1300 branch.
     */
    private class ListaTipoVehiculosAsyncTask extends AsyncTask<String, Void, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            objSegurosActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    objSegurosActivity.showMessageProgress("Recargas", "Cargando Tipos de vehículos...");
                }
            });
        }

        @Override
        protected Object doInBackground(String... params) {
            try {
                StringBuilder sbPeticion = new StringBuilder();
                Conexion objConexion = new Conexion(objSegurosActivity.context);
                sbPeticion.append(Servicios.CONSULTAR_TIPO_VEHICULO);
                return objConexion.sendTransaction(String.valueOf(sbPeticion));
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                objSegurosActivity.miss();
                String sbError = MensajeError.validateTypeError(result);
                if (!sbError.equals("")) {
                    objSegurosActivity.showMessagePopup("Error:", sbError);
                } else {
                    ProcessListaTipoVehiculos(result.toString());
                }
            } catch (Exception ex) {
                objSegurosActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }
    }

    /**
     * Vehicle-type records give the name first and then the code, the reverse of the other lists.
     * After the dropdown is built, the entry with code "3" is written into the field and the
     * SegurosADT statics as if picked. If no entry has that code, the type stays as it was. The
     * color request follows.
     */
    private void ProcessListaTipoVehiculos(String sbRespuesta) throws AppException {
        try {
            MensajeError objError = new MensajeError(sbRespuesta);
            if (objError.esExitosa()) {
                sbRespuesta = sbRespuesta.substring(2);

                SegurosADT.vcTipoVehiculo = new Vector<>();
                SegurosADT.vcTipoVehiculo.clear();
                objSegurosActivity.lstTipoVehiculo.clear();

                Parser objParseRegistro = new Parser(sbRespuesta, Constante.SEPARADOR_REGISTRO);
                while (objParseRegistro.hasMoreTokens()) {
                    String sbCadena = objParseRegistro.nextString();
                    if (sbCadena != null) {
                        Parser objParseCampo = new Parser(sbCadena, Constante.SEPARADOR_CAMPO);
                        SegurosADT objConsultaTipos = new SegurosADT();
                        objConsultaTipos.setSbNombreTipoVehiculo(objParseCampo.nextString());
                        objConsultaTipos.setSbCodigoTipoVehiculo(objParseCampo.nextString());
                        SegurosADT.vcTipoVehiculo.addElement(objConsultaTipos);
                    }
                }
                try {

                    ListSuppliers objListSuppliers = null;
                    for (SegurosADT itemSuppliers : SegurosADT.vcTipoVehiculo) {
                        objListSuppliers = new ListSuppliers();
                        objListSuppliers.setCodigo(itemSuppliers.getSbCodigoTipoVehiculo());
                        objListSuppliers.setHeader(itemSuppliers.getSbNombreTipoVehiculo());
                        objListSuppliers.setNuAutoCompleteId(R.id.actvTipoVehiculo);
                        objSegurosActivity.lstTipoVehiculo.add(objListSuppliers);
                    }

                    objSegurosActivity.adapterTipoVehiculo = new CustonCompleteTextAdapterSeguros(objSegurosActivity, android.R.layout.simple_dropdown_item_1line, objSegurosActivity.lstTipoVehiculo);
                    objSegurosActivity.actvTipoVehiculo.setAdapter(objSegurosActivity.adapterTipoVehiculo);
                    objSegurosActivity.actvTipoVehiculo.clearFocus();
                    objSegurosActivity.actvTipoVehiculo.setOnItemClickListener(this);
                    objSegurosActivity.actvTipoVehiculo.setOnClickListener(this);
                    objSegurosActivity.actvTipoVehiculo.setOnFocusChangeListener(this);
                    objSegurosActivity.actvTipoVehiculo.refreshDrawableState();

                    // Preselecciona el tipo de vehículo con código "3"
                    for (ListSuppliers supplier : objSegurosActivity.lstTipoVehiculo) {
                        if ("3".equals(supplier.getCodigo())) {
                            objSegurosActivity.actvTipoVehiculo.setText(supplier.getHeader());
                            SegurosADT.nuCodigoTipoVehiculoPago = Integer.parseInt(supplier.getCodigo());
                            SegurosADT.sbNombreTipoVehiculoPago = supplier.getHeader();
                            break;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The color request starts even if building the dropdown failed, because that
                // failure is caught and printed above.
                new ListaColoresAsyncTask().execute();
            } else {
                objSegurosActivity.showMessagePopup(String.valueOf(objError.nuCodigoError), objError.sbDescripcion);
            }
        } catch (Exception ex) {
            throw AppException.getException(ex);
        }
    }

    /**
     * Colors are requested without the operator code; on success the coverage request follows.
     */
    private class ListaColoresAsyncTask extends AsyncTask<String, Void, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            objSegurosActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    objSegurosActivity.showMessageProgress("Recargas", "Cargando colores...");
                }
            });
        }

        @Override
        protected Object doInBackground(String... params) {
            try {
                StringBuilder sbPeticion = new StringBuilder();
                Conexion objConexion = new Conexion(objSegurosActivity.context);
                sbPeticion.append(Servicios.CONSULTAR_COLORES_SEGUROS);
                return objConexion.sendTransaction(String.valueOf(sbPeticion));
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                objSegurosActivity.miss();
                String sbError = MensajeError.validateTypeError(result);
                if (!sbError.equals("")) {
                    objSegurosActivity.showMessagePopup("Error:", sbError);
                } else {
                    ProcessListaColores(result.toString());
                }
            } catch (Exception ex) {
                objSegurosActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }
    }

    /**
     * Each color record gives a code and a name. sbCodigoColorPago, which quoting and payment
     * send, is set only when a color from this dropdown is picked.
     */
    private void ProcessListaColores(String sbRespuesta) throws AppException {
        try {
            MensajeError objError = new MensajeError(sbRespuesta);
            if (objError.esExitosa()) {
                sbRespuesta = sbRespuesta.substring(2);

                SegurosADT.vcColores = new Vector<>();
                SegurosADT.vcColores.clear();
                objSegurosActivity.lstColores.clear();

                Parser objParseRegistro = new Parser(sbRespuesta, Constante.SEPARADOR_REGISTRO);
                while (objParseRegistro.hasMoreTokens()) {
                    String sbCadena = objParseRegistro.nextString();
                    if (sbCadena != null) {
                        Parser objParseCampo = new Parser(sbCadena, Constante.SEPARADOR_CAMPO);
                        SegurosADT objConsultaColores = new SegurosADT();
                        objConsultaColores.setSbCodigoColor(objParseCampo.nextString());
                        objConsultaColores.setSbNombreColor(objParseCampo.nextString());
                        SegurosADT.vcColores.addElement(objConsultaColores);
                    }
                }
                try {
                    ListSuppliers objListSuppliers = null;
                    for (SegurosADT itemSuppliers : SegurosADT.vcColores) {
                        objListSuppliers = new ListSuppliers();
                        objListSuppliers.setCodigo(itemSuppliers.getSbCodigoColor());
                        objListSuppliers.setHeader(itemSuppliers.getSbNombreColor());
                        objListSuppliers.setNuAutoCompleteId(R.id.actvColores);
                        objSegurosActivity.lstColores.add(objListSuppliers);
                    }

                    objSegurosActivity.adapterColores = new CustonCompleteTextAdapterSeguros(objSegurosActivity, android.R.layout.simple_dropdown_item_1line, objSegurosActivity.lstColores);
                    objSegurosActivity.actvColores.setAdapter(objSegurosActivity.adapterColores);
                    objSegurosActivity.actvColores.clearFocus();
                    objSegurosActivity.actvColores.setOnItemClickListener(this);
                    objSegurosActivity.actvColores.setOnClickListener(this);
                    objSegurosActivity.actvColores.setOnFocusChangeListener(this);
                    objSegurosActivity.actvColores.refreshDrawableState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new ConsultarCoberturaAsyncTask().execute();
            } else {
                objSegurosActivity.showMessagePopup(String.valueOf(objError.nuCodigoError), objError.sbDescripcion);
            }
        } catch (Exception ex) {
            throw AppException.getException(ex);
        }
    }

    /**
     * Last request of the 1300 chain; its result only feeds the coverage dialog.
     */
    private class ConsultarCoberturaAsyncTask extends AsyncTask<String, Void, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            objSegurosActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    objSegurosActivity.showMessageProgress("Recargas", "Cargando coberturas...");
                }
            });
        }

        @Override
        protected Object doInBackground(String... params) {
            try {
                StringBuilder sbPeticion = new StringBuilder();
                Conexion objConexion = new Conexion(objSegurosActivity.context);
                sbPeticion.append(Servicios.CONSULTAR_COBERTURA_SEGUROS).append(Constante.SEPARADOR_REGISTRO).append(SegurosADT.nuCodigoOperadorPago);
                return objConexion.sendTransaction(String.valueOf(sbPeticion));
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                objSegurosActivity.miss();
                String sbError = MensajeError.validateTypeError(result);
                if (!sbError.equals("")) {
                    objSegurosActivity.showMessagePopup("Error:", sbError);
                } else {
                    ProcessConsultarCobertura(result.toString());
                }
            } catch (Exception ex) {
                objSegurosActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }
    }

    /**
     * Each coverage record holds a description, the moto value and the vehicle value, in that
     * order. No further request starts from here, and a rejected response leaves vcCobertura as it
     * was.
     */
    private void ProcessConsultarCobertura(String sbRespuesta) throws AppException {
        try {
            MensajeError objError = new MensajeError(sbRespuesta);
            if (objError.esExitosa()) {
                sbRespuesta = sbRespuesta.substring(2);

                SegurosADT.vcCobertura = new Vector<>();
                SegurosADT.vcCobertura.clear();

                Parser objParseRegistro = new Parser(sbRespuesta, Constante.SEPARADOR_REGISTRO);
                while (objParseRegistro.hasMoreTokens()) {
                    String sbCadena = objParseRegistro.nextString();
                    if (sbCadena != null) {
                        Parser objParseCampo = new Parser(sbCadena, Constante.SEPARADOR_CAMPO);
                        SegurosADT objConsultaCobertura = new SegurosADT();
                        objConsultaCobertura.setSbDescripcionCobertura(objParseCampo.nextString());
                        objConsultaCobertura.setSbValorMotoCobertura(objParseCampo.nextString());
                        objConsultaCobertura.setSbValorVehiculoCobertura(objParseCampo.nextString());
                        SegurosADT.vcCobertura.addElement(objConsultaCobertura);
                    }
                }
            } else {
                objSegurosActivity.showMessagePopup(String.valueOf(objError.nuCodigoError), objError.sbDescripcion);
            }
        } catch (Exception ex) {
            throw AppException.getException(ex);
        }
    }

    /**
     * Asks the server for the price of the current 1300 data and the chosen term. The term spinner
     * starts it once the selection is valid.
     */
    public class CotizarPolizaAsynctaks extends AsyncTask<String, Void, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            objSegurosActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    objSegurosActivity.showMessageProgress("Recargas", "Cotizando póliza...");
                }
            });
        }

        @Override
        protected Object doInBackground(String... params) {
            try {
                StringBuilder sbPeticion = new StringBuilder();
                Conexion objConexion = new Conexion(objSegurosActivity.context);
                // Fields sent, in order: product code, term mapped through NAME_TYPE_MESES,
                // cylinders mapped through NAME_TYPE_CILINDROS, brand, model, year text, color,
                // chassis and document. The map keys are the spinner texts, so the strings used to
                // fill those spinners must match the keys.
                sbPeticion.append(Servicios.CONSULTAR_COTIZACION_POLIZA).append(Constante.SEPARADOR_REGISTRO)
                        .append(SegurosADT.nuCodigoProductoPago).append(Constante.SEPARADOR_CAMPO)
                        .append(Constante.NAME_TYPE_MESES.get(objSegurosActivity.spPlazosDePlan.getSelectedItem().toString())).append(Constante.SEPARADOR_CAMPO)
                        .append(Constante.NAME_TYPE_CILINDROS.get(objSegurosActivity.spCilindraje.getSelectedItem().toString())).append(Constante.SEPARADOR_CAMPO)
                        .append(SegurosADT.sbCodigoMarcaPago).append(Constante.SEPARADOR_CAMPO)
                        .append(SegurosADT.sbCodigoModeloPago).append(Constante.SEPARADOR_CAMPO)
                        .append(SegurosADT.sbAnioPago).append(Constante.SEPARADOR_CAMPO)
                        .append(SegurosADT.sbCodigoColorPago).append(Constante.SEPARADOR_CAMPO)
                        .append(objSegurosActivity.edtChasis.getText().toString()).append(Constante.SEPARADOR_CAMPO)
                        .append(objSegurosActivity.edtDocumento.getText().toString());
                return objConexion.sendTransaction(String.valueOf(sbPeticion));
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                objSegurosActivity.miss();
                String sbError = MensajeError.validateTypeError(result);
                if (!sbError.equals("")) {
                    // A quote that did not reach the server drops the previous one too.
                    SegurosADT.sbValorExternoPago = "";
                    objSegurosActivity.txtValorSeguro.setText("");
                    objSegurosActivity.spPlazosDePlan.setSelection(0);
                    objSegurosActivity.showMessagePopup("Error:", sbError);
                } else {
                    processCotizacion(result.toString());
                }
            } catch (Exception ex) {
                objSegurosActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }
    }

    /**
     * On success the first record is skipped, and the price is the second field of the second
     * record. It is kept in sbValorExternoPago for the payment request and shown in
     * txtValorSeguro, which the confirmation dialog reads.
     */
    private void processCotizacion(String sbRespuesta) throws AppException {
        try {
            MensajeError objError = new MensajeError(sbRespuesta);
            if (objError.esExitosa()) {
                Parser objParseRegistro = new Parser(sbRespuesta, Constante.SEPARADOR_REGISTRO);
                objParseRegistro.nextString();
                Parser objParseCampo = new Parser(objParseRegistro.nextString(), Constante.SEPARADOR_CAMPO);

                objParseCampo.nextString();
                SegurosADT.sbValorExternoPago = objParseCampo.nextString();
                objSegurosActivity.txtValorSeguro.setText(SegurosADT.sbValorExternoPago);
            } else {
                // A rejected quote replaces the payment result object with an empty one and drops
                // the previous quote, as a change of cylinders does, so the new term is not paid
                // at the old price.
                objSegurosADT = new SegurosADT();
                SegurosADT.sbValorExternoPago = "";
                objSegurosActivity.txtValorSeguro.setText("");
                objSegurosActivity.spPlazosDePlan.setSelection(0);
                objSegurosActivity.showMessagePopup(String.valueOf(objError.nuCodigoError), objError.sbDescripcion);
            }
        } catch (Exception e) {
            throw AppException.getException(e);
        }
    }

    /**
     * Sends the sale. The common part carries the LoginADT credentials, product code, mapped
     * document type, document, name, surnames, brand, model, year, plate, chassis, phone, province
     * code and e-mail. For 1300, six more fields follow.
     */
    public class pagarSeguroAsynctaks extends AsyncTask<String, Void, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            objSegurosActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    objSegurosActivity.showMessageProgress("Recargas", "Pagando...");
                }
            });
        }

        @Override
        protected Object doInBackground(String... params) {
            try {
                StringBuilder sbPeticion = new StringBuilder();
                Conexion objConexion = new Conexion(objSegurosActivity.context);
                sbPeticion.append(Servicios.VENTA_SEGURO).append(Constante.SEPARADOR_REGISTRO)
                        .append(LoginADT.sbFicho).append(Constante.SEPARADOR_CAMPO)
                        .append(LoginADT.sbPassword).append(Constante.SEPARADOR_CAMPO)
                        .append(SegurosADT.nuCodigoProductoPago).append(Constante.SEPARADOR_CAMPO)
                        .append(Constante.NAME_TYPE_IDENTYFICATION.get(objSegurosActivity.spTipoDocumento.getSelectedItem().toString())).append(Constante.SEPARADOR_CAMPO)
                        .append(objSegurosActivity.edtDocumento.getText()).append(Constante.SEPARADOR_CAMPO)
                        .append(objSegurosActivity.edtNombre.getText()).append(Constante.SEPARADOR_CAMPO)
                        .append(objSegurosActivity.edtApellidos.getText()).append(Constante.SEPARADOR_CAMPO)
                        .append(SegurosADT.sbCodigoMarcaPago).append(Constante.SEPARADOR_CAMPO)
                        .append(SegurosADT.sbCodigoModeloPago).append(Constante.SEPARADOR_CAMPO)
                        .append(SegurosADT.sbAnioPago).append(Constante.SEPARADOR_CAMPO)
                        .append(objSegurosActivity.edtPlaca.getText().toString()).append(Constante.SEPARADOR_CAMPO)
                        .append(objSegurosActivity.edtChasis.getText().toString()).append(Constante.SEPARADOR_CAMPO)
                        .append(objSegurosActivity.edtTelefono.getText().toString()).append(Constante.SEPARADOR_CAMPO)
                        .append(SegurosADT.sbCodigoProvinciaPago).append(Constante.SEPARADOR_CAMPO)
                        .append(objSegurosActivity.edtCorreo.getText().toString());

                // The 1300 extension adds the use text, vehicle type code, mapped term, mapped
                // cylinders, color code, and the quoted price with its commas removed, so
                // "1,250.00" is sent as "1250.00".
                if (SegurosADT.nuCodigoOperadorPago == 1300) {
                    sbPeticion.append(Constante.SEPARADOR_CAMPO)
                            .append(objSegurosActivity.spUso.getSelectedItem().toString()).append(Constante.SEPARADOR_CAMPO)
                            .append(SegurosADT.nuCodigoTipoVehiculoPago).append(Constante.SEPARADOR_CAMPO)
                            .append(Constante.NAME_TYPE_MESES.get(objSegurosActivity.spPlazosDePlan.getSelectedItem().toString())).append(Constante.SEPARADOR_CAMPO)
                            .append(Constante.NAME_TYPE_CILINDROS.get(objSegurosActivity.spCilindraje.getSelectedItem().toString())).append(Constante.SEPARADOR_CAMPO)
                            .append(SegurosADT.sbCodigoColorPago).append(Constante.SEPARADOR_CAMPO)
                            .append(SegurosADT.sbValorExternoPago.replace(",", ""));
                }

                return objConexion.sendTransaction(String.valueOf(sbPeticion));
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                objSegurosActivity.miss();
                String sbError = MensajeError.validateTypeError(result);
                if (!sbError.equals("")) {
                    objSegurosActivity.showMessagePopup("Error:", sbError);
                } else {
                    processPago(result.toString());
                }
            } catch (Exception ex) {
                objSegurosActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }
    }

    /**
     * Reads a successful sale response. After the first record, the fields of the second record
     * fill, in this order, the five ticket header values and then the payment result. The order of
     * these reads must match the server's field order: one extra or missing read shifts every
     * later value. A rejected sale discards the result object and shows the server's code and
     * description.
     */
    private void processPago(String sbRespuesta) throws AppException {
        try {
            MensajeError objError = new MensajeError(sbRespuesta);
            if (objError.esExitosa()) {
                Parser objParseRegistro = new Parser(sbRespuesta, Constante.SEPARADOR_REGISTRO);
                objParseRegistro.nextString();
                Parser objParseCampo = new Parser(objParseRegistro.nextString(), Constante.SEPARADOR_CAMPO);
                objCabeceraTicketADT.setSbEncabezadoUno(objParseCampo.nextString());
                objCabeceraTicketADT.setSbEncabezadoDos(objParseCampo.nextString());
                objCabeceraTicketADT.setSbEncabezadoTres(objParseCampo.nextString());
                objCabeceraTicketADT.setSbMensaje(objParseCampo.nextString());
                objCabeceraTicketADT.setSbPieDePagina(objParseCampo.nextString());
                // The sale id is read as an int; ImprimirOnLine prints it on the sale ticket.
                objSegurosADT.setNuIdPagoSeguros(objParseCampo.nextInt());
                objSegurosADT.setSbFechaPagoSeguros(objParseCampo.nextString());
                objSegurosADT.setSbHoraPagoSeguros(objParseCampo.nextString());
                objSegurosADT.setSbSaldoNuevoPagoSeguros(objParseCampo.nextString());
                objSegurosADT.setSbTipoCupoProductoPagoSeguros(objParseCampo.nextString());

                objSegurosADT.setSbNombresPagoSeguros(objParseCampo.nextString());
                objSegurosADT.setSbTipoIdentificacionPagoSeguros(objParseCampo.nextString());
                objSegurosADT.setSbIdentificacionPagoSeguros(objParseCampo.nextString());
                objSegurosADT.setSbTelefonoPagoSeguros(objParseCampo.nextString());
                objSegurosADT.setSbPlacaPagoSeguros(objParseCampo.nextString());
                objSegurosADT.setSbChasisPagoSeguros(objParseCampo.nextString());
                objSegurosADT.setSbAnioVehiculoPagoSeguros(objParseCampo.nextString());
                objSegurosADT.setSbCodigoPolizaPagoSeguros(objParseCampo.nextString());

                objSegurosADT.setSbIdProductoPagoSeguros(objParseCampo.nextString());
                objSegurosADT.setSbIdMarcaPagoSeguros(objParseCampo.nextString());
                objSegurosADT.setSbIdModeloPagoSeguros(objParseCampo.nextString());
                objSegurosADT.setSbIdProvinciaPagoSeguros(objParseCampo.nextString());
                objSegurosADT.setSbFechaInicioPagoSeguros(objParseCampo.nextString());
                objSegurosADT.setSbFechaVencimientoPagoSeguros(objParseCampo.nextString());
                objSegurosADT.setSbValorPagoSeguros(objParseCampo.nextString());
                objSegurosADT.setSbUrlQrPagoSeguros(objParseCampo.nextString());
                objSegurosADT.setSbFianzaPagoSeguros(objParseCampo.nextString());

                // The new balance is the available one; balance type "CA" updates
                // sbCupoAmpliacion. Any other value updates sbCupoVenta with it.
                LoginADT.dbSaldoDisponible = objSegurosADT.getSbSaldoNuevoPagoSeguros();
                LoginADT.sbSaldoDisponibleFacturas = LoginADT.dbSaldoDisponible;
                if ("CA".equals(objSegurosADT.getSbTipoCupoProductoPagoSeguros())) {
                    LoginADT.sbCupoAmpliacion = objSegurosADT.getSbSaldoNuevoPagoSeguros();
                } else {
                    LoginADT.sbCupoVenta = objSegurosADT.getSbSaldoNuevoPagoSeguros();
                }

                // The success dialog can only be closed with Accept, so every confirmed sale goes
                // on to print the sale ticket.
                AlertDialog.Builder builder = new AlertDialog.Builder(objSegurosActivity.context);
                builder.setMessage(objSegurosActivity.getString(R.string.msj_venta_exitosa))
                        .setTitle("Recargas")
                        .setCancelable(false)
                        .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                new ImprimirVentaAsyncTask().execute();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            } else {
                objSegurosADT = new SegurosADT();
                objSegurosActivity.showMessagePopup(String.valueOf(objError.nuCodigoError), objError.sbDescripcion);
            }
        } catch (Exception e) {
            throw AppException.getException(e);
        }
    }

    /**
     * Prints the marbete in the background; on success it asks whether to print it again. A
     * printer error shows a popup and ends the cycle there, without clearing the form.
     */
    private class ImprimirMarbeteAsyncTask extends AsyncTask<String, Void, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            objSegurosActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    objSegurosActivity.showMessageProgress("Recargas", "Imprimiendo marbete...");
                }
            });
        }

        @Override
        protected Object doInBackground(String... params) {
            try {
                ImprimirMarbeteOnLine();
                // A null result marks success; the print question appears when validateTypeError
                // returns an empty string for it.
                return null;
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                objSegurosActivity.miss();
                String sbError = MensajeError.validateTypeError(result);
                if (!sbError.equals("")) {
                    objSegurosActivity.showMessagePopup("Error:", sbError);
                } else {
                    ReimprimirMarbete();
                }
            } catch (Exception ex) {
                objSegurosActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }
    }

    /**
     * Prints the sale ticket in the background; on success it asks whether to reprint, and that
     * question also leads to the marbete. A printer error shows a popup and stops the cycle.
     */
    private class ImprimirVentaAsyncTask extends AsyncTask<String, Void, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            objSegurosActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    objSegurosActivity.showMessageProgress("Recargas", "Imprimiendo...");
                }
            });
        }

        @Override
        protected Object doInBackground(String... params) {
            try {
                ImprimirOnLine();
                return null;
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                objSegurosActivity.miss();
                String sbError = MensajeError.validateTypeError(result);
                if (!sbError.equals("")) {
                    objSegurosActivity.showMessagePopup("Error:", sbError);
                } else {
                    Reimprimir();
                }
            } catch (Exception ex) {
                objSegurosActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }
    }

    /**
     * Returns the screen to an empty first page. Clears the payment result fields, the picked
     * codes and names in SegurosADT and the text of every entry field, then disables the model
     * field until a brand is picked. It runs on an operator pick and when the marbete reprint
     * question is answered No.
     */
    private void actionLimpiar() {
        objSegurosADT.setNuIdPagoSeguros(0);
        objSegurosADT.setSbFechaPagoSeguros("");
        objSegurosADT.setSbHoraPagoSeguros("");
        objSegurosADT.setSbSaldoNuevoPagoSeguros("");
        objSegurosADT.setSbTipoCupoProductoPagoSeguros("");
        objSegurosADT.setSbNombresPagoSeguros("");
        objSegurosADT.setSbTipoIdentificacionPagoSeguros("");
        objSegurosADT.setSbIdentificacionPagoSeguros("");
        objSegurosADT.setSbTelefonoPagoSeguros("");
        objSegurosADT.setSbPlacaPagoSeguros("");
        objSegurosADT.setSbChasisPagoSeguros("");
        objSegurosADT.setSbAnioVehiculoPagoSeguros("");
        objSegurosADT.setSbCodigoPolizaPagoSeguros("");
        objSegurosADT.setSbIdProductoPagoSeguros("");
        objSegurosADT.setSbIdMarcaPagoSeguros("");
        objSegurosADT.setSbIdModeloPagoSeguros("");
        objSegurosADT.setSbIdProvinciaPagoSeguros("");
        objSegurosADT.setSbFechaInicioPagoSeguros("");
        objSegurosADT.setSbFechaVencimientoPagoSeguros("");
        objSegurosADT.setSbValorPagoSeguros("");
        objSegurosADT.setSbUrlQrPagoSeguros("");
        SegurosADT.sbCodigoProvinciaPago = null;
        SegurosADT.sbNombreProvinciaPago = null;
        SegurosADT.sbCodigoMarcaPago = null;
        SegurosADT.sbNombreMarcaPago = null;
        SegurosADT.sbCodigoModeloPago = null;
        SegurosADT.sbNombreModeloPago = null;
        SegurosADT.sbCodigoMarcaXModeloPago = null;
        SegurosADT.sbCodigoAnioPago = null;
        SegurosADT.sbAnioPago = null;
        SegurosADT.sbNombreProductoPago = null;

        // For 1300 the product code is kept, because it was set from the first loaded product and
        // no product pick sets it again.
        if (SegurosADT.nuCodigoOperadorPago == 1200) {
            SegurosADT.nuCodigoProductoPago = 0;
        }

        // These five values belong to the result object, not to the statics; the objects in
        // vcProductos keep their own amounts.
        objSegurosADT.sbValor = null;
        objSegurosADT.sbCobroDanosAjenosProducto = null;
        objSegurosADT.sbCobroDanosUnaPersonaProducto = null;
        objSegurosADT.sbCobroDanosMasPersonasProducto = null;
        objSegurosADT.sbCobroFianzaJudicialProducto = null;

        objSegurosActivity.edtPlaca.setText("");
        objSegurosActivity.edtChasis.setText("");
        objSegurosActivity.edtDocumento.setText("");
        objSegurosActivity.edtNombre.setText("");
        objSegurosActivity.edtApellidos.setText("");
        objSegurosActivity.edtTelefono.setText("");
        objSegurosActivity.edtCorreo.setText("");
        objSegurosActivity.actvMarca.setText("");
        objSegurosActivity.actvModelo.setText("");
        objSegurosActivity.actvProvincia.setText("");
        objSegurosActivity.actvAnio.setText("");
        objSegurosActivity.actvProducto.setText("");
        objSegurosActivity.txtValorSeguro.setText("");

        // Going back to page 0 matches the tints set at the end of this method: Next active,
        // Previous gray.
        objSegurosActivity.viewFlipper.setDisplayedChild(0);
        objSegurosActivity.actvModelo.setEnabled(false);
        objSegurosActivity.edtPlaca.requestFocus();

        // For 1300 the vehicle type goes back to the vcTipoVehiculo entry with code "3", and the
        // cylinder and plan lists go back to their general options. If no entry has code "3", the
        // type stays 0 with a null name.
        if (SegurosADT.nuCodigoOperadorPago == 1300) {
            SegurosADT.nuCodigoTipoVehiculoPago = 0;
            SegurosADT.sbNombreTipoVehiculoPago = null;
            SegurosADT.sbCodigoColorPago = null;
            SegurosADT.sbNombreColorPago = null;
            SegurosADT.sbCilindrosPago = null;
            SegurosADT.sbValorExternoPago = null;
            objSegurosActivity.actvColores.setText("");
            // Restablece el tipo de vehículo por defecto (código "3")
            for (SegurosADT itemSuppliers : SegurosADT.vcTipoVehiculo) {
                if ("3".equals(itemSuppliers.getSbCodigoTipoVehiculo())) {
                    objSegurosActivity.actvTipoVehiculo.setText(itemSuppliers.getSbNombreTipoVehiculo());
                    SegurosADT.nuCodigoTipoVehiculoPago = Integer.parseInt(itemSuppliers.getSbCodigoTipoVehiculo());
                    SegurosADT.sbNombreTipoVehiculoPago = itemSuppliers.getSbNombreTipoVehiculo();
                    break;
                }
            }
            // A type-14 pick may have left a single cylinder entry and a single term here.
            objSegurosActivity.adapterCilindraje.clear();
            objSegurosActivity.adapterCilindraje.add(objSegurosActivity.getString(R.string.txtSeisCilindros));
            objSegurosActivity.adapterCilindraje.add(objSegurosActivity.getString(R.string.txtCuatroCilindros));

            objSegurosActivity.spCilindraje.setAdapter(objSegurosActivity.adapterCilindraje);
            objSegurosActivity.spCilindraje.setSelection(0);
            objSegurosActivity.adapterPlazos.clear();
            objSegurosActivity.adapterPlazos.add(objSegurosActivity.getString(R.string.txtSeleccione));
            objSegurosActivity.adapterPlazos.add(objSegurosActivity.getString(R.string.txtUnMes));
            objSegurosActivity.adapterPlazos.add(objSegurosActivity.getString(R.string.txtTresMeses));
            objSegurosActivity.adapterPlazos.add(objSegurosActivity.getString(R.string.txtSeisMeses));
            objSegurosActivity.adapterPlazos.add(objSegurosActivity.getString(R.string.txtDoceMeses));
            objSegurosActivity.spPlazosDePlan.setAdapter(objSegurosActivity.adapterPlazos);
            objSegurosActivity.spPlazosDePlan.setSelection(0);
            // The use spinner returns to its first option, the one selected when the layout was
            // built.
            objSegurosActivity.spUso.setSelection(0);
        }

        objSegurosActivity.btnSiguiente.setBackgroundTintList(ColorStateList.valueOf(objSegurosActivity.getResources().getColor(R.color.botones)));
        objSegurosActivity.btnPrevio.setBackgroundTintList(ColorStateList.valueOf(objSegurosActivity.getResources().getColor(R.color.gray)));
    }

    /**
     * Enables the term spinner only when operator, brand, model, year, color, chassis and document
     * all have text and the year lies between 1970 and next year. An empty year counts as 0 and
     * fails the range. Non-numeric year text throws in parseInt, and the catch leaves the spinner
     * enabled or disabled as it was. Only text is checked here; validarCamposSeleccionados checks
     * the dropdown picks when a term is chosen.
     */
    private void validarCamposCotizarPoliza() {
        try {
            Calendar instance = Calendar.getInstance();
            boolean blValidacion = true;

            int nuCurrentYear = instance.get(Calendar.YEAR);
            String sbAnio = objSegurosActivity.actvAnio.getText().toString().trim();
            int nuAnio = 0;

            if (!sbAnio.isEmpty()) {
                nuAnio = Integer.parseInt(sbAnio);
            }
            if (objSegurosActivity.actvOperador.getText().toString().trim().isEmpty() || objSegurosActivity.actvMarca.getText().toString().trim().isEmpty() || objSegurosActivity.actvModelo.getText().toString().trim().isEmpty() || objSegurosActivity.actvAnio.getText().toString().trim().isEmpty() || nuAnio < 1970 || nuAnio > nuCurrentYear + 1 || objSegurosActivity.actvColores.getText().toString().trim().isEmpty() || objSegurosActivity.edtChasis.getText().toString().trim().isEmpty() || objSegurosActivity.edtDocumento.getText().toString().trim().isEmpty()) {
                blValidacion = false;
            }
            objSegurosActivity.spPlazosDePlan.setEnabled(blValidacion);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
