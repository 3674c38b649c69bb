/*
 * Drives the top-up screen: it reacts to spinner and button events on RecargasActivity, validates
 * the form, asks for confirmation, sends the sale and prints the ticket. Form values and
 * selections travel through static fields on LoginADT, SaleADT and SuppliersADT, which the
 * validation, dialogs, requests and printing all read. For type "RS" a contract lookup task runs
 * first and fills the name and address shown in the confirmation; other types go straight to it.
 * Accepting runs SaleAsyncTask, whose parsed response fills this handler's ticket header and
 * top-up record. A print task then runs, and the reprint prompt repeats until the user says no or
 * cancels.
 */
package com.bralevo.recargas.recargas;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.bralevo.recargas.CabeceraTicket.CabeceraTicketADT;
import com.bralevo.recargas.R;
import com.bralevo.recargas.error.AppException;
import com.bralevo.recargas.error.MensajeError;
import com.bralevo.recargas.login.LoginADT;
import com.bralevo.recargas.messages.MessagesADT;
import com.bralevo.recargas.net.Conexion;
import com.bralevo.recargas.sale.SaleADT;
import com.bralevo.recargas.suppliers.ListSuppliers;
import com.bralevo.recargas.suppliers.SuppliersADT;
import com.bralevo.recargas.utilities.Constante;
import com.bralevo.recargas.utilities.GeneralMetodos;
import com.bralevo.recargas.utilities.Parser;
import com.bralevo.recargas.utilities.Printer;
import com.bralevo.recargas.utilities.Servicios;

import java.util.ArrayList;

/**
 * One instance serves as the item-selected listener for the three spinners and the click listener
 * for the buttons, so every branch is chosen by the view id.
 */
public class RecargasHandler  implements AdapterView.OnItemClickListener,
                                         View.OnClickListener,
                                         AdapterView.OnItemSelectedListener {

    private RecargasActivity objRecargasActivity;
    /**
     * Holds the data of the current operation across tasks: the lookup task writes name and
     * address, the sale task writes the response fields, and printing reads them back, so all
     * three must use this same instance.
     */
    private RecargasADT objRecarga;
    /**
     * Filled only from a successful sale response and read when the ticket is formatted, so a
     * print before any sale would use an empty header.
     */
    private CabeceraTicketADT objCabeceraTicketADT;

    /**
     * Both holders are created once here and reused for every sale made through this handler, so
     * each successful sale overwrites the previous values field by field.
     */
    public RecargasHandler(RecargasActivity objActivity)
    {
        objRecargasActivity = objActivity;

        objRecarga = new RecargasADT();
        objCabeceraTicketADT = new CabeceraTicketADT();
    }

    /**
     * List item clicks are ignored; only spinner selection and button clicks drive the screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {

            switch (parent.getId()) {
                case R.id.spOperadores:
                    // The adapter items are ListSuppliers, so the cast holds only while
                    // cargarOperadores fills the spinner with that type.
                    ListSuppliers operadorSeleccionado = (ListSuppliers) objRecargasActivity.spOperadores.getAdapter().getItem(position);
                    // The id is turned into a String because later code compares it with "1000"
                    // and appends it to the sale and lookup requests.
                    SuppliersADT.sbCodeProveedor = "" + operadorSeleccionado.getSbId();
                    SuppliersADT.sbNombreProveedor = operadorSeleccionado.getHeader();
                    SuppliersADT.sbTipoProducto = operadorSeleccionado.getFooter();
                    break;
                case R.id.spPaises:
                    // The country code is kept in the footer of the chosen item; operators depend
                    // on it, so the operator list is reloaded right away.
                    LoginADT.sbPaisSelected = ((ListSuppliers) objRecargasActivity.spPaises.getAdapter().getItem(position)).getFooter();
                    objRecargasActivity.cargarOperadores();
                    break;
                case R.id.spTipoRecarga:



                    LoginADT.sbTipoSelectedRecargas = ((ListSuppliers) objRecargasActivity.spTipoRecarga.getAdapter().getItem(position)).getFooter();

                    // Only "RI" gets the country list; any other type gets adapterHome.
                    boolean isRecargaInternacional = "RI".equals(LoginADT.sbTipoSelectedRecargas);

                    objRecargasActivity.spPaises.setAdapter(isRecargaInternacional ? objRecargasActivity.adapterPaises : objRecargasActivity.adapterHome);
                    objRecargasActivity.spPaises.setEnabled(isRecargaInternacional);
                    // This second call replaces the value set just above, so the spinner ends up
                    // enabled only when its adapter has more than one entry, whatever the type.
                    // For example, with "RI" and a one-item adapterPaises it stays disabled.
                    objRecargasActivity.spPaises.setEnabled(objRecargasActivity.spPaises.getAdapter().getCount() > 1);

                    // "RD" sells by document instead of phone number, so the number field and the
                    // preset amount grid are hidden and the amount must be typed freely.
                    if("RD".equals(LoginADT.sbTipoSelectedRecargas)){

                        objRecargasActivity.lyContainerNumero.setVisibility(View.GONE);
                        objRecargasActivity.lyContainerDocumento.setVisibility(View.VISIBLE);
                        objRecargasActivity.edtDocumento.setText("");
                        objRecargasActivity.edtDocumento.setEnabled(true);
                        objRecargasActivity.edtDocumento.requestFocus();
                        objRecargasActivity.edtSaldo.setText("");
                        objRecargasActivity.edtSaldo.setEnabled(true);
                        objRecargasActivity.edtSaldo.setHint(R.string.txtValorMimino1000);
                        objRecargasActivity.gridLayout.setVisibility(View.GONE);

                    }else{

                        objRecargasActivity.lyContainerNumero.setVisibility(View.VISIBLE);
                        objRecargasActivity.lyContainerDocumento.setVisibility(View.GONE);
                        objRecargasActivity.edtSaldo.setText("");
                        objRecargasActivity.edtSaldo.setHint(R.string.txtEj100);
                        // For phone-based types the amount field stays locked until the "OTRO"
                        // button is pressed; otherwise amounts come from the grid buttons.
                        objRecargasActivity.edtSaldo.setEnabled(false);
                        objRecargasActivity.edtDocumento.setEnabled(false);
                        objRecargasActivity.gridLayout.setVisibility(View.VISIBLE);

                    }

                    // Operators depend on the recharge type as well as the country, so they are
                    // reloaded after the panel is switched.
                    objRecargasActivity.cargarOperadores();
                    break;
                default:break;
            }

        }catch(Exception e){
            // Any failure, such as an item of another type in an adapter, is only logged and
            // leaves the screen as it was.
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {

                // Besides clearing the text, this resets all spinners to their first entry, which
                // triggers onItemSelected again whenever a selection actually changes.
                case R.id.btnLimpiar:LimpiarCampos();
                    break;

                case R.id.btnRecargar:
                    // The request path starts only when every check passes; on failure
                    // ValidarCampos has already shown its message.
                    if (ValidarCampos())
                        rutaConfirmacionRecarga();
                    break;
                // Every other clicked view is treated as a Button from the amount grid; a view
                // that is not a Button throws here and is only logged.
                default:
                    Button btn = ((Button)v);
                    // Pressing "OTRO" unlocks the amount field for free typing and keeps its
                    // current text; any other button, for example one labelled "5000", writes its
                    // label as the amount and locks the field.
                    boolean isValorOtro = "OTRO".equals(btn.getText().toString());
                    objRecargasActivity.edtSaldo.setEnabled(isValorOtro);

                    if(isValorOtro){
                        objRecargasActivity.edtSaldo.requestFocus();
                    }else{
                        objRecargasActivity.edtSaldo.setText(btn.getText());
                    }

                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * "RS" needs the contract holder's name and address before the confirmation can be shown, so
     * it first runs the lookup task, which opens the dialog itself on success.
     */
    private void rutaConfirmacionRecarga() throws Exception{
        if("RS".equals(LoginADT.sbTipoSelectedRecargas)){
            new ConsultaRecargaEnergiaAsyncTask().execute();
        }else{
            mostrarModalConfirmacion();
        }
    }



    /**
     * Clears number, amount and document and puts focus on the number field; it does not touch
     * objRecarga or the static sale fields.
     */
    public void LimpiarCampos()
    {
        objRecargasActivity.edtNumero.setText("");
        objRecargasActivity.edtSaldo.setText("");
        objRecargasActivity.edtDocumento.setText("");
        objRecargasActivity.edtNumero.requestFocus();
        objRecargasActivity.spTipoRecarga.setSelection(0);
        objRecargasActivity.spPaises.setSelection(0);
        objRecargasActivity.spOperadores.setSelection(0);

    }

    /**
     * Copies the form into SaleADT first, even when checks fail, then appends one line per problem
     * to a single message so the user sees all missing items at once.
     */
    private boolean ValidarCampos() {

        try {

            String sbMensaje = objRecargasActivity.getString(R.string.complete_fields);
            boolean blSubmit = true;

            SaleADT.sbNumero = objRecargasActivity.edtNumero.getText().toString();
            SaleADT.sbValor = objRecargasActivity.edtSaldo.getText().toString();
            SaleADT.sbDocumento = objRecargasActivity.edtDocumento.getText().toString();

            String sbCodeProveedor = SuppliersADT.sbCodeProveedor;

            // "RD" needs only document and amount; the number is not checked for that type.
            if ("RD".equals(LoginADT.sbTipoSelectedRecargas)) {



                if (SaleADT.sbDocumento.isEmpty()) {
                    sbMensaje += "\n- " + objRecargasActivity.getString(R.string.name_documento);
                    blSubmit = false;
                }


                if (SaleADT.sbValor.isEmpty()) {
                    sbMensaje += "\n- " + objRecargasActivity.getString(R.string.name_valor);
                    blSubmit = false;
                }

            }else {

                if (SaleADT.sbNumero.isEmpty()) {
                    sbMensaje += "\n- " + objRecargasActivity.getString(R.string.name_numero);
                    blSubmit = false;
                }

                if (SaleADT.sbValor.isEmpty()) {
                    sbMensaje += "\n- " + objRecargasActivity.getString(R.string.name_valor);
                    blSubmit = false;
                }

                // Only type "RS" demands at least seven characters, so "12345" under "RS" with an
                // empty amount adds both the amount line and this line, and returns false.
                if(SaleADT.sbNumero.length() < 7 && "RS".equals(LoginADT.sbTipoSelectedRecargas)){
                    sbMensaje += "\n- " + objRecargasActivity.getString(R.string.numero_menor_7_digitos);
                    blSubmit = false;
                }

                // A non-numeric amount makes parseInt throw; the catch below logs it and the
                // method returns false without showing any toast.
                int valor = SaleADT.sbValor.isEmpty() ? 0 : Integer.parseInt(SaleADT.sbValor);
                // Operator code "1000" also needs a document and an amount of at least 100; with a
                // document given and amount "50" the name_menor line is added. The document is
                // checked first, so a missing document hides the amount rule.
                if("1000".equals(sbCodeProveedor)) {
                    if (SaleADT.sbDocumento.isEmpty()) {
                        sbMensaje += "\n- " + objRecargasActivity.getString(R.string.name_documento);
                        blSubmit = false;
                    } else if (valor < 100) {
                        sbMensaje += "\n- " + objRecargasActivity.getString(R.string.name_menor);
                        blSubmit = false;
                    }
                }
            }

            if (!blSubmit) {

                // The message starts with the generic complete_fields text followed by each
                // collected line, such as "\n- " plus the amount label.
                Toast.makeText(objRecargasActivity.getApplicationContext(), sbMensaje, Toast.LENGTH_SHORT).show();
                return false;
            }

            return true;
        }catch(Exception ex){
            ex.printStackTrace();
        }

        return false;
    }

    // metodo para mostrar el dialogo de confirmacion de la recarga
    private void mostrarModalConfirmacion(){



        AlertDialog.Builder builder = new AlertDialog.Builder(objRecargasActivity);
        builder.setTitle(objRecargasActivity.getString(R.string.confirmar_recarga));

        String sbMensaje;

        switch (LoginADT.sbTipoSelectedRecargas){
            case "RS":
                sbMensaje  = objRecargasActivity.getString(R.string.numero_contrato) + ": "  + SaleADT.sbNumero + "\n" +
                             objRecargasActivity.getString(R.string.nombre)          + ": "  + objRecarga.getSbNombre() + "\n" +
                            objRecargasActivity.getString(R.string.direccion)           + ": "  + objRecarga.getSbDireccion() ;
                break;
            case "RD":
                sbMensaje  = objRecargasActivity.getString(R.string.name_documento) + ": "  + SaleADT.sbDocumento  ;
                break;
            default:
                sbMensaje  = objRecargasActivity.getString(R.string.name_numero) + ": "  + SaleADT.sbNumero  ;
                break;
        }

        // The amount line is appended in every case, using the amount text copied during
        // validation.
        sbMensaje += "\n" + objRecargasActivity.getString(R.string.name_valor) + ": " +
                    GeneralMetodos.formatearDoubleConDosDecimales( SaleADT.sbValor )    ;

        builder.setMessage(sbMensaje);

        // Only the accept button starts the sale task; the cancel button has no listener, so it
        // just closes the dialog and nothing is sent.
        builder.setPositiveButton(objRecargasActivity.getString(R.string.aceptar_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                new SaleAsyncTask().execute();
            }
        });

        builder.setNegativeButton(objRecargasActivity.getString(R.string.name_cancelar),null);
        builder.show();
    }

    /**
     * Shown after each print finishes without error. Yes prints again, and that print ends by
     * calling this method once more, so the prompt repeats until the user picks No or cancels.
     * Both exits clear the form and lock the amount field.
     */
    public void Reimprimir() {

        String sbMessage = objRecargasActivity.getString(R.string.reload_printer);
        String sbButton1 = objRecargasActivity.getString(R.string.name_si);
        String sbButton2 = objRecargasActivity.getString(R.string.name_no);

        AlertDialog.Builder builder = new AlertDialog.Builder(objRecargasActivity.context);
        builder.setMessage(sbMessage)
                .setTitle("Recargas")
                .setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                LimpiarCampos();
                objRecargasActivity.edtSaldo.setEnabled(false);
            }

        })
                .setPositiveButton(sbButton1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new ImprimirVentaAsyncTask().execute();
                    }
                })
                .setNegativeButton(sbButton2, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        LimpiarCampos();
                        objRecargasActivity.edtSaldo.setEnabled(false);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }



    // <-- Inicio Metodos Remotos -->

    // AsyncTask para ejecutar la solicitud de venta online
    private class SaleAsyncTask extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            objRecargasActivity.runOnUiThread(new Runnable() {
                public void run() {
                    objRecargasActivity.showMessageProgress("Recargas", "Registrando...");
                }
            });
        }

        @Override
        protected Object doInBackground(String... params) {
            try {
                StringBuilder sbPeticion = new StringBuilder();
                Conexion objConexion = new Conexion(objRecargasActivity.context);

                // The request is the sale service code, a record separator, then fields joined by
                // the field separator: identifier, password, target, operator code, amount, two
                // empty fields, latitude and longitude. The server reads fields by position, so
                // the order must not change.
                sbPeticion.append(Servicios.SER_VENTA_RECARGA)             .append(Constante.SEPARADOR_REGISTRO)   //Constante para ventas
                        .append(LoginADT.sbFicho)                          .append(Constante.SEPARADOR_CAMPO)      //Identificador de mobile
                        .append(LoginADT.sbPassword)                       .append(Constante.SEPARADOR_CAMPO)      //Password
                        .append("RD".equals(LoginADT.sbTipoSelectedRecargas) ? SaleADT.sbDocumento : SaleADT.sbNumero)   .append(Constante.SEPARADOR_CAMPO)      //Documento o telefono al que se hace la recarga
                        .append(SuppliersADT.sbCodeProveedor)                             .append(Constante.SEPARADOR_CAMPO)      //Codigo del operador
                        .append(SaleADT.sbValor)                           .append(Constante.SEPARADOR_CAMPO)      //Valor de la recarga
                        .append(Constante.SEPARADOR_CAMPO)                 .append(Constante.SEPARADOR_CAMPO)      //Campos vacios
                        .append(Constante.LATITUD)                         .append(Constante.SEPARADOR_CAMPO)      //Latitud
                        .append(Constante.LONGITUD);                                                               //Longitud

                // Exceptions are returned instead of thrown so that onPostExecute, on the UI
                // thread, can report them through MensajeError.
                return objConexion.sendTransaction(String.valueOf(sbPeticion));

            }catch (Exception e){
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {

            try{
                objRecargasActivity.miss();
                String sbError = MensajeError.validateTypeError(result);

                // An empty string from validateTypeError is the only case that goes on to parse
                // the response; anything else is shown as an error popup.
                if (!sbError.equals("")) {
                    objRecargasActivity.showMessagePopup("Error:",sbError );
                }else {
                    Process(result.toString());
                }

            }catch(Exception ex){
                // An AppException thrown by Process lands here and its message is shown as a
                // popup.
                objRecargasActivity.showMessagePopup("Error:",ex.getMessage() );
            }
        }

        private void Process(String sbRespuesta) throws AppException{

            try {

                // MensajeError decides from the raw response whether the sale succeeded; on
                // failure its code and description are shown instead.
                MensajeError objError = new MensajeError(sbRespuesta);

                if(objError.esExitosa()) {

                    // The first two characters are dropped before splitting by field separator;
                    // every nextString below reads the next field, so the reads must follow the
                    // server's field order exactly.
                    Parser objParseCampo = new Parser(sbRespuesta.substring(2), Constante.SEPARADOR_CAMPO);

                    objCabeceraTicketADT.setSbEncabezadoUno(objParseCampo.nextString());
                    objCabeceraTicketADT.setSbEncabezadoDos(objParseCampo.nextString());
                    objCabeceraTicketADT.setSbEncabezadoTres(objParseCampo.nextString());
                    objCabeceraTicketADT.setSbMensaje(objParseCampo.nextString());
                    objCabeceraTicketADT.setSbPieDePagina(objParseCampo.nextString());

                    objRecarga.setSbFecha(objParseCampo.nextString());
                    objRecarga.setSbHora(objParseCampo.nextString());
                    objRecarga.setSbTelefono(objParseCampo.nextString());
                    objRecarga.setSbValorRecarga(objParseCampo.nextString());
                    // This field is read only to advance the parser and is ignored.
                    objParseCampo.nextString();
                    LoginADT.dbSaldoDisponible = objParseCampo.nextString();
                    // The new balance is copied to both balance fields so other screens see the
                    // same figure.
                    LoginADT.sbSaldoDisponibleFacturas = LoginADT.dbSaldoDisponible;
                    objRecarga.setSbReferencia(objParseCampo.nextString());

                    String sbTipoCupo = objParseCampo.nextString();

                    // The quota type decides which quota field receives the new balance: "CA"
                    // updates the extension quota, any other value the sale quota.
                    if("CA".equals(sbTipoCupo)){
                        LoginADT.sbCupoAmpliacion = LoginADT.dbSaldoDisponible;
                    }else{
                        LoginADT.sbCupoVenta = LoginADT.dbSaldoDisponible;
                    }

                    // Called after the balance fields are updated so the action bar shows the new
                    // values.
                    objRecargasActivity.actualizarActionBar();

                    // Another skipped field, read to reach the pending messages count.
                    objParseCampo.nextString();
                    MessagesADT.sbCantidadMensajesPendientes = objParseCampo.nextString();


                    // These fields are read for every sale, but only the "RS" ticket prints them.
                    objRecarga.setSbCliente(objParseCampo.nextString());
                    objRecarga.setSbHoraEnergia(objParseCampo.nextString());
                    objRecarga.setSbAutorizacion(objParseCampo.nextString());
                    objRecarga.setSbContrato(objParseCampo.nextString());
                    objRecarga.setSbMedidor(objParseCampo.nextString());
                    objRecarga.setSbTarifa(objParseCampo.nextString());
                    objRecarga.setSbTotalMes(objParseCampo.nextString());
                    objRecarga.setSbMonto(objParseCampo.nextString());
                    objRecarga.setSbKwh(objParseCampo.nextString());
                    objRecarga.setSbLote(objParseCampo.nextString());
                    objRecarga.setSbToken(objParseCampo.nextString());
                    objRecarga.setSbPrecios(objParseCampo.nextString());
                    objRecarga.setSbAsistencia(objParseCampo.nextString());


                    AlertDialog.Builder builder = new AlertDialog.Builder(objRecargasActivity.context);
                    builder.setMessage(objRecargasActivity.getString(R.string.msj_venta_exitosa))
                            .setTitle("Recargas")
                            .setCancelable(false)
                            .setPositiveButton("Aceptar",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,  int id) {
                                            new ImprimirVentaAsyncTask().execute();
                                        }
                                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }else{
                    objRecargasActivity.showMessagePopup(String.valueOf(objError.nuCodigoError), objError.sbDescripcion);
                }
            }catch (Exception e) {
                // Any parsing failure, such as a response with too few fields, is wrapped as
                // AppException and shown by onPostExecute.
                throw AppException.getException(e);
            }
        }
    }


    // AsyncTask para imprimir el voucher
    private class ImprimirVentaAsyncTask extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            objRecargasActivity.runOnUiThread(new Runnable() {
                public void run() {
                    objRecargasActivity.showMessageProgress("Recargas", "Imprimiendo...");
                }
            });
        }

        @Override
        protected Object doInBackground(String... params) {
            // ImprimirOnLine runs on the background thread and reads objRecarga and the static
            // sale fields, which must not change while it prints.
            try {
                ImprimirOnLine();
                return null;
            }catch (Exception e){
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {

            try{
                objRecargasActivity.miss();
                String sbError = MensajeError.validateTypeError(result);

                if (!sbError.equals("")) {
                    objRecargasActivity.showMessagePopup("Error:",sbError );
                }else {
                    // Reprint is offered only when printing raised no error.
                    Reimprimir();
                }

            }catch(Exception ex){
                objRecargasActivity.showMessagePopup("Error:",ex.getMessage() );
            }
        }

    }


    // Metodo para construir e imprimir el ticket de venta
    public void ImprimirOnLine() throws Exception{

        try {
            ArrayList<String> lstCadena = new ArrayList<String>();

            lstCadena.add(objRecargasActivity.getString(R.string.name_fecha) + ": " + objRecarga.getSbFecha());
            lstCadena.add(objRecargasActivity.getString(R.string.name_hora) + ": " + objRecarga.getSbHora());
            lstCadena.add(objRecargasActivity.getString(R.string.name_id) + ": " + objRecarga.getSbReferencia());

            // Each divider has 32 characters, matching the width of 32 passed to Printer.print.
            lstCadena.add("--------------------------------");

            // The product type label is looked up with the type stored when the operator was
            // selected.
            lstCadena.add(Constante.NAME_TYPE_RECARGAS.get(SuppliersADT.sbTipoProducto));
            lstCadena.add(SuppliersADT.sbNombreProveedor);

            if("RS".equals(LoginADT.sbTipoSelectedRecargas)){
                ImprimirRecargaEnergia(lstCadena);
            }else{
                // Phone-based types print the number and "RD" prints the document, mirroring what
                // the sale request sent.
                lstCadena.add("RD".equals(LoginADT.sbTipoSelectedRecargas) ? SaleADT.sbDocumento : SaleADT.sbNumero);
                lstCadena.add("--------------------------------");
                // The paid label and the amount returned by the server are combined into one line
                // of width 32.
                String lineTotalPagado = GeneralMetodos.agregarEspacios(objRecargasActivity.getString(R.string.txt_monto_pagado) + ":", objRecarga.getSbValorRecarga(), 32);
                lstCadena.add(lineTotalPagado);

            }
            // formatoTicket merges the header filled by the sale response with the body lines
            // before the text is sent to the printer.
            Printer.print(GeneralMetodos.formatoTicket(objCabeceraTicketADT, lstCadena), 32);

            return;

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Appends the "RS" detail fields between two dividers to the given list and returns that same
     * list; each label is followed directly by its value with no separator added.
     */
    public ArrayList<String> ImprimirRecargaEnergia(ArrayList<String> lstCadena) throws Exception
    { try {

        lstCadena.add("--------------------------------");

        lstCadena.add(objRecargasActivity.getString(R.string.name_cliente_energia) + objRecarga.getSbCliente());
        lstCadena.add(objRecargasActivity.getString(R.string.name_hora_energia) + objRecarga.getSbHoraEnergia());
        lstCadena.add(objRecargasActivity.getString(R.string.name_autorizacion_energia) + objRecarga.getSbAutorizacion());
        lstCadena.add(objRecargasActivity.getString(R.string.name_contrato_energia) + objRecarga.getSbContrato());
        lstCadena.add(objRecargasActivity.getString(R.string.name_medidor_energia) + objRecarga.getSbMedidor());
        lstCadena.add(objRecargasActivity.getString(R.string.name_tarifa_energia) + objRecarga.getSbTarifa());
        lstCadena.add(objRecargasActivity.getString(R.string.name_total_mes_energia) + objRecarga.getSbTotalMes());
        lstCadena.add(objRecargasActivity.getString(R.string.name_total_monto_energia) + objRecarga.getSbMonto());
        lstCadena.add(objRecargasActivity.getString(R.string.name_kwh_recargados_energia) + objRecarga.getSbKwh());
        lstCadena.add(objRecargasActivity.getString(R.string.name_lote_energia) + objRecarga.getSbLote());
        lstCadena.add(objRecargasActivity.getString(R.string.name_token_energia) + objRecarga.getSbToken());
        lstCadena.add(objRecargasActivity.getString(R.string.name_precios_energia) + objRecarga.getSbPrecios());
        lstCadena.add(objRecargasActivity.getString(R.string.name_asistencia_energia) + objRecarga.getSbAsistencia());

        lstCadena.add("--------------------------------");
        return lstCadena;
    } catch (Exception e) {
        throw e;
    }
    }

    /**
     * Looks up an "RS" contract before the sale, and on success stores the holder's name and
     * address and opens the confirmation dialog.
     */
    private class ConsultaRecargaEnergiaAsyncTask extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            objRecargasActivity.runOnUiThread(new Runnable() {
                public void run() {
                    objRecargasActivity.showMessageProgress("Recargas", "Registrando...");
                }
            });
        }

        @Override
        protected Object doInBackground(String... params) {
            try {
                StringBuilder sbPeticion = new StringBuilder();
                Conexion objConexion = new Conexion(objRecargasActivity.context);

                // The lookup request is the contract query service code and a record separator,
                // then operator code, contract number and identifier, each followed by the field
                // separator, including the last one.
                sbPeticion.append(Servicios.CONSULTAR_FACTURAS_POR_CONTRATO) .append(Constante.SEPARADOR_REGISTRO)   //Constante para consultar recargas de energia
                        .append(SuppliersADT.sbCodeProveedor)                             .append(Constante.SEPARADOR_CAMPO)      //Codigo del operador
                        .append(SaleADT.sbNumero)                          .append(Constante.SEPARADOR_CAMPO)      //Numero de contrato
                        .append(LoginADT.sbFicho)                          .append(Constante.SEPARADOR_CAMPO);      //Ficho de la transaccion
                return objConexion.sendTransaction(String.valueOf(sbPeticion));
            }catch (Exception e){
                return e;
            }
        }
        @Override
        protected void onPostExecute(Object result) {

            try{
                objRecargasActivity.miss();
                String sbError = MensajeError.validateTypeError(result);

                if (!sbError.equals("")) {
                    objRecargasActivity.showMessagePopup("Error:",sbError );
                }else {
                    Process(result.toString());
                }

            }catch(Exception ex){
                objRecargasActivity.showMessagePopup("Error:",ex.getMessage() );
            }
        }

        private void Process(String sbRespuesta) throws AppException {

            try {

                MensajeError objError = new MensajeError(sbRespuesta);

                if(objError.esExitosa()) {

                    // Same response layout as the sale: the first two characters are dropped and
                    // the fields are read in order.
                    Parser objParseCampo = new Parser(sbRespuesta.substring(2), Constante.SEPARADOR_CAMPO);

                    // The first three fields are skipped; the name is the fourth field and the
                    // address the sixth.
                    objParseCampo.nextString();
                    objParseCampo.nextString();
                    objParseCampo.nextString();
                    String sbNombre = objParseCampo.nextString();
                    objParseCampo.nextString();
                    String sbDireccion = objParseCampo.nextString();

                    // A missing name or address is stored as an empty string so the confirmation
                    // text never shows "null".
                    objRecarga.setSbNombre(sbNombre != null ? sbNombre : "");
                    objRecarga.setSbDireccion(sbDireccion != null ? sbDireccion : "");

                    // The confirmation is shown only after a successful lookup; its accept button
                    // starts the sale, so a failed lookup stops the flow here.
                    mostrarModalConfirmacion();
                }else{
                    objRecargasActivity.showMessagePopup(String.valueOf(objError.nuCodigoError), objError.sbDescripcion);
                }
            }catch (Exception e) {
                throw AppException.getException(e);
            }
        }
    }


}
