package com.bralevo.recargas.Anulacion;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralevo.recargas.R;
import com.bralevo.recargas.error.AppException;
import com.bralevo.recargas.error.MensajeError;
import com.bralevo.recargas.login.LoginADT;
import com.bralevo.recargas.net.Conexion;
import com.bralevo.recargas.sale.SaleADT;
import com.bralevo.recargas.suppliers.ListSuppliers;
import com.bralevo.recargas.utilities.Constante;
import com.bralevo.recargas.utilities.GeneralMetodos;
import com.bralevo.recargas.utilities.Parser;
import com.bralevo.recargas.utilities.Servicios;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves both the void buttons on each row and the type spinner, updating the activity's table and
 * dialogs.
 */
public class AnulacionHandler implements  View.OnClickListener, AdapterView.OnItemSelectedListener {
    private AnulacionActivity objAnulacionActivity;

    //SE PASA LA REFERENCIA DE ACTIVITY AL CONSTRUCTOR
    public AnulacionHandler(AnulacionActivity pcActivity) { objAnulacionActivity = pcActivity; }

    // Override el método onClick
    @Override
    public void onClick(View v) {
        // Obtener la TableRow padre directa
        TableRow parentTableRow = (TableRow) v.getParent();

        // Extraer los datos de las columnas específicas
        SaleADT.sbCodPaquete = getColumnValue(parentTableRow, 0);
        // Column 0 (the hidden id) was read on the previous line as the package code that
        // EnviarAnulacion sends; column 2 is the number or contract cell.
        SaleADT.sbNumero = getColumnValue(parentTableRow, 2);

        // Mostrar el diálogo de confirmación
        mostrarModalConfirmacion();
    }

    /**
     * Returns the text of the child at the index, or "" when the index is out of range or the
     * child is not a TextView, such as the ImageButton at index 4.
     */
    private String getColumnValue(TableRow tableRow, int columnIndex) {
        // Asegurar que el índice de la columna esté dentro del rango
        if (columnIndex >= 0 && columnIndex < tableRow.getChildCount()) {
            View view = tableRow.getChildAt(columnIndex);
            if (view instanceof TextView) {
                return ((TextView) view).getText().toString();
            }
        }
        return ""; // Valor predeterminado si el índice está fuera de rango o el tipo no es TextView
    }

    // Implementación del método onItemSelected para el OnItemSelectedListener
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (parent.getId() == R.id.spTipoAnulacion) {
                // Stores the footer ("R" or "S"). The search request and the table header both
                // read it, so it must be set before the search starts.
                LoginADT.sbTipoSelectedRecargas =((ListSuppliers) this.objAnulacionActivity.spTipoAnulacion.getSelectedItem()).getFooter();
                // Every change of type reloads the list, including the spinner's initial
                // selection.
                new searchAnulaciones().execute();
            }
        } catch (Exception ex){
            // Failures here are only printed, and the table keeps its previous content.
            ex.printStackTrace();
        }

    }

    // Implementación del método onNothingSelected para el OnItemSelectedListener
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // No se requiere acción cuando no se selecciona ningún elemento
    }

    // Método para mostrar un diálogo de confirmación
    private void mostrarModalConfirmacion() {
        // Voiding starts only from the positive button; the negative button has no listener and
        // just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(objAnulacionActivity);
        builder.setTitle(objAnulacionActivity.getString(R.string.confirmar_anulacion));
        builder.setMessage(objAnulacionActivity.getString(R.string.msg_confirmar_anulacion));

        // Botón positivo
        builder.setPositiveButton(objAnulacionActivity.getString(R.string.aceptar_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Acción cuando se hace clic en el botón positivo
                new EnviarAnulacion().execute();
            }
        });

        // Botón negativo
        builder.setNegativeButton(objAnulacionActivity.getString(R.string.name_cancelar), null);

        // Mostrar el diálogo
        builder.show();
    }

    //PROCESAR LA RESPUESTA DE LA CONSULTA DE SALDO PARA SETEAR EN VARIABLES LOS SALDOS
    private void ProcceSaldo(String str)throws AppException {
        try {
            MensajeError objMensajeError = new MensajeError(str);
            if (objMensajeError.esExitosa()) {
                // A record's second field is the available balance and its fourth is the invoices
                // balance; the first and third are skipped. The list reloads only on a successful
                // reply.
                String sbTemp = str.substring(2);//ELIMINAR LOS DOS CARACTERES DE CONTROL
                Parser objParseRegistro = new Parser(sbTemp, Constante.SEPARADOR_REGISTRO);//PARSER PARA TOMAR EL REGISTRO
                String sbCadena;
                while (objParseRegistro.hasMoreTokens()) {

                    sbCadena = objParseRegistro.nextString();//SE ASIGNA EL REGISTRO A LA CADENA
                    if (sbCadena != null) {
                        Parser objParseCampo = new Parser(sbCadena, Constante.SEPARADOR_CAMPO);//PARSER PARA LOS CAMPOS
                        objParseCampo.nextString();//CODIGO DE SALDO, SE OMITE
                        LoginADT.dbSaldoDisponible = objParseCampo.nextString();//SE ASIGNA EL SALDO DISPONIBLE
                        //SE OMITE EL SIGUIENTE CAMPO
                        objParseCampo.nextString();
                        LoginADT.sbSaldoDisponibleFacturas = objParseCampo.nextString();//SE ASIGNA EL SALDO DISPONIBLE EN FACTURAS
                    }
                }
                new searchAnulaciones().execute();
            }else {
                // On failure the server's code and description are shown, and the list is not
                // reloaded.
                objAnulacionActivity.showMessagePopup(String.valueOf(objMensajeError.nuCodigoError), objMensajeError.sbDescripcion);
            }
        } catch (Exception e) {
            throw AppException.getException(e);
        }
    }

    //CLASE ASINCRONA PARA CONSULTAR LAS VENTAS ANULABLES
    private class searchAnulaciones extends AsyncTask<String, Void, Object>{
        @Override
        protected void onPreExecute () {
            super.onPreExecute();
            //MOSTRAR EL DIALOG DE INFORMATIVO DE ESPERA HASTA QUE REGRESE UNA RESPUESTA EL SERVER
            objAnulacionActivity.runOnUiThread(new Runnable() {
                public void run() {
                    objAnulacionActivity.showMessageProgress("Recargas", "Consultando..."); // PROCESANDO
                }
            });
        }

        @Override
        protected Object doInBackground(String... params) {
            StringBuilder sbPeticion;
            Object objResult;
            try {
                sbPeticion = new StringBuilder();
                // Request layout: code 109091, record separator, session ficho, field separator,
                // then the type "R" or "S".
                Conexion objConexion = new Conexion(objAnulacionActivity.context);//INICIAR LA CLASE DE CONEXION AL SERVER
                //SE CREA LA PETICION PARA ENVIAR AL SERVIDOR
                sbPeticion.append(Servicios.CONSULTAR_ANULACIONES).append(Constante.SEPARADOR_REGISTRO)
                        .append(LoginADT.sbFicho).append(Constante.SEPARADOR_CAMPO)
                        .append(LoginADT.sbTipoSelectedRecargas);

                objResult =  objConexion.sendTransaction(String.valueOf(sbPeticion));//ENVIAR LA PETICION AL SERVER

            }catch(Exception ex){
                objResult = ex;
            }
            return objResult;
        }

        @Override
        protected void onPostExecute(Object objResult){
            try{
                //OCULTAR EL DIALOG DE INFORMAICON DE ESPERA DE RESPUESTA DEL SERVER
                objAnulacionActivity.miss();
                // doInBackground returns the exception instead of throwing it, so this check sees
                // either the exception or the reply; "" means no error. The progress dialog is
                // dismissed first, so it closes on every path.
                String sbError = MensajeError.validateTypeError(objResult);
                if(!sbError.equals("")){
                    //SE MUESTRA EL DIALOG INFORMATIVO CON EL ERROR DE CONEXION
                    objAnulacionActivity.showMessagePopup("Error:", sbError);
                }else{
                    Process(objResult.toString());//PROCESAR LA LISTA DE ANULACIONES
                }
            }catch(Exception e){
                objAnulacionActivity.showMessagePopup("Error:", e.getMessage());
            }
        }
        /**
         * PROCESAR LA TRAMA DE RESPUESTA DE LA BASE DE DATOS
         */
        private void Process(String sbResultado) throws AppException {
            // A fresh list on every reply, so a non-success reply replaces the table with the
            // no-data row rather than showing an error.
            List<AnulacionDTO> lstAnulacionDTO = new ArrayList<>();
            try{
                MensajeError objMensajeError = new MensajeError(sbResultado);
                if(objMensajeError.esExitosa()){
                    // Drops the two control characters; the length check keeps substring(2) from
                    // throwing on a one-character reply.
                    if(sbResultado.length() > 1)
                        sbResultado = sbResultado.substring(2);
                    Parser objParseRegistro = new Parser(sbResultado, Constante.SEPARADOR_REGISTRO);
                    String sbCadena;

                    while (objParseRegistro.hasMoreTokens()) {
                        sbCadena = objParseRegistro.nextString();

                        if (sbCadena != null) {
                            Parser objParseCampo = new Parser(sbCadena, Constante.SEPARADOR_CAMPO);

                            //CREAR UN NUEVO DTO POR REGISTRO
                            AnulacionDTO objAnulacionDTO = new AnulacionDTO();
                            // Per-record field order: id, which must parse as an int or the whole
                            // load ends in the error popup; sale time in 12-hour form, converted
                            // to 24-hour; sale number; value.
                            objAnulacionDTO.setId(objParseCampo.nextInt());
                            objAnulacionDTO.setHoraVenta(GeneralMetodos.convert12HourTo24Hour(objParseCampo.nextString()));
                            objAnulacionDTO.setSbNumeroVenta(objParseCampo.nextString());
                            objAnulacionDTO.setSbValor(objParseCampo.nextString());

                            lstAnulacionDTO.add(objAnulacionDTO);
                        }
                    }
                }
                //SETEAR LA LISTA EN EL ACTIVITY DE ANULACION Y CARGAR LA TABLA
                objAnulacionActivity.setLstAnulacionDTO(lstAnulacionDTO);
                // Process runs from onPostExecute, so the table is rebuilt on the UI thread.
                objAnulacionActivity.cargarTabla();
            }catch(Exception ex){
                throw AppException.getException(ex);
            }
        }
    }

    //ASYNC TASK PARA CONSULTAR EL CUPO DISPONIBLE DE LA RECARGAS
    private class ConsultarCupoRecargas extends AsyncTask<String, Void, Object>{
        @Override
        protected void onPreExecute () {
            super.onPreExecute();
            //MOSTRAR EL DIALOG DE INFORMATIVO DE ESPERA HASTA QUE REGRESE UNA RESPUESTA EL SERVER
            objAnulacionActivity.runOnUiThread(new Runnable() {
                public void run() {
                    objAnulacionActivity.showMessageProgress("Recargas", "Cargando saldo...");//status processing
                }
            });
        }

        @Override
        protected Object doInBackground(String... params) {
            Object objResult;

            try {
                // Request layout: code 500004, record separator, ficho, then a trailing field
                // separator.
                String sbPeticion = "";
                Conexion objConexion = new Conexion(objAnulacionActivity.context);//INICIAR LA CLASE DE CONEXION AL SERVER
                //SE CREA LA PETICION PARA ENVIAR AL SERVIDOR
                sbPeticion += Servicios.CONSULTA_SALDO_MOVILCARGA;
                sbPeticion += Constante.SEPARADOR_REGISTRO;
                sbPeticion += LoginADT.sbFicho;
                sbPeticion += Constante.SEPARADOR_CAMPO;
                objResult = objConexion.sendTransaction(sbPeticion);//ENVIAR LA PETICION AL SERVER

            } catch (Exception ex) {
                objResult = ex;
            }
            return objResult;
        }

        @Override
        protected void onPostExecute(Object objResult){
            try{
                //OCULTAR EL DIALOG DE INFORMAICON DE ESPERA DE RESPUESTA DEL SERVER
                objAnulacionActivity.miss();
                String sbError = MensajeError.validateTypeError(objResult);
                if(!sbError.equals("")){
                    //SE MUESTRA EL DIALOG INFORMATIVO CON EL ERROR DE CONEXION
                    objAnulacionActivity.showMessagePopup("Error:", sbError);
                }else{
                    // On success, ProcceSaldo updates the balances and then reloads the list.
                    ProcceSaldo(objResult.toString());//PROCESAR LA DETERMINACION DE SALDO
                }
            }catch(Exception e){
                objAnulacionActivity.showMessagePopup("Error:", e.getMessage());
            }
        }
    }
    //CLASE ASINCRONA PARA ENVIAR LA ANULACION SELECCIONADA
    private class EnviarAnulacion extends AsyncTask<String, Void, Object> {
        @Override
        protected void onPreExecute () {
            super.onPreExecute();
            //MOSTRAR EL DIALOG DE INFORMATIVO DE ESPERA HASTA QUE REGRESE UNA RESPUESTA EL SERVER
            objAnulacionActivity.runOnUiThread(new Runnable() {
                public void run() {
                    objAnulacionActivity.showMessageProgress("Recargas","Anulando...");

                }
            });
        }
        @Override
        protected Object doInBackground(String... params) {
            StringBuilder sbPeticion;
            Object objResult;
            try {
                sbPeticion = new StringBuilder();
                // Request layout: code 109087, then the package code taken from the row's hidden
                // id, the type and the ficho, joined by the separators in this order.
                Conexion objConexion = new Conexion(objAnulacionActivity.context);//INICIAR LA CLASE DE CONEXION AL SERVER

                //SE CREA LA PETICION PARA ENVIAR AL SERVIDOR
                sbPeticion.append(Servicios.ANULACION_RECARGA).append(Constante.SEPARADOR_REGISTRO)
                        .append(SaleADT.sbCodPaquete).append(Constante.SEPARADOR_CAMPO)
                        .append(LoginADT.sbTipoSelectedRecargas).append(Constante.SEPARADOR_CAMPO)
                        .append(LoginADT.sbFicho);

                objResult =  objConexion.sendTransaction(String.valueOf(sbPeticion));//ENVIAR LA PETICION AL SERVER

            }catch(Exception ex){
                objResult = ex;
            }
            return objResult;
        }

        @Override
        protected void onPostExecute(Object objResult){
            try{
                //OCULTAR EL DIALOG DE INFORMAICON DE ESPERA DE RESPUESTA DEL SERVER
                objAnulacionActivity.miss();
                String sbError = MensajeError.validateTypeError(objResult);
                if(!sbError.equals("")){
                    //SE MUESTRA EL DIALOG INFORMATIVO CON EL ERROR DE CONEXION
                    objAnulacionActivity.showMessagePopup("Error:", sbError);
                }else{
                    Process(objResult.toString());//PROCESAR LA RESPUESTA DE LA ANULACION
                }
            }catch(Exception e){
                objAnulacionActivity.showMessagePopup("Error:", e.getMessage());
            }
        }
        /**
         * PROCESAR LA TRAMA DE RESPUESTA DE LA BASE DE DATOS
         */
        private void Process(String sbResultado) throws AppException {
            try{
                MensajeError objMensajeError = new MensajeError(sbResultado);
                if(objMensajeError.esExitosa()){
                    if(sbResultado.length() > 1)
                        sbResultado = sbResultado.substring(2);
                    Parser objParseCampo = new Parser(sbResultado, Constante.SEPARADOR_CAMPO);

                    // Reply fields: sale id (skipped), remaining quota, quota type. "CA" updates
                    // the extension quota, and any other value updates the sale quota.
                    objParseCampo.nextString();//id venta
                    String stCupo = objParseCampo.nextString();//cupo
                    String stTipoCupo = objParseCampo.nextString();//tipo de cupo
                    if("CA".equals(stTipoCupo))
                        LoginADT.sbCupoAmpliacion = stCupo;
                    else
                        LoginADT.sbCupoVenta = stCupo;

                    // Shows the success message and immediately asks for the new balances, whose
                    // reply reloads the list so the voided sale drops out; neither waits for the
                    // dialog to close.
                    AlertDialog.Builder builder = new AlertDialog.Builder(objAnulacionActivity.context);
                    builder.setMessage(objAnulacionActivity.getString(R.string.proceso_exitoso_anulacion))
                            .setTitle("Recargas")
                            .setCancelable(true);
                    AlertDialog alert = builder.create();
                    alert.show();
                    //CONSULTAR EL SALDO Y RECARGAR LA LISTA DE ANULACIONES DESPUES DE LA ANULACION EXITOSA
                    new ConsultarCupoRecargas().execute();
                }else{
                    objAnulacionActivity.showMessagePopup(String.valueOf(objMensajeError.nuCodigoError),objMensajeError.sbDescripcion);
                }
            }catch(Exception ex){
                throw AppException.getException(ex);
            }
        }
    }
}
