/*
 * Handles taps on the home grid and turns each menu id into an activity launch, a date-range
 * dialog or a background server query. Every query follows one pattern. An AsyncTask shows a
 * progress popup and builds a request from a service code, the record separator and fields joined
 * by the field separator. It sends the request through Conexion and passes the reply to a Process
 * method on the UI thread. Each Process method checks the reply with MensajeError, skips its first
 * two characters, splits it with Parser, stores the results in static fields of an ADT class and
 * then opens the screen or dialog that reads them. Dialogs and tasks share data only through those
 * static fields, so a dialog must set its dates and selections before its task runs.
 */
package com.bralevo.recargas.home;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralevo.recargas.Anulacion.AnulacionActivity;
import com.bralevo.recargas.HistorialVendedor.HistorialVendedorADT;
import com.bralevo.recargas.HistorialVendedor.HistorialVendedorActivity;
import com.bralevo.recargas.HistorialVentas.HistorialVentasADT;
import com.bralevo.recargas.HistorialVentas.HistorialVentasActivity;
import com.bralevo.recargas.HistoricoRetiros.HistoricoRetirosADT;
import com.bralevo.recargas.HistoricoRetiros.HistoricoRetirosActivity;
import com.bralevo.recargas.NotaRetiro.NotaRetiroActivity;
import com.bralevo.recargas.PagoSeguros.SegurosADT;
import com.bralevo.recargas.PagoSeguros.SegurosActivity;
import com.bralevo.recargas.R;
import com.bralevo.recargas.error.AppException;
import com.bralevo.recargas.error.MensajeError;
import com.bralevo.recargas.facturas.Facturas_activity;
import com.bralevo.recargas.login.LoginADT;
import com.bralevo.recargas.menu_principal.MenuPrincipalADT;
import com.bralevo.recargas.messages.MessagesADT;
import com.bralevo.recargas.messages.MessagesActivity;
import com.bralevo.recargas.net.Conexion;
import com.bralevo.recargas.paquetigos.PaquetesActivity;
import com.bralevo.recargas.password.PasswordActivity;
import com.bralevo.recargas.promotions.PromotionsADT;
import com.bralevo.recargas.promotions.PromotionsActivity;
import com.bralevo.recargas.recargas.RecargasActivity;
import com.bralevo.recargas.reports.ReportsADT;
import com.bralevo.recargas.reports.ReportsActivity;
import com.bralevo.recargas.utilities.Constante;
import com.bralevo.recargas.utilities.GeneralMetodos;
import com.bralevo.recargas.utilities.Parser;
import com.bralevo.recargas.utilities.Servicios;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * Item-click listener for the home grid. It reaches the views, context, popups and activity starts
 * through the HomeActivity it was built with.
 */
public class HomeHandler implements AdapterView.OnItemClickListener  {

    /**
     * Reused by every branch that starts an activity. Only the most recently built Intent is kept.
     */
    private Intent objIntent;
    /**
     * The owning activity. Every method and task here uses its gvHome adapter, its context and its
     * popup helpers.
     */
    private HomeActivity objHomeActivity;

    /**
     * The constructor only stores the reference and does not register itself anywhere, so the
     * activity must attach this handler to its grid.
     */
    public HomeHandler(HomeActivity objActivity){
        this.objHomeActivity = objActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row id, not the position, selects the branch below. The long is turned into text and
        // parsed back to an int, so an id outside the int range makes parseInt throw.
        MenuPrincipalADT.OPCION_MENU = Integer.parseInt(String.valueOf(id));

        // The grid item at the tapped position supplies the option name, which is stored next to
        // the option number.
        Home item = (Home) objHomeActivity.gvHome.getAdapter().getItem(position);

        MenuPrincipalADT.NOMBRE_OPCION = item.getNombre();

        // Ids without a case, such as 6, fall through and do nothing. Only cases 1, 2, 3 and 10
        // copy the option into Constante.CONTROL_VISTA before starting their activity.
        switch (MenuPrincipalADT.OPCION_MENU){
            case 1:
                Constante.CONTROL_VISTA = MenuPrincipalADT.OPCION_MENU;
                objIntent = new Intent(objHomeActivity.context, RecargasActivity.class);
                objHomeActivity.startActivity(objIntent);
                break;
            case 2:
                Constante.CONTROL_VISTA = MenuPrincipalADT.OPCION_MENU;
                objIntent = new Intent(objHomeActivity.context, PaquetesActivity.class);
                objHomeActivity.startActivity(objIntent);
                break;
            case 3:
                Constante.CONTROL_VISTA = MenuPrincipalADT.OPCION_MENU;
                objIntent = new Intent(objHomeActivity.context, Facturas_activity.class);
                objHomeActivity.startActivity(objIntent);
                break;
            case 4:
                objIntent = new Intent(objHomeActivity.context, PasswordActivity.class);
                objHomeActivity.startActivity(objIntent);
                break;
            case 5:
                // Option 5 runs two queries in order. ConsultarTipoCupo runs first, and its
                // onPostExecute then starts ConsultarCupoyVentas.
                new ConsultarTipoCupo().execute();
                break;
            case 7:
                objHomeActivity.exitSession();
                break;
            case 8:
                // Options 8, 12 and 13 only open a date-range dialog here. The server query runs
                // later, when the dialog's Consultar button is pressed.
                showModalHistorialVendedor();
                break;
            case 9:
                // Options 9 and 15 query the server first. Their screen opens only from the task's
                // Process method, after a successful reply.
                new ReadMessageAsyncTask().execute();
                break;
            case 10:
                Constante.CONTROL_VISTA = MenuPrincipalADT.OPCION_MENU;
                objIntent = new Intent(objHomeActivity.context, NotaRetiroActivity.class);
                objHomeActivity.startActivity(objIntent);
                break;
            case 11:
                // A validator of zero shows the no-promotions popup instead of opening the screen.
                // Any other value, negative ones included, opens PromotionsActivity.
                if (PromotionsADT.nuValidator==0) {
                    mensaje();
                } else {
                    objIntent = new Intent(objHomeActivity.context, PromotionsActivity.class);
                    objHomeActivity.startActivity(objIntent);
                }
                break;
            case 12:
                showModalHistorialVentas();
                break;
            case 13:
                showModalNotasRetiro();
                break;
            case 14:
                objIntent = new Intent(objHomeActivity.context, AnulacionActivity.class);
                objHomeActivity.startActivity(objIntent);
                break;
            case 15:
                new BuscarOperadoresSegurosAsyncTask().execute();
                break;
        }
    }

    /**
     * Shows the fixed popup used when PromotionsADT.nuValidator is zero.
     */
    public void mensaje(){
        objHomeActivity.showMessagePopup("171", "No hay Promociones");
    }

    /**
     * Builds the sales-history filter dialog. Both dates start at today and a category spinner is
     * filled. Pressing Consultar stores the selected label and starts
     * ConsultarHistorialVentasAsyncTask, which reads the dates and category from
     * HistorialVentasADT. An exception while building the dialog is only printed, and no dialog
     * appears.
     */
    public void showModalHistorialVentas(){
        try {
            // Captured once when the dialog is built. Every "today" bound below uses this instant,
            // even if the dialog stays open past midnight.
            Calendar cFechaActual = Calendar.getInstance();
            // The same yyyy-MM-dd pattern writes the static date strings and parses them back in
            // the click listeners, so writing and reading always agree.
            SimpleDateFormat objSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Dialog objDialog = new Dialog(objHomeActivity);
            objDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            objDialog.setContentView(R.layout.dialog_historial_ventas);

            Window window = objDialog.getWindow();
            if(window != null){
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(window.getAttributes());

                // Widens the window to the full screen width in pixels with wrap-content height.
                // Without this the dialog keeps its default size.
                layoutParams.width = objHomeActivity.getResources().getDisplayMetrics().widthPixels;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);
            }

            EditText etFechaDesde = objDialog.findViewById(R.id.etFechaDesde);
            EditText etFechaHasta = objDialog.findViewById(R.id.etFechaHasta);
            Button btnLimpiar = objDialog.findViewById(R.id.btnLimpiar);
            Button btnConsultar = objDialog.findViewById(R.id.btnConsultar);
            Spinner spCategoria = objDialog.findViewById(R.id.spCategoria);

            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    objHomeActivity,
                    android.R.layout.simple_spinner_item
            );

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // The all-categories label must stay at index 0, because Limpiar resets the spinner to
            // position 0.
            adapter.add(objHomeActivity.getString(R.string.st_todas));
            adapter.add(objHomeActivity.getString(R.string.st_recargas));
            adapter.add(objHomeActivity.getString(R.string.st_seguros));
            adapter.add(objHomeActivity.getString(R.string.st_paquetes));
            adapter.add(objHomeActivity.getString(R.string.st_pago_servicios));
            adapter.add(objHomeActivity.getString(R.string.st_recargas_deportivas));

            // The extra category is added only for this server instance. The query sends the
            // spinner text itself, so this label reaches the server exactly as written.
            if (LoginADT.InstanciaServer.equals("INSTANCIA_REDDESERVICIOS")) {
                adapter.add("Notas retiro");
            }

            spCategoria.setAdapter(adapter);

            // Both bounds start at today, so pressing Consultar straight away queries a one-day
            // range.
            HistorialVentasADT.sbFechaInicial    = objSimpleDateFormat.format(cFechaActual.getTime());
            HistorialVentasADT.sbFechaFinal       = objSimpleDateFormat.format(cFechaActual.getTime());

            etFechaDesde.setText(HistorialVentasADT.sbFechaInicial);
            etFechaHasta.setText(HistorialVentasADT.sbFechaFinal);

            // Lower limit for the start-date picker. Calendar.set changes only the date fields, so
            // the time of day stays at the moment of creation.
            Calendar calendarMinimo = Calendar.getInstance();
            calendarMinimo.set(2020, Calendar.JANUARY, 1);

            // The start picker opens on the current start date and allows dates from
            // calendarMinimo up to today. After a choice it moves the end date to start plus one
            // month, capped at today. A start ten days ago gives start plus one month after today,
            // so the end becomes today. A start three months back gives an end exactly one month
            // after the start.
            etFechaDesde.setOnClickListener(v -> {
                try {
                    // Parsing the stored string, not the EditText, keeps the picker in step with
                    // the values Limpiar and the other listener wrote.
                    Date fechaConvertidaDesde = objSimpleDateFormat.parse(HistorialVentasADT.sbFechaInicial);
                    Calendar calendarDesde = Calendar.getInstance();
                    calendarDesde.setTime(fechaConvertidaDesde);

                    DatePickerDialog datePickerDialog = new DatePickerDialog(
                            objHomeActivity,
                            (view, year, monthOfYear, dayOfMonth) -> {
                                Calendar calendarSeleccionadaDesde = Calendar.getInstance();
                                // getInstance keeps the current time of day, so the after() check
                                // below compares full instants, not just calendar days.
                                calendarSeleccionadaDesde.set(year, monthOfYear, dayOfMonth);
                                HistorialVentasADT.sbFechaInicial = objSimpleDateFormat.format(calendarSeleccionadaDesde.getTime());
                                etFechaDesde.setText(HistorialVentasADT.sbFechaInicial);

                                //Establecer fecha máxima como un mes más tarde o fecha actual, cualquiera que sea menor
                                calendarSeleccionadaDesde.add(Calendar.MONTH, 1);
                                if (calendarSeleccionadaDesde.after(cFechaActual)) {
                                    calendarSeleccionadaDesde.setTime(cFechaActual.getTime());
                                }

                                HistorialVentasADT.sbFechaFinal = objSimpleDateFormat.format(calendarSeleccionadaDesde.getTime());
                                etFechaHasta.setText(HistorialVentasADT.sbFechaFinal);
                            },
                            calendarDesde.get(Calendar.YEAR),
                            calendarDesde.get(Calendar.MONTH),
                            calendarDesde.get(Calendar.DAY_OF_MONTH)
                    );
                    // setMinDate and setMaxDate take epoch milliseconds, so the calendars pass
                    // through getTimeInMillis.
                    datePickerDialog.getDatePicker().setMinDate(calendarMinimo.getTimeInMillis());
                    datePickerDialog.getDatePicker().setMaxDate(cFechaActual.getTimeInMillis());
                    datePickerDialog.show();
                } catch (Exception e) {
                    // If parsing or building the picker fails, only the message is logged. The
                    // dialog stays open and no picker appears.
                    Log.e("Error", e.getMessage());
                }
            });

            // The end picker is bounded below by the current start date. Above, it is bounded by
            // start plus one month or today, whichever is earlier. A choice here changes only the
            // end date.
            etFechaHasta.setOnClickListener(v -> {
                try {
                    Date fechaConvertidaHasta = objSimpleDateFormat.parse(HistorialVentasADT.sbFechaFinal);
                    Calendar calendarHasta = Calendar.getInstance();
                    calendarHasta.setTime(fechaConvertidaHasta);

                    Date fechaConvertidaDesde = objSimpleDateFormat.parse(HistorialVentasADT.sbFechaInicial);
                    Calendar calendarDesde = Calendar.getInstance();
                    calendarDesde.setTime(fechaConvertidaDesde);

                    // calendarMax is measured from the start date, not from the current end date,
                    // so the allowed window always depends on the start.
                    Calendar calendarMax = Calendar.getInstance();
                    calendarMax.setTime(calendarDesde.getTime());
                    calendarMax.add(Calendar.MONTH, 1); // Sumar un mes

                    // Asegurarse de que la fecha máxima sea la fecha actual si es mayor
                    if (calendarMax.after(cFechaActual)) {
                        calendarMax.setTime(cFechaActual.getTime());
                    }

                    DatePickerDialog datePickerDialog = new DatePickerDialog(
                            objHomeActivity,
                            (view, year, monthOfYear, dayOfMonth) -> {
                                Calendar calendarSeleccionadaHasta = Calendar.getInstance();
                                calendarSeleccionadaHasta.set(year, monthOfYear, dayOfMonth);
                                HistorialVentasADT.sbFechaFinal = objSimpleDateFormat.format(calendarSeleccionadaHasta.getTime());
                                etFechaHasta.setText(HistorialVentasADT.sbFechaFinal);
                            },
                            calendarHasta.get(Calendar.YEAR),
                            calendarHasta.get(Calendar.MONTH),
                            calendarHasta.get(Calendar.DAY_OF_MONTH)
                    );
                    datePickerDialog.getDatePicker().setMinDate(calendarDesde.getTimeInMillis());
                    datePickerDialog.getDatePicker().setMaxDate(calendarMax.getTimeInMillis());
                    datePickerDialog.show();
                } catch (Exception ex) {
                    Log.e("Error", ex.getMessage());
                }
            });

            // Resets both dates to today and the category to position 0, which is the same state
            // the dialog opens in.
            btnLimpiar.setOnClickListener(v -> {
                HistorialVentasADT.sbFechaInicial    = objSimpleDateFormat.format(cFechaActual.getTime());
                HistorialVentasADT.sbFechaFinal       = objSimpleDateFormat.format(cFechaActual.getTime());

                etFechaDesde.setText(HistorialVentasADT.sbFechaInicial);
                etFechaHasta.setText(HistorialVentasADT.sbFechaFinal);
                spCategoria.setSelection(0);
            });

            btnConsultar.setOnClickListener(v -> {
                // The label text is stored, not its index, and the request sends this exact
                // string.
                HistorialVentasADT.sbCategoriaSelect  = spCategoria.getSelectedItem().toString();

                // Each press creates a new task, because an AsyncTask instance can be executed
                // only once.
                new ConsultarHistorialVentasAsyncTask().execute();
            });

            objDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a successful sales-history reply into a fresh list of HistorialVentasADT rows. It sums
     * the sale values and the commissions, stores both totals as formatted money and opens
     * HistorialVentasActivity. A failed reply only shows the error code and description in a
     * popup. Any exception, such as a non-numeric value, is rethrown as AppException, and
     * onPostExecute displays it.
     */
    private void ProcessHistorialVentas(String sbRespuesta) throws AppException {
        try{
            MensajeError objError = new MensajeError(sbRespuesta);
            if (objError.esExitosa()) {
                // The list is replaced, not appended to, so rows from an earlier query are dropped
                // before parsing starts.
                HistorialVentasADT.vcConsultaRecargas = new Vector<>();
                // The first two characters are skipped. The rest is records split by
                // SEPARADOR_REGISTRO, and each record holds fields split by SEPARADOR_CAMPO.
                String sbRegistro = sbRespuesta.substring(2);
                Parser objParse = new Parser(sbRegistro, Constante.SEPARADOR_REGISTRO);

                BigDecimal dbTotalRecarga = BigDecimal.ZERO;
                BigDecimal dbTotalComision = BigDecimal.ZERO;

                while (objParse.hasMoreTokens()) {
                    HistorialVentasADT objConsultaComision = new HistorialVentasADT();

                    String sbCadenaComision = objParse.nextString();
                    Parser objParseCampo = new Parser(sbCadenaComision, Constante.SEPARADOR_CAMPO);

                    // Fields are read strictly in this order: date, time, reference, category,
                    // operator, number, value, commission, type, document. If the reply layout
                    // changes, every later field shifts.
                    objConsultaComision.setSbFecha(objParseCampo.nextString());
                    objConsultaComision.setSbHora(objParseCampo.nextString());
                    objConsultaComision.setSbReferencia(objParseCampo.nextString());
                    objConsultaComision.setSbCategoria(objParseCampo.nextString());
                    objConsultaComision.setSbOperador(objParseCampo.nextString());
                    objConsultaComision.setSbNumero(objParseCampo.nextString());
                    objConsultaComision.setSbValor(objParseCampo.nextString());
                    objConsultaComision.setSbComision(objParseCampo.nextString());
                    objConsultaComision.setSbTipoCupo(objParseCampo.nextString());
                    objConsultaComision.setSbDocumento(objParseCampo.nextString());

                    HistorialVentasADT.vcConsultaRecargas.addElement(objConsultaComision);

                    // Thousands separators are removed before BigDecimal parsing, so "1,250.50"
                    // becomes "1250.50". Any other non-numeric text makes the BigDecimal
                    // constructor throw.
                    String sbValorRecarga   = objConsultaComision.getSbValor().replace(",","");
                    String sbValorComision  = objConsultaComision.getSbComision().replace(",","");

                    BigDecimal valorRecargaDecimal      = new BigDecimal(sbValorRecarga);
                    BigDecimal valorComisionDecimal     = new BigDecimal(sbValorComision);

                    // Every row's value is summed, but a commission is added only when the row's
                    // type is exactly "CV". Example: a row of 1,000 with commission 50 and type
                    // "CV", plus a row of 2,000 with commission 80 and another type, gives totals
                    // of 3000 and 50.
                    dbTotalRecarga          = dbTotalRecarga.add(valorRecargaDecimal);
                    dbTotalComision         = dbTotalComision.add("CV".equals(objConsultaComision.getSbTipoCupo()) ? valorComisionDecimal : BigDecimal.valueOf(0));
                }

                // formatoMoneda takes a double, so the BigDecimal total is turned into its string
                // form and parsed as a double.
                HistorialVentasADT.sbTotalValor      = GeneralMetodos.formatoMoneda(Double.parseDouble(String.valueOf(dbTotalRecarga)));
                HistorialVentasADT.sbTotalComision   = GeneralMetodos.formatoMoneda(Double.parseDouble(String.valueOf(dbTotalComision)));

                objIntent = new Intent(objHomeActivity.context, HistorialVentasActivity.class);
                objHomeActivity.startActivity(objIntent);
            } else {
                objHomeActivity.showMessagePopup(String.valueOf(objError.nuCodigoError), objError.sbDescripcion);
            }
        } catch (Exception ex){
            throw AppException.getException(ex);
        }
    }

    /**
     * Sales-history query task. It reads the dates and category from HistorialVentasADT, so
     * showModalHistorialVentas must set them before execute is called.
     */
    public class ConsultarHistorialVentasAsyncTask extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The progress popup goes up before the request starts. onPostExecute calls miss()
            // before it handles the result.
            objHomeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    objHomeActivity.showMessageProgress("Historial ventas", "Consultando...");
                }
            });
        }

        @Override
        protected Object doInBackground(String... params) {

            try {
                StringBuilder sbPeticion        = new StringBuilder();
                Conexion objConexion            = new Conexion(objHomeActivity.context);

                // Start date, end date, sbFicho and the category label as shown in the spinner.
                sbPeticion.append(Servicios.CONSULTAR_COMISIONES_FECHA_ACTUAL_FICHO).append(Constante.SEPARADOR_REGISTRO)
                        .append(HistorialVentasADT.sbFechaInicial).append(Constante.SEPARADOR_CAMPO)
                        .append(HistorialVentasADT.sbFechaFinal).append(Constante.SEPARADOR_CAMPO)
                        .append(LoginADT.sbFicho).append(Constante.SEPARADOR_CAMPO)
                        .append(HistorialVentasADT.sbCategoriaSelect);

                return objConexion.sendTransaction(String.valueOf(sbPeticion));
            }catch (Exception e){
                // The exception is returned as the result instead of being thrown. onPostExecute
                // receives it, and validateTypeError turns it into a message.
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                Log.d("", "onPostExecute Primero");
                objHomeActivity.miss();
                // An empty string means the result can be parsed. Any other text is shown as the
                // error, and the reply is not processed.
                String sbError = MensajeError.validateTypeError(result);
                if (!"".equals(sbError)) {
                    objHomeActivity.showMessagePopup("Error:", sbError);
                } else {
                    Log.d("", "onPostExecute");
                    ProcessHistorialVentas(result.toString());
                }
            } catch (Exception ex) {
                // Exceptions from processing end here and their message is shown, including the
                // AppException that ProcessHistorialVentas rethrows.
                objHomeActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }
    }

    /**
     * Reads three totals into ReportsADT and opens ReportsActivity. A failed reply shows the
     * server error instead. The reply is split only by SEPARADOR_CAMPO, so it is read as one flat
     * list of fields in order.
     */
    private void Process(String sbRespuesta) throws AppException {
        try{
            MensajeError objError = new MensajeError(sbRespuesta);
            if (objError.esExitosa()) {
                String sbRegistro = sbRespuesta.substring(2);
                Parser objParseCampo = new Parser(sbRegistro, Constante.SEPARADOR_CAMPO);

                ReportsADT.sbTotalRecargas                      = objParseCampo.nextString();
                ReportsADT.sbTotalPinValidda                    = objParseCampo.nextString();
                ReportsADT.sbTotalRifas                         = objParseCampo.nextString();

                objIntent = new Intent(objHomeActivity.context, ReportsActivity.class);
                objHomeActivity.startActivity(objIntent);
            } else {
                objHomeActivity.showMessagePopup(String.valueOf(objError.nuCodigoError), objError.sbDescripcion);
            }
        } catch (Exception ex){
            throw AppException.getException(ex);
        }
    }

    /**
     * Same flow as Process, but fills in the current debt, the available balance and today's sales
     * in ReportsADT.
     */
    private void ProcessTotalSaleRecarga(String sbRespuesta) throws AppException {
        try{
            MensajeError objError = new MensajeError(sbRespuesta);
            if (objError.esExitosa()) {
                String sbRegistro = sbRespuesta.substring(2);
                Parser objParseCampo = new Parser(sbRegistro, Constante.SEPARADOR_CAMPO);

                ReportsADT.sbTotalDeudaActual                   = objParseCampo.nextString();
                ReportsADT.sbTotalCupoDisponible                = objParseCampo.nextString();
                ReportsADT.sbTotalVentaHoy                      = objParseCampo.nextString();

                objIntent = new Intent(objHomeActivity.context, ReportsActivity.class);
                objHomeActivity.startActivity(objIntent);
            } else {
                objHomeActivity.showMessagePopup(String.valueOf(objError.nuCodigoError), objError.sbDescripcion);
            }
        } catch (Exception ex){
            throw AppException.getException(ex);
        }
    }

    /**
     * Same flow again, filling in the time, operator, phone and value of the last top-up in
     * ReportsADT.
     */
    private void ProcessLastRecarga(String sbRespuesta) throws AppException {
        try{
            MensajeError objError = new MensajeError(sbRespuesta);
            if (objError.esExitosa()) {
                String sbRegistro = sbRespuesta.substring(2);
                Parser objParseCampo = new Parser(sbRegistro, Constante.SEPARADOR_CAMPO);

                ReportsADT.sbHora                   = objParseCampo.nextString();
                ReportsADT.sbOperador               = objParseCampo.nextString();
                ReportsADT.sbTelefono               = objParseCampo.nextString();
                ReportsADT.sbValor                  = objParseCampo.nextString();

                objIntent = new Intent(objHomeActivity.context, ReportsActivity.class);
                objHomeActivity.startActivity(objIntent);
            } else {
                objHomeActivity.showMessagePopup(String.valueOf(objError.nuCodigoError), objError.sbDescripcion);
            }
        } catch (Exception ex){
            throw AppException.getException(ex);
        }
    }

    /**
     * Task for today's sales. It needs params[0], which it sends twice as both start and end date,
     * after the seller's sbFicho.
     */
    public class ConsultSaleTodayAsyncTask extends AsyncTask<String, Void, Object>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            objHomeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    objHomeActivity.showMessageProgress("Recargas", "Consultando...");
                }
            });
        }

        @Override
        protected Object doInBackground(String... params) {

            try {
                String sbPeticion   = "";
                // If execute() is called with no argument, this index fails. The exception is
                // returned and shown as an error popup.
                String sbFecha      = params[0];

                Conexion objConexion = new Conexion(objHomeActivity.context);

                sbPeticion += Servicios.CONSULTA_TOTAL_VENTA_HOY;
                sbPeticion += Constante.SEPARADOR_REGISTRO;
                sbPeticion += LoginADT.sbFicho;
                sbPeticion += Constante.SEPARADOR_CAMPO;
                sbPeticion += sbFecha;
                sbPeticion += Constante.SEPARADOR_CAMPO;
                sbPeticion += sbFecha;

                return objConexion.sendTransaction(sbPeticion);
            }catch (Exception e){
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                objHomeActivity.miss();
                String sbError = MensajeError.validateTypeError(result);
                if (!sbError.equals(""))
                    objHomeActivity.showMessagePopup("Error:", sbError);
                else
                    Process(result.toString());

            } catch (Exception ex) {
                objHomeActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }

    }

    /**
     * Task for total sales. It sends only the service code and sbFicho, then passes the reply to
     * ProcessTotalSaleRecarga.
     */
    public class ConsultTotalSaleRecargaAsyncTask extends AsyncTask<String, Void, Object>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            objHomeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    objHomeActivity.showMessageProgress("Recargas", "Consultando...");
                }
            });
        }

        @Override
        protected Object doInBackground(String... params) {

            try {
                String sbPeticion   = "";

                Conexion objConexion = new Conexion(objHomeActivity.context);

                sbPeticion += Servicios.SER_CONSUL_TOTAL_VENTA;
                sbPeticion += Constante.SEPARADOR_REGISTRO;
                sbPeticion += LoginADT.sbFicho;

                return objConexion.sendTransaction(sbPeticion);
            }catch (Exception e){
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                objHomeActivity.miss();
                String sbError = MensajeError.validateTypeError(result);
                if (!sbError.equals(""))
                    objHomeActivity.showMessagePopup("Error:", sbError);
                else
                    ProcessTotalSaleRecarga(result.toString());

            } catch (Exception ex) {
                objHomeActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }

    }

    /**
     * Task for the last top-up. It uses the same request shape as the total-sales task with its
     * own service code, and the reply goes to ProcessLastRecarga.
     */
    public class ConsultLastRecargaAsyncTask extends AsyncTask<String, Void, Object>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            objHomeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    objHomeActivity.showMessageProgress("Recargas", "Consultando...");
                }
            });
        }

        @Override
        protected Object doInBackground(String... params) {

            try {
                StringBuilder sbPeticion = new StringBuilder();

                Conexion objConexion = new Conexion(objHomeActivity.context);

                sbPeticion.append(Servicios.SER_CONSUL_ULTIMA_RECARGA).append(Constante.SEPARADOR_REGISTRO).append(LoginADT.sbFicho);

                return objConexion.sendTransaction(String.valueOf(sbPeticion));
            }catch (Exception e){
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                objHomeActivity.miss();
                String sbError = MensajeError.validateTypeError(result);
                if (!sbError.equals(""))
                    objHomeActivity.showMessagePopup("Error:", sbError);
                else
                    ProcessLastRecarga(result.toString());

            } catch (Exception ex) {
                objHomeActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }

    }

    /**
     * Package query for the fixed operator value "1". onPostExecute only reports errors; a
     * successful reply is neither parsed nor stored.
     */
    public class PaquecomcelAsyncTask extends AsyncTask<String, Void, Object>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            objHomeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    objHomeActivity.showMessageProgress("Recargas", "Consultando Paquetes Comcel...");
                }
            });
        }

        @Override
        protected Object doInBackground(String... params) {

            try {
                String sbPeticion   = "";

                Conexion objConexion = new Conexion(objHomeActivity.context);

                sbPeticion += Servicios.CONSULTAR_PAQUETES_POR_OPERADOR;
                sbPeticion += Constante.SEPARADOR_REGISTRO;
                sbPeticion += "1";

                return objConexion.sendTransaction(sbPeticion);
            }catch (Exception e){
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                objHomeActivity.miss();
                String sbError = MensajeError.validateTypeError(result);
                if (!sbError.equals(""))
                    objHomeActivity.showMessagePopup("Error:", sbError);

            } catch (Exception ex) {
                objHomeActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }

    }

    /**
     * Pending-messages task. Unlike the other tasks, it identifies the user by
     * LoginADT.nuCodigoUsuario instead of sbFicho.
     */
    public class ReadMessageAsyncTask extends AsyncTask<String, Void, Object>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            objHomeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    objHomeActivity.showMessageProgress("Recargas", "Consultando...");
                }
            });
        }

        @Override
        protected Object doInBackground(String... params) {

            try {
                String sbPeticion   = "";

                Conexion objConexion = new Conexion(objHomeActivity.context);

                sbPeticion += Servicios.CONSULTAR_MENSAJES_PENDIENTES;
                sbPeticion += Constante.SEPARADOR_REGISTRO;
                sbPeticion += LoginADT.nuCodigoUsuario;

                return objConexion.sendTransaction(sbPeticion);
            }catch (Exception e){
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                objHomeActivity.miss();
                String sbError = MensajeError.validateTypeError(result);
                if (!sbError.equals(""))
                    objHomeActivity.showMessagePopup("Error:", sbError);
                else
                    ProcessMessages(result.toString());
            } catch (Exception ex) {
                objHomeActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }

    }

    /**
     * Reads one message and the pending count from a successful reply into MessagesADT. It then
     * asks the activity to reload its options and opens MessagesActivity.
     */
    private void ProcessMessages(String sbRespuesta) throws AppException {
        try{
            MensajeError objError = new MensajeError(sbRespuesta);
            if (objError.esExitosa()) {
                String sbRegistro = sbRespuesta.substring(2);
                // Only the field separator is applied, so the fields are read as one sequence in
                // this fixed order, ending with the pending count.
                Parser objParseRegistro = new Parser(sbRegistro, Constante.SEPARADOR_CAMPO);
                MessagesADT.sbIdMensaje                 = objParseRegistro.nextString();
                MessagesADT.sbMensaje                   = objParseRegistro.nextString();
                MessagesADT.sbDestinatario              = objParseRegistro.nextString();
                MessagesADT.sbRemitente                 = objParseRegistro.nextString();
                MessagesADT.sbFecha                     = objParseRegistro.nextString();
                MessagesADT.sbHora                      = objParseRegistro.nextString();
                MessagesADT.sbCantidadMensajesPendientes = objParseRegistro.nextString();
                objIntent = new Intent(objHomeActivity.context, MessagesActivity.class);
                // loadOptions runs after the message fields are set and before the new screen
                // starts.
                objHomeActivity.loadOptions();
                objHomeActivity.startActivity(objIntent);
            } else {
                objHomeActivity.showMessagePopup(String.valueOf(objError.nuCodigoError), objError.sbDescripcion);
            }
        } catch (Exception ex){
            throw AppException.getException(ex);
        }
    }

    /**
     * Builds the seller-history dialog. It uses the same date rules as the sales dialog, adds a
     * balance-type spinner and has no Limpiar button. Consultar stores the spinner label in
     * HistorialVendedorADT.sbTipoCupoSelect and starts ConsultarHistorialVendedorAsyncTask.
     */
    public void showModalHistorialVendedor(){
        try {
            Calendar cFechaActual = Calendar.getInstance();
            SimpleDateFormat objSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Dialog objDialog = new Dialog(objHomeActivity);
            objDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            objDialog.setContentView(R.layout.dialog_historial_vendedor);

            Window window = objDialog.getWindow();
            if(window != null){
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(window.getAttributes());

                layoutParams.width = objHomeActivity.getResources().getDisplayMetrics().widthPixels;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);
            }

            EditText etFechaDesde = objDialog.findViewById(R.id.etFechaDesde);
            EditText etFechaHasta = objDialog.findViewById(R.id.etFechaHasta);
            Spinner spTipoCupo = objDialog.findViewById(R.id.sbTipoCupo);

            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    objHomeActivity,
                    android.R.layout.simple_spinner_item
            );

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // The request looks these label texts up in Constante.NAME_TYPE_BALANCE, so changing a
            // label here changes that lookup.
            adapter.add("Todas");
            adapter.add("Ampliaci\u00f3n");
            adapter.add("Venta");

            spTipoCupo.setAdapter(adapter);

            Button btnConsultar = objDialog.findViewById(R.id.btnConsultar);

            // Both dates start at today, as in the sales dialog.
            HistorialVendedorADT.sbFechaInicial    = objSimpleDateFormat.format(cFechaActual.getTime());
            HistorialVendedorADT.sbFechaFinal       = objSimpleDateFormat.format(cFechaActual.getTime());

            etFechaDesde.setText(HistorialVendedorADT.sbFechaInicial);
            etFechaHasta.setText(HistorialVendedorADT.sbFechaFinal);

            Calendar calendarMinimo = Calendar.getInstance();
            calendarMinimo.set(2020, Calendar.JANUARY, 1);

            // Same start-picker rule as the sales dialog: after a choice, the end date moves to
            // start plus one month, capped at today.
            etFechaDesde.setOnClickListener(v -> {
                try {
                    Date fechaConvertidaDesde = objSimpleDateFormat.parse(HistorialVendedorADT.sbFechaInicial);
                    Calendar calendarDesde = Calendar.getInstance();
                    calendarDesde.setTime(fechaConvertidaDesde);

                    DatePickerDialog datePickerDialog = new DatePickerDialog(
                            objHomeActivity,
                            (view, year, monthOfYear, dayOfMonth) -> {
                                Calendar calendarSeleccionadaDesde = Calendar.getInstance();
                                calendarSeleccionadaDesde.set(year, monthOfYear, dayOfMonth);
                                HistorialVendedorADT.sbFechaInicial = objSimpleDateFormat.format(calendarSeleccionadaDesde.getTime());
                                etFechaDesde.setText(HistorialVendedorADT.sbFechaInicial);

                                //Establecer fecha máxima como un mes más tarde o fecha actual, cualquiera que sea menor
                                calendarSeleccionadaDesde.add(Calendar.MONTH, 1);
                                if (calendarSeleccionadaDesde.after(cFechaActual)) {
                                    calendarSeleccionadaDesde.setTime(cFechaActual.getTime());
                                }

                                HistorialVendedorADT.sbFechaFinal = objSimpleDateFormat.format(calendarSeleccionadaDesde.getTime());
                                etFechaHasta.setText(HistorialVendedorADT.sbFechaFinal);
                            },
                            calendarDesde.get(Calendar.YEAR),
                            calendarDesde.get(Calendar.MONTH),
                            calendarDesde.get(Calendar.DAY_OF_MONTH)
                    );

                    datePickerDialog.getDatePicker().setMinDate(calendarMinimo.getTimeInMillis());
                    datePickerDialog.getDatePicker().setMaxDate(cFechaActual.getTimeInMillis());
                    datePickerDialog.show();
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                }
            });

            // The end picker is limited to dates from the start date to start plus one month or
            // today, whichever is earlier.
            etFechaHasta.setOnClickListener(v -> {
                try {
                    Date fechaConvertidaHasta = objSimpleDateFormat.parse(HistorialVendedorADT.sbFechaFinal);
                    Calendar calendarHasta = Calendar.getInstance();
                    calendarHasta.setTime(fechaConvertidaHasta);

                    Date fechaConvertidaDesde = objSimpleDateFormat.parse(HistorialVendedorADT.sbFechaInicial);
                    Calendar calendarDesde = Calendar.getInstance();
                    calendarDesde.setTime(fechaConvertidaDesde);

                    Calendar calendarMax = Calendar.getInstance();
                    calendarMax.setTime(calendarDesde.getTime());
                    calendarMax.add(Calendar.MONTH, 1); // Sumar un mes

                    // Asegurarse de que la fecha máxima sea la fecha actual si es mayor
                    if (calendarMax.after(cFechaActual)) {
                        calendarMax.setTime(cFechaActual.getTime());
                    }

                    DatePickerDialog datePickerDialog = new DatePickerDialog(
                            objHomeActivity,
                            (view, year, monthOfYear, dayOfMonth) -> {
                                Calendar calendarSeleccionadaHasta = Calendar.getInstance();
                                calendarSeleccionadaHasta.set(year, monthOfYear, dayOfMonth);
                                HistorialVendedorADT.sbFechaFinal = objSimpleDateFormat.format(calendarSeleccionadaHasta.getTime());
                                etFechaHasta.setText(HistorialVendedorADT.sbFechaFinal);
                            },
                            calendarHasta.get(Calendar.YEAR),
                            calendarHasta.get(Calendar.MONTH),
                            calendarHasta.get(Calendar.DAY_OF_MONTH)
                    );
                    datePickerDialog.getDatePicker().setMinDate(calendarDesde.getTimeInMillis());
                    datePickerDialog.getDatePicker().setMaxDate(calendarMax.getTimeInMillis());
                    datePickerDialog.show();
                } catch (Exception ex) {
                    Log.e("Error", ex.getMessage());
                }
            });

            btnConsultar.setOnClickListener(v -> {
                // The label is saved before the task starts, because doInBackground reads it from
                // the static field.
                HistorialVendedorADT.sbTipoCupoSelect  = spTipoCupo.getSelectedItem().toString();

                new ConsultarHistorialVendedorAsyncTask().execute();
            });

            objDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns seller-history rows into a fresh list and sums the top-up value only of rows whose
     * state is exactly "Activa". It stores the formatted total and opens
     * HistorialVendedorActivity. Example: an active row of 3,000 and a row of 2,000 in any other
     * state give a total of 3000.
     */
    private void ProcessConsultarHistorialVendedor(String sbRespuesta) throws AppException {
        try{
            MensajeError objError = new MensajeError(sbRespuesta);
            if (objError.esExitosa()) {
                HistorialVendedorADT.vcConsultaRecargas = new Vector<>();
                String sbRegistro = sbRespuesta.substring(2);
                Parser objParse = new Parser(sbRegistro, Constante.SEPARADOR_REGISTRO);
                BigDecimal dbTotalValor  = BigDecimal.ZERO;
                while (objParse.hasMoreTokens()) {
                    HistorialVendedorADT objConsultaRecargas = new HistorialVendedorADT();
                    String sbCadenaRegistro = objParse.nextString();
                    Parser objParseCampo = new Parser(sbCadenaRegistro, Constante.SEPARADOR_CAMPO);

                    // Eleven fields are read in a fixed order, from date to document. The time
                    // goes through setHora, unlike the other setters.
                    objConsultaRecargas.setSbFecha(objParseCampo.nextString());
                    objConsultaRecargas.setHora(objParseCampo.nextString());
                    objConsultaRecargas.setSbCategoria(objParseCampo.nextString());
                    objConsultaRecargas.setSbOperador(objParseCampo.nextString());
                    objConsultaRecargas.setSbNumero(objParseCampo.nextString());
                    objConsultaRecargas.setSbEstado(objParseCampo.nextString());
                    objConsultaRecargas.setSbCupo(objParseCampo.nextString());
                    objConsultaRecargas.setSbSaldoAnterior(objParseCampo.nextString());
                    objConsultaRecargas.setSbSaldoPosterior(objParseCampo.nextString());
                    objConsultaRecargas.setSbValorRecarga(objParseCampo.nextString());
                    objConsultaRecargas.setSbDocumento(objParseCampo.nextString());
                    HistorialVendedorADT.vcConsultaRecargas.addElement(objConsultaRecargas);

                    // Rows in any other state are still listed but add nothing to the total. Their
                    // value is never parsed, so non-numeric text there does not fail the reply.
                    if ("Activa".equals(objConsultaRecargas.getSbEstado())) {

                        String sbValorRecarga = objConsultaRecargas.getSbValorRecarga().replace(",","");

                        BigDecimal valorDecimal = new BigDecimal(sbValorRecarga);

                        dbTotalValor = dbTotalValor.add(valorDecimal);
                    }
                }

                HistorialVendedorADT.sbTotal = GeneralMetodos.formatoMoneda(Double.parseDouble(String.valueOf(dbTotalValor)));

                objIntent = new Intent(objHomeActivity.context, HistorialVendedorActivity.class);
                objHomeActivity.startActivity(objIntent);
            } else {
                objHomeActivity.showMessagePopup(String.valueOf(objError.nuCodigoError), objError.sbDescripcion);
            }
        } catch (Exception ex){
            throw AppException.getException(ex);
        }
    }

    /**
     * Fills the balance and sales figures in ReportsADT and shows them in a dialog built on the
     * activity_reports layout. Which rows appear depends on sbTipoVendedor, sbTipoCupo and
     * sbTipoCupoAmpliacion. ProcessTipoCupo sets the last two during the ConsultarTipoCupo step
     * that starts this query.
     */
    private void ProcessConsultarCupoyVentas(String sbRespuesta) throws AppException {
        try{
            MensajeError objError = new MensajeError(sbRespuesta);
            if (objError.esExitosa()) {
                String sbRegistro = sbRespuesta.substring(2);
                Parser objParse = new Parser(sbRegistro, Constante.SEPARADOR_REGISTRO);
                // Each record overwrites the same static fields, so with several records only the
                // last record's values remain.
                while (objParse.hasMoreTokens()) {
                    String sbCadenaRegistro = objParse.nextString();
                    Parser objParseCampo = new Parser(sbCadenaRegistro, Constante.SEPARADOR_CAMPO);

                    // The first two fields are read as floats and formatted as money for display.
                    ReportsADT.sbCupoVenta        = GeneralMetodos.formatoMoneda(objParseCampo.nextFloat());
                    ReportsADT.sbCupoAmpliacion   = GeneralMetodos.formatoMoneda(objParseCampo.nextFloat());

                    // Fields three to seven are read and thrown away only to reach the seller type
                    // and the two sales figures after them.
                    objParseCampo.nextString();
                    objParseCampo.nextString();
                    objParseCampo.nextString();
                    objParseCampo.nextString();
                    objParseCampo.nextString();

                    ReportsADT.sbTipoVendedor        = objParseCampo.nextString();
                    ReportsADT.sbVentasCA            = objParseCampo.nextString();
                    ReportsADT.sbVentasCV            = objParseCampo.nextString();
                }

                Dialog objDialog = new Dialog(objHomeActivity);
                objDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                objDialog.setContentView(R.layout.activity_reports);

                Window window = objDialog.getWindow();
                if(window != null){
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(window.getAttributes());

                    layoutParams.width = objHomeActivity.getResources().getDisplayMetrics().widthPixels;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(layoutParams);
                }

                TextView tvCupoVenta        = objDialog.findViewById(R.id.tvCupoVenta);
                TextView tvCupoAmpliacion   = objDialog.findViewById(R.id.tvCupoAmpliacion);
                TextView tvVentasCA         = objDialog.findViewById(R.id.tvVentasCA);
                TextView tvVentasCV         = objDialog.findViewById(R.id.tvVentasCV);
                TextView tvTitleAmpliacion  = objDialog.findViewById(R.id.tvTitleAmpliacion);
                TextView tvTitleVenta       = objDialog.findViewById(R.id.tvTitleVenta);
                TextView tvTitleTipoCupo    = objDialog.findViewById(R.id.tvTitleTipoCupo);

                // All six rows start hidden. The four blocks below make rows visible again, and
                // more than one block can apply.
                tvTitleAmpliacion.setVisibility(View.GONE);
                tvCupoAmpliacion.setVisibility(View.GONE);
                tvVentasCA.setVisibility(View.GONE);
                tvTitleVenta.setVisibility(View.GONE);
                tvCupoVenta.setVisibility(View.GONE);
                tvVentasCV.setVisibility(View.GONE);

                // For a seller type other than "D", the amplification row shows when both type
                // fields are set, or when sbTipoCupo is "CA". Example: type "X", sbTipoCupo "CV"
                // and a null sbTipoCupoAmpliacion fail both parts, so this row stays hidden and
                // the next block shows the sale row.
                if (( !"D".equals(ReportsADT.sbTipoVendedor) && ReportsADT.sbTipoCupo != null && ReportsADT.sbTipoCupoAmpliacion != null )
                        || (!"D".equals(ReportsADT.sbTipoVendedor) && "CA".equals(ReportsADT.sbTipoCupo) )) {
                    tvCupoAmpliacion.setText(ReportsADT.sbCupoAmpliacion);
                    tvVentasCA.setText(ReportsADT.sbVentasCA);
                    tvTitleAmpliacion.setVisibility(View.VISIBLE);
                    tvCupoAmpliacion.setVisibility(View.VISIBLE);
                    tvVentasCA.setVisibility(View.VISIBLE);
                    // The tipo-cupo title is hidden whenever the amplification row is shown.
                    tvTitleTipoCupo.setVisibility(View.GONE);
                }

                // Same rule for the sale row, triggered when both type fields are set or when
                // sbTipoCupo is "CV". When both fields are set, both rows show.
                if (( !"D".equals(ReportsADT.sbTipoVendedor)  && ReportsADT.sbTipoCupo != null && ReportsADT.sbTipoCupoAmpliacion != null )
                        || (!"D".equals(ReportsADT.sbTipoVendedor) && "CV".equals(ReportsADT.sbTipoCupo) )) {
                    tvCupoVenta.setText(ReportsADT.sbCupoVenta);
                    tvVentasCV.setText(ReportsADT.sbVentasCV);
                    tvTitleVenta.setVisibility(View.VISIBLE);
                    tvCupoVenta.setVisibility(View.VISIBLE);
                    tvVentasCV.setVisibility(View.VISIBLE);
                }

                // For type "D", && binds tighter than ||, so each side of the || is a full
                // conjunction. The amount is replaced by a dash, while the sales figure still
                // shows.
                if ("D".equals(ReportsADT.sbTipoVendedor)  && ReportsADT.sbTipoCupo != null && ReportsADT.sbTipoCupoAmpliacion != null
                        || "D".equals(ReportsADT.sbTipoVendedor) && "CA".equals(ReportsADT.sbTipoCupo)) {
                    tvCupoAmpliacion.setText("-");
                    tvVentasCA.setText(ReportsADT.sbVentasCA);
                    tvTitleAmpliacion.setVisibility(View.VISIBLE);
                    tvCupoAmpliacion.setVisibility(View.VISIBLE);
                    tvVentasCA.setVisibility(View.VISIBLE);
                    tvTitleTipoCupo.setVisibility(View.GONE);
                }

                // Sale row for type "D", which also shows a dash in place of the amount.
                if ("D".equals(ReportsADT.sbTipoVendedor)  && ReportsADT.sbTipoCupo != null && ReportsADT.sbTipoCupoAmpliacion != null
                        || "D".equals(ReportsADT.sbTipoVendedor) && "CV".equals(ReportsADT.sbTipoCupo) ){
                    tvCupoVenta.setText("-");
                    tvVentasCV.setText(ReportsADT.sbVentasCV);
                    tvTitleVenta.setVisibility(View.VISIBLE);
                    tvCupoVenta.setVisibility(View.VISIBLE);
                    tvVentasCV.setVisibility(View.VISIBLE);
                }

                // Cerrar only dismisses the dialog; the ReportsADT values stay set.
                Button btnCerrar = objDialog.findViewById(R.id.btnCerrar);
                btnCerrar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        objDialog.dismiss();
                    }
                });

                objDialog.show();
            } else {
                objHomeActivity.showMessagePopup(String.valueOf(objError.nuCodigoError), objError.sbDescripcion);
            }
        } catch (Exception ex){
            throw AppException.getException(ex);
        }
    }

    /**
     * Seller-history query task. The dates and the balance-type label must already be stored in
     * HistorialVendedorADT.
     */
    public class ConsultarHistorialVendedorAsyncTask extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            objHomeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    objHomeActivity.showMessageProgress("Recargas", "Consultando...");
                }
            });
        }

        @Override
        protected Object doInBackground(String... params) {

            try {
                StringBuilder sbPeticion        = new StringBuilder();
                Conexion objConexion            = new Conexion(objHomeActivity.context);

                // Unlike the sales request, the spinner label is translated through
                // Constante.NAME_TYPE_BALANCE, and the request ends with a trailing field
                // separator.
                sbPeticion.append(Servicios.CONSULTAR_HISTORICO_PRODUCTOS).append(Constante.SEPARADOR_REGISTRO)
                        .append(HistorialVendedorADT.sbFechaInicial).append(Constante.SEPARADOR_CAMPO)
                        .append(HistorialVendedorADT.sbFechaFinal).append(Constante.SEPARADOR_CAMPO)
                        .append(LoginADT.sbFicho).append(Constante.SEPARADOR_CAMPO)
                        .append(Constante.NAME_TYPE_BALANCE.get(HistorialVendedorADT.sbTipoCupoSelect)).append(Constante.SEPARADOR_CAMPO)
                ;

                return objConexion.sendTransaction(String.valueOf(sbPeticion));
            }catch (Exception e){
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                objHomeActivity.miss();
                String sbError = MensajeError.validateTypeError(result);
                if (!sbError.equals(""))
                    objHomeActivity.showMessagePopup("Error:", sbError);
                else
                    ProcessConsultarHistorialVendedor(result.toString());
            } catch (Exception ex) {
                objHomeActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }
    }

    /**
     * Balance and sales query task, started from ConsultarTipoCupo.onPostExecute. It needs only
     * sbFicho and passes the reply to ProcessConsultarCupoyVentas.
     */
    public class ConsultarCupoyVentas extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            objHomeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    objHomeActivity.showMessageProgress("Recargas", "Consultando...");
                }
            });
        }

        @Override
        protected Object doInBackground(String... params) {

            try {
                String sbPeticion               = "";
                Conexion objConexion            = new Conexion(objHomeActivity.context);

                sbPeticion += Servicios.OBTENER_DETALLADO_VENDEDOR;
                sbPeticion += Constante.SEPARADOR_REGISTRO;
                sbPeticion += LoginADT.sbFicho;

                return objConexion.sendTransaction(sbPeticion);
            }catch (Exception e){
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                Log.d("", "onPostExecute Primero");
                objHomeActivity.miss();
                String sbError = MensajeError.validateTypeError(result);
                if (!sbError.equals(""))
                    objHomeActivity.showMessagePopup("Error:", sbError);
                else {
                    Log.d("", "onPostExecute");
                    ProcessConsultarCupoyVentas(result.toString());
                }
            } catch (Exception ex) {
                objHomeActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }
    }

    /**
     * Builds the withdrawal-history dialog with the same date rules as the other history dialogs
     * but without a category. Consultar starts ConsultarNotasRetirosAsyncTask, which reads the
     * dates from HistoricoRetirosADT.
     */
    public void showModalNotasRetiro(){
        try {
            Calendar cFechaActual = Calendar.getInstance();
            SimpleDateFormat objSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Dialog objDialog = new Dialog(objHomeActivity);
            objDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            objDialog.setContentView(R.layout.dialog_historico_retiros);

            Window window = objDialog.getWindow();
            if(window != null){
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(window.getAttributes());

                layoutParams.width = objHomeActivity.getResources().getDisplayMetrics().widthPixels;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);
            }

            EditText etFechaDesde = objDialog.findViewById(R.id.etFechaDesde);
            EditText etFechaHasta = objDialog.findViewById(R.id.etFechaHasta);
            Button btnLimpiar = objDialog.findViewById(R.id.btnLimpiar);
            Button btnConsultar = objDialog.findViewById(R.id.btnConsultar);

            HistoricoRetirosADT.sbFechaInicial    = objSimpleDateFormat.format(cFechaActual.getTime());
            HistoricoRetirosADT.sbFechaFinal       = objSimpleDateFormat.format(cFechaActual.getTime());

            etFechaDesde.setText(HistoricoRetirosADT.sbFechaInicial);
            etFechaHasta.setText(HistoricoRetirosADT.sbFechaFinal);

            Calendar calendarMinimo = Calendar.getInstance();
            calendarMinimo.set(2020, Calendar.JANUARY, 1);

            // Start picker: after a choice, the end date moves to start plus one month, capped at
            // today.
            etFechaDesde.setOnClickListener(v -> {
                try {
                    Date fechaConvertidaDesde = objSimpleDateFormat.parse(HistoricoRetirosADT.sbFechaInicial);
                    Calendar calendarDesde = Calendar.getInstance();
                    calendarDesde.setTime(fechaConvertidaDesde);

                    DatePickerDialog datePickerDialog = new DatePickerDialog(
                            objHomeActivity,
                            (view, year, monthOfYear, dayOfMonth) -> {
                                Calendar calendarSeleccionadaDesde = Calendar.getInstance();
                                calendarSeleccionadaDesde.set(year, monthOfYear, dayOfMonth);
                                HistoricoRetirosADT.sbFechaInicial = objSimpleDateFormat.format(calendarSeleccionadaDesde.getTime());
                                etFechaDesde.setText(HistoricoRetirosADT.sbFechaInicial);

                                //Establecer fecha máxima como un mes más tarde o fecha actual, cualquiera que sea menor
                                calendarSeleccionadaDesde.add(Calendar.MONTH, 1);
                                if (calendarSeleccionadaDesde.after(cFechaActual)) {
                                    calendarSeleccionadaDesde.setTime(cFechaActual.getTime());
                                }

                                HistoricoRetirosADT.sbFechaFinal = objSimpleDateFormat.format(calendarSeleccionadaDesde.getTime());
                                etFechaHasta.setText(HistoricoRetirosADT.sbFechaFinal);
                            },
                            calendarDesde.get(Calendar.YEAR),
                            calendarDesde.get(Calendar.MONTH),
                            calendarDesde.get(Calendar.DAY_OF_MONTH)
                    );

                    datePickerDialog.getDatePicker().setMinDate(calendarMinimo.getTimeInMillis());
                    datePickerDialog.getDatePicker().setMaxDate(cFechaActual.getTimeInMillis());
                    datePickerDialog.show();
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                }
            });

            // End picker bounded by the start date below and by start plus one month or today
            // above.
            etFechaHasta.setOnClickListener(v -> {
                try {
                    Date fechaConvertidaHasta = objSimpleDateFormat.parse(HistoricoRetirosADT.sbFechaFinal);
                    Calendar calendarHasta = Calendar.getInstance();
                    calendarHasta.setTime(fechaConvertidaHasta);

                    Date fechaConvertidaDesde = objSimpleDateFormat.parse(HistoricoRetirosADT.sbFechaInicial);
                    Calendar calendarDesde = Calendar.getInstance();
                    calendarDesde.setTime(fechaConvertidaDesde);

                    Calendar calendarMax = Calendar.getInstance();
                    calendarMax.setTime(calendarDesde.getTime());
                    calendarMax.add(Calendar.MONTH, 1); // Sumar un mes

                    // Asegurarse de que la fecha máxima sea la fecha actual si es mayor
                    if (calendarMax.after(cFechaActual)) {
                        calendarMax.setTime(cFechaActual.getTime());
                    }

                    DatePickerDialog datePickerDialog = new DatePickerDialog(
                            objHomeActivity,
                            (view, year, monthOfYear, dayOfMonth) -> {
                                Calendar calendarSeleccionadaHasta = Calendar.getInstance();
                                calendarSeleccionadaHasta.set(year, monthOfYear, dayOfMonth);
                                HistoricoRetirosADT.sbFechaFinal = objSimpleDateFormat.format(calendarSeleccionadaHasta.getTime());
                                etFechaHasta.setText(HistoricoRetirosADT.sbFechaFinal);
                            },
                            calendarHasta.get(Calendar.YEAR),
                            calendarHasta.get(Calendar.MONTH),
                            calendarHasta.get(Calendar.DAY_OF_MONTH)
                    );
                    datePickerDialog.getDatePicker().setMinDate(calendarDesde.getTimeInMillis());
                    datePickerDialog.getDatePicker().setMaxDate(calendarMax.getTimeInMillis());
                    datePickerDialog.show();
                } catch (Exception ex) {
                    Log.e("Error", ex.getMessage());
                }
            });

            // Resets both dates to today. This dialog has no spinner to reset.
            btnLimpiar.setOnClickListener(v -> {
                HistoricoRetirosADT.sbFechaInicial    = objSimpleDateFormat.format(cFechaActual.getTime());
                HistoricoRetirosADT.sbFechaFinal       = objSimpleDateFormat.format(cFechaActual.getTime());

                etFechaDesde.setText(HistoricoRetirosADT.sbFechaInicial);
                etFechaHasta.setText(HistoricoRetirosADT.sbFechaFinal);
            });

            // No selection needs saving first, because the task reads only the two dates.
            btnConsultar.setOnClickListener(v -> {
                new ConsultarNotasRetirosAsyncTask().execute();
            });

            objDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns withdrawal rows into a fresh list; each row has date, time, product, order number,
     * document and value. It sums every value after removing commas, stores the formatted total
     * and opens HistoricoRetirosActivity. Unlike the seller history, every row counts toward the
     * total, so each value must be numeric.
     */
    private void ProcessConsultarNotasRetiros(String sbRespuesta) throws AppException {
        try{
            MensajeError objError = new MensajeError(sbRespuesta);
            if (objError.esExitosa()) {
                HistoricoRetirosADT.vcConsultaRetiros = new Vector<>();
                String sbRegistro = sbRespuesta.substring(2);
                Parser objParse = new Parser(sbRegistro, Constante.SEPARADOR_REGISTRO);
                BigDecimal dbTotalValor  = BigDecimal.ZERO;
                while (objParse.hasMoreTokens()) {
                    HistoricoRetirosADT objConsultaRetiros = new HistoricoRetirosADT();
                    String sbCadenaRegistro = objParse.nextString();
                    Parser objParseCampo = new Parser(sbCadenaRegistro, Constante.SEPARADOR_CAMPO);

                    objConsultaRetiros.setSbFecha(objParseCampo.nextString());
                    objConsultaRetiros.setSbHora(objParseCampo.nextString());
                    objConsultaRetiros.setSbProducto(objParseCampo.nextString());
                    objConsultaRetiros.setSbNumeroOrden(objParseCampo.nextString());
                    objConsultaRetiros.setSbDocumento(objParseCampo.nextString());
                    objConsultaRetiros.setSbValor(objParseCampo.nextString());
                    HistoricoRetirosADT.vcConsultaRetiros.addElement(objConsultaRetiros);

                    String sbValorRetiro = objConsultaRetiros.getSbValor().replace(",","");

                    BigDecimal objBigDecimal = new BigDecimal(sbValorRetiro);

                    dbTotalValor = dbTotalValor.add(objBigDecimal);
                }

                HistoricoRetirosADT.sbTotalValor = GeneralMetodos.formatoMoneda(Double.parseDouble(String.valueOf(dbTotalValor)));

                objIntent = new Intent(objHomeActivity.context, HistoricoRetirosActivity.class);
                objHomeActivity.startActivity(objIntent);
            } else {
                objHomeActivity.showMessagePopup(String.valueOf(objError.nuCodigoError), objError.sbDescripcion);
            }
        } catch (Exception ex){
            throw AppException.getException(ex);
        }
    }

    /**
     * Withdrawal-history query task. It sends the two dates and then sbFicho.
     */
    public class ConsultarNotasRetirosAsyncTask extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            objHomeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    objHomeActivity.showMessageProgress("Histórico retiros", "Consultando...");
                }
            });
        }

        @Override
        protected Object doInBackground(String... params) {

            try {
                StringBuilder sbPeticion        = new StringBuilder();
                Conexion objConexion            = new Conexion(objHomeActivity.context);

                sbPeticion.append(Servicios.CONSULTAR_HISTORICO_RETIROS).append(Constante.SEPARADOR_REGISTRO)
                        .append(HistoricoRetirosADT.sbFechaInicial).append(Constante.SEPARADOR_CAMPO)
                        .append(HistoricoRetirosADT.sbFechaFinal).append(Constante.SEPARADOR_CAMPO)
                        .append(LoginADT.sbFicho);

                return objConexion.sendTransaction(String.valueOf(sbPeticion));
            }catch (Exception e){
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                Log.d("", "onPostExecute Primero");
                objHomeActivity.miss();
                String sbError = MensajeError.validateTypeError(result);
                if (!"".equals(sbError))
                    objHomeActivity.showMessagePopup("Error:", sbError);
                else {
                    Log.d("", "onPostExecute");
                    ProcessConsultarNotasRetiros(result.toString());
                }
            } catch (Exception ex) {
                objHomeActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }
    }

    /**
     * Balance-type query task, the first of the two steps behind menu option 5.
     */
    private class ConsultarTipoCupo extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            objHomeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    objHomeActivity.showMessageProgress("Recargas", "Cargando saldo...");
                }
            });
        }
        @Override
        protected Object doInBackground(String... params) {
            try {
                String sbPeticion = "";

                Conexion objConexion = new Conexion(objHomeActivity.context);

                sbPeticion += Servicios.CONSULTAR_TIPO_CUPO;
                sbPeticion += Constante.SEPARADOR_REGISTRO;
                sbPeticion += LoginADT.sbFicho;

                return objConexion.sendTransaction(sbPeticion);
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                objHomeActivity.miss();
                String sbError = MensajeError.validateTypeError(result);
                if (!sbError.equals(""))
                    objHomeActivity.showMessagePopup("Error:", sbError);
                else
                    ProcessTipoCupo(result.toString());
                // ConsultarCupoyVentas starts whether the balance-type query succeeded or not.
                // Only an exception from ProcessTipoCupo skips it, through the catch below. After
                // an error result, sbTipoCupo keeps its earlier value.
                new ConsultarCupoyVentas().execute();
            } catch (Exception ex) {
                objHomeActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }
    }

    /**
     * Stores the two balance-type fields in ReportsADT, and with several records the last one
     * wins. A failed reply shows a popup without throwing, which leaves the earlier values in
     * place.
     */
    private void ProcessTipoCupo(String sbRespuesta) throws AppException {
        try{
            MensajeError objError = new MensajeError(sbRespuesta);
            if (objError.esExitosa()) {
                String sbRegistro = sbRespuesta.substring(2);
                Parser objParseRegistro = new Parser(sbRegistro, Constante.SEPARADOR_REGISTRO);

                while(objParseRegistro.hasMoreTokens()){
                    String cadena = objParseRegistro.nextString();

                    // Null records are skipped, so they neither reset nor overwrite the stored
                    // types.
                    if(cadena != null){
                        Parser objParseCampo = new Parser(cadena, Constante.SEPARADOR_CAMPO);
                        ReportsADT.sbTipoCupo               = objParseCampo.nextString();
                        ReportsADT.sbTipoCupoAmpliacion     = objParseCampo.nextString();
                    }
                }
            } else {
                objHomeActivity.showMessagePopup(String.valueOf(objError.nuCodigoError), objError.sbDescripcion);
            }
        } catch (Exception ex){
            throw AppException.getException(ex);
        }
    }

    /**
     * Insurance-operator query task. The request carries the fixed value "SG" after the service
     * code.
     */
    public class BuscarOperadoresSegurosAsyncTask extends AsyncTask<String, Void, Object>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            objHomeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    objHomeActivity.showMessageProgress("Recargas", "Cargando Operadores...");
                }
            });
        }

        @Override
        protected Object doInBackground(String... params) {

            try {
                StringBuilder objStringBuilder = new StringBuilder();

                Conexion objConexion = new Conexion(objHomeActivity.context);

                objStringBuilder.append(Servicios.CONSULTAR_OPERADORES_SEGUROS).append(Constante.SEPARADOR_REGISTRO);
                objStringBuilder.append("SG");

                return objConexion.sendTransaction(String.valueOf(objStringBuilder));
            }catch (Exception e){
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                objHomeActivity.miss();
                String sbError = MensajeError.validateTypeError(result);
                if (!sbError.equals(""))
                    objHomeActivity.showMessagePopup("Error:", sbError);
                else
                    ProcessBuscarOperadoresSeguros(result.toString());

            } catch (Exception ex) {
                objHomeActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }
    }

    /**
     * Builds a fresh list of operators, each with a code read through nextInt and a name read as
     * text, and then opens SegurosActivity. A failed reply shows the server error, and the earlier
     * list is left untouched because it is replaced only on success.
     */
    private void ProcessBuscarOperadoresSeguros(String sbRespuesta) throws AppException {
        try{
            MensajeError objError = new MensajeError(sbRespuesta);

            if (objError.esExitosa()) {
                String sbRegistro = sbRespuesta.substring(2);
                SegurosADT.vcOperadores = new Vector<>();
                Parser objParseRegistro = new Parser(sbRegistro, Constante.SEPARADOR_REGISTRO);

                while (objParseRegistro.hasMoreTokens()) {
                    String sbCadena = objParseRegistro.nextString();
                    // Null records are skipped, so only parsed operators are added.
                    if (sbCadena != null) {
                        Parser objParseCampo = new Parser(sbCadena, Constante.SEPARADOR_CAMPO);
                        SegurosADT objConsultaOperadores = new SegurosADT();
                        objConsultaOperadores.setNuCodigoOperador(objParseCampo.nextInt());
                        objConsultaOperadores.setSbNombreOperador(objParseCampo.nextString());
                        SegurosADT.vcOperadores.addElement(objConsultaOperadores);
                    }
                }

                objIntent = new Intent(objHomeActivity.context, SegurosActivity.class);
                objHomeActivity.startActivity(objIntent);
            } else {
                objHomeActivity.showMessagePopup(String.valueOf(objError.nuCodigoError), objError.sbDescripcion);
            }
        } catch (Exception ex){
            throw AppException.getException(ex);
        }
    }
}
