/*
 * Handles the withdrawal-note screen, where an order is first queried and then paid, and the
 * resulting ticket is printed. Spinner selection fills the operator data and the Consult button
 * reads the four text fields into the shared NotaRetiroADT. ConsultarOPagarOrdenAsyncTask then
 * sends the request, running in query mode first. A successful query opens a confirmation dialog
 * whose Pay button reruns the same task in payment mode. A successful payment fills the ticket
 * header and sale data, updates the session balance and starts ImprimirVentaAsyncTask. Once
 * printing succeeds, Reimprimir offers another print until the user says no, which clears the
 * fields.
 */
package com.bralevo.recargas.NotaRetiro;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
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

public class NotaRetiroHandler implements AdapterView.OnItemClickListener,View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Owning activity, used for its views, strings, dialogs and progress display.
     */
    private NotaRetiroActivity objNotaRetiroActivity;
    /**
     * Shared request and response state: written by the spinner, ValidarCampos and the server
     * responses, and read by the background tasks and by printing.
     */
    private NotaRetiroADT objNotaRetiroADT;
    /**
     * Ticket header, filled only by a successful payment response and read later by
     * ImprimirOnLine.
     */
    private CabeceraTicketADT objCabeceraTicketADT;

    /**
     * Creates a fresh pair of data holders, so each handler starts with no operator and no amount
     * set.
     */
    public NotaRetiroHandler(NotaRetiroActivity objActivity) {
        this.objNotaRetiroActivity = objActivity;
        this.objNotaRetiroADT = new NotaRetiroADT();
        this.objCabeceraTicketADT = new CabeceraTicketADT();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

    }






    /**
     * The selected operator's id, name and product type are stored in the ADT, because the request
     * sends nuCodOperador and the ticket prints the name and the mapped product type. Any
     * exception is only printed, which leaves the previous operator values in place.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            switch (parent.getId()) {
                case R.id.spOperadores:
                    ListSuppliers operadorSeleccionado = (ListSuppliers) objNotaRetiroActivity.spOperadores.getAdapter().getItem(position);
                    // The id is turned into text by string concatenation, so a numeric id of 15
                    // becomes "15".
                    objNotaRetiroADT.nuCodOperador = ""+operadorSeleccionado.getSbId();
                    objNotaRetiroADT.sbNombreOperador = operadorSeleccionado.getHeader();
                    objNotaRetiroADT.sbTipoProducto = operadorSeleccionado.getFooter();

                    break;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Consult sends a request only when ValidarCampos returns true. Clear empties the text fields
     * but leaves the ADT and spinner as they are.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btnConsultar:
                    if (ValidarCampos())
                        consultarOrden();
                    break;
                case R.id.btnLimpiar:
                    LimpiarCampos();
                    break;
                default:
                    break;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The execute call passes no arguments, and doInBackground reads everything from
     * objNotaRetiroADT instead.
     */
    private void consultarOrden() throws Exception{
        new ConsultarOPagarOrdenAsyncTask().execute();
    }


    /**
     * Only the four text inputs are reset. Values already copied into objNotaRetiroADT stay until
     * the next ValidarCampos call.
     */
    public void LimpiarCampos(){
        objNotaRetiroActivity.edtCodigoUsuario.setText("");
        objNotaRetiroActivity.edtDocumento.setText("");
        objNotaRetiroActivity.edtNumeroOrden.setText("");
        objNotaRetiroActivity.edtClaveOrden.setText("");
    }


    /**
     * Copies the four inputs into the ADT and switches back to query mode before checking
     * anything, so every Consult press starts a new query even after a payment. Each empty field
     * adds a line to the message. For example, with the document and order number empty, the toast
     * shows complete_fields, then "\n- " plus name_documento, then "\n- " plus name_numero_orden.
     * The method returns true only when all four fields are filled. A toast or an exception gives
     * false.
     */
    private boolean ValidarCampos() {

        try {
            String sbMensaje =  objNotaRetiroActivity.getString(R.string.complete_fields);
            boolean blSubmit = true;

            objNotaRetiroADT.sbCodigoUsuario = objNotaRetiroActivity.edtCodigoUsuario.getText().toString();
            objNotaRetiroADT.sbDocumento = objNotaRetiroActivity.edtDocumento.getText().toString();
            objNotaRetiroADT.sbNumeroOrden = objNotaRetiroActivity.edtNumeroOrden.getText().toString();
            objNotaRetiroADT.sbClaveOrden = objNotaRetiroActivity.edtClaveOrden.getText().toString();
            // Query mode decides both the progress text and which branch Process takes when the
            // response arrives.
            objNotaRetiroADT.blConsulta = true;



            if ("".equals(objNotaRetiroADT.sbCodigoUsuario)) {
                sbMensaje += "\n- "+objNotaRetiroActivity.getString(R.string.name_codigo_jugador);
                blSubmit = false;
            }

            if ("".equals(objNotaRetiroADT.sbDocumento)) {
                sbMensaje += "\n- "+objNotaRetiroActivity.getString(R.string.name_documento);
                blSubmit = false;
            }

            if("".equals(objNotaRetiroADT.sbNumeroOrden)){
                sbMensaje += "\n- "+objNotaRetiroActivity.getString(R.string.name_numero_orden);
                blSubmit = false;
            }

            if("".equals(objNotaRetiroADT.sbClaveOrden)){
                sbMensaje += "\n- "+objNotaRetiroActivity.getString(R.string.name_clave_orden);
                blSubmit = false;
            }

            if (blSubmit)
                return true;
            else
                Toast.makeText(objNotaRetiroActivity.getApplicationContext(), sbMensaje, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Shows the amount returned by the query and asks for confirmation. Pay switches the ADT to
     * payment mode and sends the same request again, now carrying sbValor. Cancel resets sbValor
     * to "0" so the queried amount is not reused.
     */
    private void mostrarModalConfirmacion() {
        AlertDialog.Builder builder = new AlertDialog.Builder(objNotaRetiroActivity);


        TextView title = new TextView(objNotaRetiroActivity);

        title.setText(objNotaRetiroActivity.getString(R.string.txt_confirmar_pago_orden));
        title.setTextColor(objNotaRetiroActivity.getColor(R.color.btn_text_color));
        title.setBackgroundColor(objNotaRetiroActivity.getColor(R.color.color_app));
        title.setTextSize(25);
        title.setTypeface(null, Typeface.BOLD);
        title.setPadding(15, 15, 15, 15);
        title.setGravity(Gravity.CENTER);

        builder.setCustomTitle(title);

        LinearLayout layout = new LinearLayout(objNotaRetiroActivity);
        layout.setOrientation(LinearLayout.VERTICAL);

        layout.setPadding(50, 40, 50, 10);


        TextView productoTextView = new TextView(objNotaRetiroActivity);
        productoTextView.setTextSize(20);

        // sbValor was set by Process from the query response, with "0" used when that field was
        // missing.
        productoTextView.setText(objNotaRetiroActivity.getString(R.string.txt_valor_a_pagar) + " "+objNotaRetiroADT.sbValor);
        layout.addView(productoTextView);



        builder.setView(layout);

        builder.setPositiveButton(objNotaRetiroActivity.getString(R.string.btnPagar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              objNotaRetiroADT.blConsulta = false;
              new ConsultarOPagarOrdenAsyncTask().execute();
            }
        });

        builder.setNegativeButton(objNotaRetiroActivity.getString(R.string.name_cancelar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                objNotaRetiroADT.sbValor = "0";
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();

        // The buttons are styled only after show(), since AlertDialog creates its button views
        // when the dialog is shown.
        dialog.show();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(18);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(18);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
    }


    /**
     * Serves both the query and the payment. objNotaRetiroADT.blConsulta picks the mode, and it
     * must be set before execute is called.
     */
    private class ConsultarOPagarOrdenAsyncTask extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            objNotaRetiroActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    objNotaRetiroActivity.showMessageProgress("Notas de retiro" ,objNotaRetiroADT.blConsulta ? "Consultando..." : "Registrando..." );
                }
            });

        }

        //Procedimiento que se ejecuta en el hilo secundario
        //del programa
        @Override
        protected Object doInBackground(String... params) {

            // On failure this holds the caught exception instead of a response, and onPostExecute
            // tells the two cases apart.
            Object Objeto = null;

            try {


                //Formando la cadena de envio al servidor
                StringBuilder sbPeticion
                        = new StringBuilder();

                final Conexion objConexion = new Conexion(objNotaRetiroActivity.context);

                // TIPO DE TRANSACCION
                sbPeticion.append(Servicios.CONSULTAR_O_PAGAR_RETIROS).append(Constante.SEPARADOR_REGISTRO);
                // After the service code and record separator, the fields go in a fixed order:
                // session token, operator, user code, document, order number, key, amount, then
                // the mode flag. Each field except the last is followed by the field separator.
                sbPeticion.append(LoginADT.sbFicho).append(Constante.SEPARADOR_CAMPO);
                sbPeticion.append(objNotaRetiroADT.nuCodOperador).append(Constante.SEPARADOR_CAMPO);
                sbPeticion.append(objNotaRetiroADT.sbCodigoUsuario).append(Constante.SEPARADOR_CAMPO);
                sbPeticion.append(objNotaRetiroADT.sbDocumento).append(Constante.SEPARADOR_CAMPO);
                sbPeticion.append(objNotaRetiroADT.sbNumeroOrden).append(Constante.SEPARADOR_CAMPO);
                sbPeticion.append(objNotaRetiroADT.sbClaveOrden).append(Constante.SEPARADOR_CAMPO);
                sbPeticion.append(objNotaRetiroADT.sbValor).append(Constante.SEPARADOR_CAMPO);
                // The boolean is appended as the text "true" for a query or "false" for a payment.
                sbPeticion.append(objNotaRetiroADT.blConsulta);



                Objeto = objConexion.sendTransaction(String.valueOf(sbPeticion));
            } catch (Exception objException) {
                Objeto = objException;
            }
            return Objeto;
        }

        /**
         * Hides the progress display, then either shows the error text from
         * MensajeError.validateTypeError or parses the response. An empty string means no error.
         * An AppException thrown by Process ends up in the catch, which shows its message.
         */
        @Override
        protected void onPostExecute(Object objResult) {
            try {
                objNotaRetiroActivity.miss();
                // verificar que tipo de error se recibio
                String sbError = MensajeError.validateTypeError(objResult);
                if (!"".equals(sbError)) {
                    objNotaRetiroActivity.showMessagePopup("Error:", sbError);
                } else {
                    //Procesando Respuesta Exitosa
                    Process(objResult.toString());
                }
            } catch (Exception ex) {
                objNotaRetiroActivity.showMessagePopup("Error:", ex.getMessage());
            }

        }
        //Procesamiento de respuesta del Servidor
        private void Process(String sbRespuesta) throws AppException {
            try {
                // MensajeError parses the raw response to decide success. On failure its code and
                // description are shown and nothing in the ADT changes.
                MensajeError objError = new MensajeError(sbRespuesta);
                if (objError.esExitosa()) {
                    // The first two characters are dropped before the remaining text is split into
                    // fields.
                    sbRespuesta = sbRespuesta.substring(2);
                    Parser objParseCampo = new Parser(sbRespuesta, Constante.SEPARADOR_CAMPO);

                    // Query responses are read as five fields, and only the fourth, the amount, is
                    // kept.
                    if(objNotaRetiroADT.blConsulta){
                        objParseCampo.nextString();
                        objParseCampo.nextString();
                        objParseCampo.nextString();
                        String sbValor = objParseCampo.nextString();
                        objParseCampo.nextString();

                        objNotaRetiroADT.sbValor = sbValor != null ? sbValor : "0";
                        mostrarModalConfirmacion();

                    } else {
                        //Construyendo objeto de cabecera del ticket
                        objCabeceraTicketADT.setSbEncabezadoUno(objParseCampo.nextString());
                        objCabeceraTicketADT.setSbEncabezadoDos(objParseCampo.nextString());
                        objCabeceraTicketADT.setSbEncabezadoTres(objParseCampo.nextString());
                        objCabeceraTicketADT.setSbMensaje(objParseCampo.nextString());
                        objCabeceraTicketADT.setSbPieDePagina(objParseCampo.nextString());
                        objNotaRetiroADT.setSbFecha(objParseCampo.nextString());
                        objNotaRetiroADT.setSbHora(objParseCampo.nextString());
                        objNotaRetiroADT.setSbValorVenta(objParseCampo.nextString());
                        // The available balance is replaced with the server's value as text, and the
                        // action bar shows it.
                        LoginADT.dbSaldoDisponible = objParseCampo.nextString();
                        // The balance text also replaces the invoice balance and one quota value,
                        // chosen by sbTipoCupo. "CA" updates sbCupoAmpliacion, and any other type,
                        // including null, updates sbCupoVenta.
                        LoginADT.sbSaldoDisponibleFacturas = LoginADT.dbSaldoDisponible;
                        if ("CA".equals(LoginADT.sbTipoCupo)) {
                            LoginADT.sbCupoAmpliacion = LoginADT.dbSaldoDisponible;
                        } else {
                            LoginADT.sbCupoVenta = LoginADT.dbSaldoDisponible;
                        }
                        objNotaRetiroActivity.actualizarActionBar();
                        objNotaRetiroADT.setSbCodVenta(objParseCampo.nextString());
                        objParseCampo.nextString();
                        // The dialog cannot be cancelled, so its Accept button, which starts
                        // printing, is the only way to close it.
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(objNotaRetiroActivity.context);
                        builder.setMessage(objNotaRetiroActivity.getString(R.string.msj_pago_exitosa)).setTitle("Notas de retiro")
                                .setCancelable(false)
                                .setPositiveButton("Aceptar",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                new ImprimirVentaAsyncTask().execute();
                                            }
                                        });

                        android.app.AlertDialog alert = builder.create();
                        alert.show();
                    }
                } else {
                    objNotaRetiroActivity.showMessagePopup(String.valueOf(objError.nuCodigoError), objError.sbDescripcion);
                    return;
                }
            } catch (Exception objException) {
                throw AppException.getException(objException);
            }
        }
    }

    /******************************************************************************
     * Reimprimir
     ******************************************************************************/
    public void Reimprimir() {
        // Asks whether to print the ticket again. Yes runs ImprimirVentaAsyncTask, whose success
        // calls this method again, so printing repeats until the user answers no or cancels. Both
        // of those clear the input fields.
        android.app.AlertDialog.Builder  builder =
                new android.app.AlertDialog.Builder(objNotaRetiroActivity.context);
        builder.setMessage(objNotaRetiroActivity.getString(R.string.reload_printer))
                .setTitle("Notas de retiro")
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        LimpiarCampos();
                    }
                })
                .setPositiveButton(objNotaRetiroActivity.getString(R.string.name_si),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                new ImprimirVentaAsyncTask().execute();
                            }
                        })
                .setNegativeButton(objNotaRetiroActivity.getString(R.string.name_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                LimpiarCampos();
                            }
                        });

        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds the ticket body from the stored payment data and prints it through Printer.print with
     * a width of 32. It runs in ImprimirVentaAsyncTask's background thread and needs a finished
     * payment, since the date, time, sale code and header come from that response.
     */
    public void ImprimirOnLine() throws Exception {
        try {
            ArrayList<String> lstCadena = new ArrayList<String>();
            lstCadena.add(objNotaRetiroActivity.getString(R.string.name_fecha)+": " + this.objNotaRetiroADT.getSbFecha());
            lstCadena.add(objNotaRetiroActivity.getString(R.string.name_hora)+": " + this.objNotaRetiroADT.getSbHora());
            lstCadena.add(objNotaRetiroActivity.getString(R.string.name_id)+": " + this.objNotaRetiroADT.getSbCodVenta());
            lstCadena.add("--------------------------------");
            // The product type taken from the spinner footer is mapped to its display name through
            // NAME_TYPE_RECARGAS.
            lstCadena.add(Constante.NAME_TYPE_RECARGAS.get(objNotaRetiroADT.sbTipoProducto));
            lstCadena.add(objNotaRetiroADT.sbNombreOperador);
            lstCadena.add(objNotaRetiroADT.sbDocumento);
            lstCadena.add(objNotaRetiroADT.sbNumeroOrden);
            lstCadena.add("--------------------------------");
            // The label and the paid amount are passed to agregarEspacios with 32, the same width
            // given to the printer.
            lstCadena.add(GeneralMetodos.agregarEspacios(objNotaRetiroActivity.getString(R.string.txt_monto_pagado)+":", objNotaRetiroADT.getSbValorVenta(), 32));
            Printer.print(GeneralMetodos.formatoTicket(objCabeceraTicketADT, lstCadena), 32);
        } catch (Exception objException) {
            // Any failure is rethrown as an AppException, which the task returns as its result so
            // onPostExecute can report it.
            throw AppException.getException(objException);
        }
    }
    /**
     * Runs the printing off the UI thread behind a progress message. After a successful print it
     * offers a reprint.
     */
    private class ImprimirVentaAsyncTask extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            objNotaRetiroActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    objNotaRetiroActivity.showMessageProgress("Notas de retiro" ,"Imprimiendo..." );
                }
            });

        }
        @Override
        protected Object doInBackground(String... params) {
            // Stays null when printing succeeds, otherwise holds the exception for onPostExecute.
            Object Objeto = null;

            try {
                ImprimirOnLine();
            } catch (Exception objException) {
                Objeto = objException;
            }
            return Objeto;
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // The progress display is closed first. An error is then shown in a popup, and a
                // successful print leads to the reprint prompt.
                objNotaRetiroActivity.miss();
                // verificar que tipo de error se recibio
                String sbError = MensajeError.validateTypeError(result);

                if (!"".equals(sbError)) {
                    objNotaRetiroActivity.showMessagePopup("Error:", sbError);
                } else {
                    Reimprimir();
                }
            } catch (Exception ex) {
                objNotaRetiroActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }
    }





}
