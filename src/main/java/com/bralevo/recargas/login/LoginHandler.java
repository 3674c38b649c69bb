/*
 * Drives the login screen. It checks that a location provider is on, validates the typed user and
 * password and the stored app version, and then runs a fixed chain of background requests whose
 * replies fill static fields of LoginADT and PromotionsADT. Each AsyncTask sends one request
 * through Conexion, and its onPostExecute hands the reply to a matching Process method, which
 * parses it and starts the next task: login, seller balance, quota type, countries, recharge
 * values, suppliers, operator groups, promotions, and then HomeActivity. An error reply or
 * exception stops the chain with a popup, and fields already loaded keep their values.
 */
package com.bralevo.recargas.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bralevo.recargas.R;
import com.bralevo.recargas.error.AppException;
import com.bralevo.recargas.error.MensajeError;
import com.bralevo.recargas.home.HomeActivity;
import com.bralevo.recargas.net.Conexion;
import com.bralevo.recargas.promotions.PromotionsADT;
import com.bralevo.recargas.recargas.PaisesDTO;
import com.bralevo.recargas.session.SessionManager;
import com.bralevo.recargas.utilities.Constante;
import com.bralevo.recargas.utilities.GeneralMetodos;
import com.bralevo.recargas.utilities.GpsTracker;
import com.bralevo.recargas.utilities.Parser;
import com.bralevo.recargas.utilities.Servicios;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Listener for both the enter button and the config option; every task and Process method reads
 * views, strings and context from the one LoginActivity held here.
 */
public class LoginHandler implements View.OnClickListener {

    /**
     * Shared by all inner tasks as Context, string source and popup host; they keep using it after
     * the login click has returned.
     */
    private LoginActivity objLoginActivity;
    private SessionManager objSession;

    /**
     * Bound to the main looper, so a Runnable posted here runs on the UI thread whichever thread
     * posts it; mostrarDialogoNuevaVersion relies on this to build and show its dialog.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the location check at construction, before init() wires any listeners, so the GPS
     * dialog and the tracker service start as soon as the handler exists.
     */
    public LoginHandler(LoginActivity loginActivity) {
        this.objLoginActivity = loginActivity;

        objSession = new SessionManager(objLoginActivity.getApplicationContext());
        ValidateGPS();
    }

    /**
     * Reads both the network and GPS providers, and shows a dialog only when neither is enabled.
     * The tracker service is started afterwards whether or not the dialog appeared, unless
     * Constante.SERVICE_GPS_TRACKER_IS_RUNNING is already true.
     */
    private void ValidateGPS() {
        boolean bExterno = false;
        boolean bGPS = false;
        LocationManager objManager = (LocationManager) objLoginActivity.getSystemService(Context.LOCATION_SERVICE);

        if (objManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            bExterno = true;
        }

        if (objManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            bGPS = true;
        }

        // Example: network on and GPS off sets bExterno, so no dialog appears; only both off gives
        // the dialog.
        if (!bExterno && !bGPS) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(objLoginActivity.context);
            alertDialogBuilder.setIcon(R.drawable.play106)
                    .setTitle(objLoginActivity.getString(R.string.app_name))
                    .setMessage(objLoginActivity.getString(R.string.msg_gps_init_app))
                    .setCancelable(false)
                    .setPositiveButton("Iniciar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            objLoginActivity.startActivity(callGPSSettingIntent);
                        }
                    });
            AlertDialog alert = alertDialogBuilder.create();
            alert.show();
        }

        if (!Constante.SERVICE_GPS_TRACKER_IS_RUNNING) {
            objLoginActivity.startService(new Intent(objLoginActivity.getBaseContext(), GpsTracker.class));
        }
    }

    /**
     * Sets the version label from R.string.app_version and attaches this handler to the enter
     * button and the config option. If any step throws, the exception is only logged, and
     * listeners after the failing line are not attached.
     */
    public void init() {
        try {
            objLoginActivity.getPackageManager().getPackageInfo(objLoginActivity.getPackageName(), PackageManager.GET_META_DATA);
            objLoginActivity.txtVersionApp.setText(objLoginActivity.getString(R.string.lbl_version) + " " + objLoginActivity.getString(R.string.app_version));

            objLoginActivity.btnIngresar.setOnClickListener(this);
            objLoginActivity.opcConfigApp.setOnClickListener(this);
        } catch (Exception ex) {
            Log.e("FadeMove", ex.getMessage(), ex);
        }
    }

    /**
     * Dispatches on view id. The enter button is disabled first and re-enabled in finally on every
     * path, including the config option and any exception; execute() returns once the task is
     * queued, so the re-enable happens while the login request is still running.
     */
    @Override
    public void onClick(View v) {
        try {
            objLoginActivity.btnIngresar.setEnabled(false);

            switch (v.getId()) {
                case R.id.btnIngresar:
                    // Only a successful validation starts the chain; ValidarCampos itself shows
                    // the toast or the version dialog when it returns false.
                    if (ValidarCampos()) {
                        LoginAsyncTask objTask = new LoginAsyncTask();
                        objTask.execute();
                    }
                    break;
                case R.id.opcConfigApp:
                    onSelectOpcConfigApp();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            // The exception's message is shown, and it is then passed to
            // AppException.getException, whose result is not kept.
            objLoginActivity.showMessagePopup("Error:", ex.getMessage());
            AppException.getException(ex);
        } finally {
            objLoginActivity.btnIngresar.setEnabled(true);
        }
    }

    /**
     * Opens the configuration popup; a failure to build or show it is only logged under the
     * "FadeMove" tag.
     */
    private void onSelectOpcConfigApp() {
        try {
            CustomPopupDialog objDialog = new CustomPopupDialog(objLoginActivity);
            objDialog.show();
        } catch (Exception ex) {
            Log.e("FadeMove", ex.getMessage(), ex);
        }
    }

    /**
     * Copies both text fields into LoginADT.sbUser and sbPassword, where LoginAsyncTask later
     * reads them. Returns true only when both are non-empty and the stored version matches. The
     * test is equals(""), so a value made only of spaces passes. Example: a filled user and an
     * empty password give the complete_fields text plus "\n- " and name_pass, and a result of
     * false.
     */
    private boolean ValidarCampos() {

        boolean blSubmit = true;
        try {
            String sbMensaje = objLoginActivity.getString(R.string.complete_fields);

            LoginADT.sbUser = objLoginActivity.txtUsuario.getText().toString();
            LoginADT.sbPassword = objLoginActivity.txtClave.getText().toString();

            if (LoginADT.sbUser.equals("")) {
                sbMensaje += ("\n- " + objLoginActivity.getString(R.string.name_user));
                blSubmit = false;
            }
            if (LoginADT.sbPassword.equals("")) {
                sbMensaje += ("\n- " + objLoginActivity.getString(R.string.name_pass));
                blSubmit = false;
            }
            // The version test comes before the toast, so a mismatch returns false with the update
            // dialog and no missing-field toast. The fields have already been copied into LoginADT
            // by then.
            if (!verificarActualizacion()){
                mostrarDialogoNuevaVersion();
                return false;
            }

            if (!blSubmit) {
                Toast.makeText(objLoginActivity.getApplicationContext(), sbMensaje, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            // Any exception while reading the fields or building the message is printed and counts
            // as a failed validation.
            ex.printStackTrace();
            blSubmit = false;
        }
        return blSubmit;
    }

    /**
     * Handles the login reply. On success, the text after the first two characters is one record
     * split by SEPARADOR_CAMPO and read in fixed order. Fields 1 to 9 are series, current and
     * final consecutive numbers, user code, hour, ficho, seller, date and terminal. Field 10 is
     * skipped, field 11 holds two message lines split by SEPARADOR_LINEA, fields 12 to 14 are
     * skipped, and field 15 is InstanciaServer.
     */
    private void Process(final String sbRespuesta) throws AppException {
        try {
            MensajeError objError = new MensajeError(sbRespuesta);

            if (objError.esExitosa()) {
                // substring(2) throws for a reply shorter than two characters; that exception is
                // rethrown as AppException and shown by the task as a popup.
                String sbRegistro = sbRespuesta.substring(2);
                Parser objParseCampo = new Parser(sbRegistro, Constante.SEPARADOR_CAMPO);

                LoginADT.sbSerie = objParseCampo.nextString();
                // Fields 2 to 4 are read as ints; a non-numeric value throws, and the chain stops
                // with a popup instead of continuing.
                LoginADT.nuConsecutivoActual = objParseCampo.nextInt();
                LoginADT.nuConsecutivoFinal = objParseCampo.nextInt();
                LoginADT.nuCodigoUsuario = objParseCampo.nextInt();
                LoginADT.sbHora = objParseCampo.nextString();
                // The sbFicho read here is the parameter of both the balance request and the
                // quota-type request that follow.
                LoginADT.sbFicho = objParseCampo.nextString();
                LoginADT.sbVendedor = objParseCampo.nextString();
                LoginADT.sbFecha = objParseCampo.nextString();
                LoginADT.sbTerminal = objParseCampo.nextString();
                // This read only advances the parser; without it, the message field and
                // InstanciaServer would each be taken from one position earlier.
                objParseCampo.nextString();
                Parser objParseMensaje = new Parser(objParseCampo.nextString(), Constante.SEPARADOR_LINEA);
                LoginADT.sbMensajeInicial = objParseMensaje.nextString();
                LoginADT.sbMensajeInicial2 = objParseMensaje.nextString();
                // Fields not used by the app
                objParseCampo.nextString();
                objParseCampo.nextString();
                objParseCampo.nextString();
                LoginADT.InstanciaServer = objParseCampo.nextString();

                // The balance task starts only after every login field is stored, so sbFicho is
                // set before its request is built.
                ConsultarCupoRecargas cupoRecargas = new ConsultarCupoRecargas();
                cupoRecargas.execute();
            } else {
                // The popup title is the numeric error code as text and the body is its
                // description; no further task starts, so the chain ends here.
                objLoginActivity.showMessagePopup(String.valueOf(objError.nuCodigoError), objError.sbDescripcion);
            }
        } catch (Exception ex) {
            throw AppException.getException(ex);
        }
    }

    /**
     * Handles the seller detail reply. Each record overwrites the same LoginADT fields, so with
     * several records the last one wins. In each record, fields 1 and 2 are read as floats and
     * stored as currency text, fields 3 to 7 are skipped, and fields 8 to 10 are the seller type
     * and the two sales values. Success starts the quota-type request whether or not any record
     * was read.
     */
    private void ProcceSaldo(String sbRespuesta) throws AppException {
        try {
            MensajeError objError = new MensajeError(sbRespuesta);

            if (objError.esExitosa()) {
                String sbRegistro = sbRespuesta.substring(2);

                Parser objParseRegistro = new Parser(sbRegistro, Constante.SEPARADOR_REGISTRO);
                String sb = null;
                while (objParseRegistro.hasMoreTokens()) {
                    if ((sb = objParseRegistro.nextString()) != null) {

                        Parser objParseCampo = new Parser(sb, Constante.SEPARADOR_CAMPO);

                        // Formatting happens here, so sbCupoVenta and sbCupoAmpliacion hold
                        // display text rather than numbers, and the balance chosen later is that
                        // text. A non-numeric field throws and stops the chain.
                        LoginADT.sbCupoVenta = GeneralMetodos.formatoMoneda(objParseCampo.nextFloat());
                        LoginADT.sbCupoAmpliacion = GeneralMetodos.formatoMoneda(objParseCampo.nextFloat());
                        // Fields not used by the app
                        objParseCampo.nextString();
                        objParseCampo.nextString();
                        objParseCampo.nextString();
                        objParseCampo.nextString();
                        objParseCampo.nextString();

                        LoginADT.sbTipoVendedor = objParseCampo.nextString();
                        LoginADT.sbVentasCA = objParseCampo.nextString();
                        LoginADT.sbVentasCV = objParseCampo.nextString();
                    }
                }
                ConsultarTipoCupo tipoCupo = new ConsultarTipoCupo();
                tipoCupo.execute();
            } else {
                objLoginActivity.showMessagePopup(String.valueOf(objError.nuCodigoError), objError.sbDescripcion);
            }
        } catch (Exception ex) {
            throw AppException.getException(ex);
        }
    }

    /**
     * Handles the quota-type reply; as with the balance reply, the first two fields of the last
     * record win. The available balance is then picked from the text stored by ProcceSaldo, so
     * that step must run first.
     */
    private void ProcceTipoCupo(String sbRespuesta) throws AppException {
        try {
            MensajeError objError = new MensajeError(sbRespuesta);

            if (objError.esExitosa()) {
                String sbRegistro = sbRespuesta.substring(2);

                Parser objParseRegistro = new Parser(sbRegistro, Constante.SEPARADOR_REGISTRO);

                String sb = null;
                while (objParseRegistro.hasMoreTokens()) {
                    if ((sb = objParseRegistro.nextString()) != null) {

                        Parser objParseCampo = new Parser(sb, Constante.SEPARADOR_CAMPO);

                        LoginADT.sbTipoCupo = objParseCampo.nextString();
                        LoginADT.sbTipoCupoAmpliacion = objParseCampo.nextString();
                    }
                }
                // The balance the sale screens show until a sale answers a new one.
                LoginADT.dbSaldoDisponible = "CA".equals(LoginADT.sbTipoCupo) ? LoginADT.sbCupoAmpliacion : LoginADT.sbCupoVenta;
                // Example: sbTipoCupo "CA" copies sbCupoAmpliacion; any other value, including
                // null, copies sbCupoVenta. The invoice balance starts as the same text.
                LoginADT.sbSaldoDisponibleFacturas = LoginADT.dbSaldoDisponible;
                SearchPaises objSearchPaises = new SearchPaises();
                objSearchPaises.execute();
            } else {
                objLoginActivity.showMessagePopup(String.valueOf(objError.nuCodigoError), objError.sbDescripcion);
            }
        } catch (Exception ex) {
            throw AppException.getException(ex);
        }
    }

    /*
     * Procesar Paises
     * */
    public void ProcessPaises(String sbRespuesta) throws AppException {
        // Builds a new country list on every call, replacing LoginADT.vcPaises, with code, type,
        // name and image taken from the first four fields of each record.
        try {
            MensajeError objError = new MensajeError(sbRespuesta);

            if (objError.esExitosa()) {
                String sbRegistro = sbRespuesta;
                // A reply of length 0 or 1 is parsed whole instead of cut, so substring(2) is
                // never called where it would throw; a reply of exactly two characters leaves an
                // empty string.
                if (sbRespuesta.length() > 1) {
                    sbRegistro = sbRespuesta.substring(2);

                }
                // The vector is created before parsing, so a success reply with no records leaves
                // an empty list rather than the previous one.
                LoginADT.vcPaises = new Vector<>();
                Parser objParseRegistro = new Parser(sbRegistro, Constante.SEPARADOR_REGISTRO);

                while (objParseRegistro.hasMoreTokens()) {
                    String cadena;
                    if ((cadena = objParseRegistro.nextString()) != null) {
                        Parser objParseCampo = new Parser(cadena, Constante.SEPARADOR_CAMPO);
                        PaisesDTO objConsultaPaises = new PaisesDTO();
                        objConsultaPaises.setCodigo(objParseCampo.nextString());
                        objConsultaPaises.setTipo(objParseCampo.nextString());
                        objConsultaPaises.setNombre(objParseCampo.nextString());
                        objConsultaPaises.setImagen(objParseCampo.nextString());
                        LoginADT.vcPaises.addElement(objConsultaPaises);
                    }
                }
                SearchValoresRecargas searchValoresRecargas = new SearchValoresRecargas();
                searchValoresRecargas.execute();

            } else {
                objLoginActivity.showMessagePopup(String.valueOf(objError.nuCodigoError), objError.sbDescripcion);
            }
        } catch (Exception ex) {
            throw AppException.getException(ex);
        }
    }

    /*
     * Procesar Valores de Recargas
     * */
    private void ProcessValoresRecargas(String sbRespuesta) throws AppException {
        // Rebuilds LoginADT.vcValoresRecarga on every call. The first field of each record is
        // skipped and the second is kept as a recharge value string.
        try {
            MensajeError objError = new MensajeError(sbRespuesta);

            if (objError.esExitosa()) {
                String sbRegistro = sbRespuesta.substring(2);

                LoginADT.vcValoresRecarga = new Vector<>();
                Parser objParseRegistro = new Parser(sbRegistro, Constante.SEPARADOR_REGISTRO);

                while (objParseRegistro.hasMoreTokens()) {
                    String cadena;
                    if ((cadena = objParseRegistro.nextString()) != null) {
                        Parser objParseCampo = new Parser(cadena, Constante.SEPARADOR_CAMPO);
                        objParseCampo.nextString();
                        LoginADT.vcValoresRecarga.addElement(objParseCampo.nextString());
                    }
                }
                // Appended after the server values, so on success the list ends with it: three
                // records give v1, v2, v3 and then "OTRO".
                LoginADT.vcValoresRecarga.addElement("OTRO");

                SearchSuppliersAsyncTask consultarProveedoresTask = new SearchSuppliersAsyncTask();
                consultarProveedoresTask.execute();

            } else {
                objLoginActivity.showMessagePopup(String.valueOf(objError.nuCodigoError), objError.sbDescripcion);
            }
        } catch (Exception ex) {
            throw AppException.getException(ex);
        }
    }

    /*
     * Procesar Supliers
     * */

    private void ProcessSuppliers(String sbRespuesta) throws AppException {
        // Rebuilds vcSuppliers with one new LoginADT per record from nine fields. The supplier
        // code and the operator group code are read as ints, and the seven fields between them as
        // strings. vcStringTipo is reset to an empty list here and is not filled by this class.
        try {
            MensajeError objError = new MensajeError(sbRespuesta);

            if (objError.esExitosa()) {
                String sbRegistro = sbRespuesta.substring(2);

                LoginADT.vcSuppliers = new Vector<>();
                LoginADT.vcStringTipo = new ArrayList<>();
                Parser objParseRegistro = new Parser(sbRegistro, Constante.SEPARADOR_REGISTRO);

                while (objParseRegistro.hasMoreTokens()) {
                    String cadena;
                    if ((cadena = objParseRegistro.nextString()) != null) {
                        Parser objParseCampo = new Parser(cadena, Constante.SEPARADOR_CAMPO);
                        LoginADT objConsultaProveedores = new LoginADT();
                        // A non-numeric first or ninth field throws mid-loop, which leaves
                        // vcSuppliers holding only the records read so far and stops the chain
                        // before the operator groups load.
                        objConsultaProveedores.setCodigoProveedor(objParseCampo.nextInt());
                        objConsultaProveedores.setNombreProveedor(objParseCampo.nextString());
                        objConsultaProveedores.setImagenProveedor(objParseCampo.nextString());
                        objConsultaProveedores.setSbTipoProducto(objParseCampo.nextString());
                        objConsultaProveedores.setSbTipoSuppliers(objParseCampo.nextString());
                        objConsultaProveedores.setSbPrioridad(objParseCampo.nextString());
                        objConsultaProveedores.setSbCodPais(objParseCampo.nextString());
                        objConsultaProveedores.setSbValor(objParseCampo.nextString());
                        objConsultaProveedores.setNuCodigoGrupoOperadorSuppliers(objParseCampo.nextInt());
                        LoginADT.vcSuppliers.addElement(objConsultaProveedores);
                    }
                }

                GrupoOperadoresAsyncTask consultarGrupoOperadores = new GrupoOperadoresAsyncTask();
                consultarGrupoOperadores.execute();

            } else {
                objLoginActivity.showMessagePopup(String.valueOf(objError.nuCodigoError), objError.sbDescripcion);
            }
        } catch (Exception ex) {
            throw AppException.getException(ex);
        }
    }

    /*
     * Procesar Promociones
     * */
    private void ProcessPromotions(String sbRespuesta) throws AppException {
        // Last step of the chain. Whatever the reply, it ends by opening HomeActivity, so a failed
        // promotions query does not block login, and no error popup is shown for it.
        try {
            MensajeError objError = new MensajeError(sbRespuesta);
            // Each login's reply replaces an earlier load: the flag goes back to 0 and only a
            // successful reply sets it to 1 again, so a failed one shows "No hay Promociones".
            if (PromotionsADT.nuValidator == 1) {
                PromotionsADT.vcPromociones.clear();
                PromotionsADT.nuValidator = 0;
            }
            if (objError.esExitosa()) {
                String sbRegistro = sbRespuesta.substring(2);
                PromotionsADT.nuValidator = 1;
                Parser objParseRegistro = new Parser(sbRegistro, Constante.SEPARADOR_REGISTRO);
                // vcPromotions is replaced only on success; after a failed reply,
                // LoginADT.vcPromotions keeps its previous list while nuValidator stays 0.
                LoginADT.vcPromotions = new Vector<>();
                while (objParseRegistro.hasMoreTokens()) {
                    String sbCadenaRegistro = objParseRegistro.nextString();
                    Parser objParseCampo = new Parser(sbCadenaRegistro, Constante.SEPARADOR_CAMPO);

                    // One record can carry several promotions: each pass reads five fields (id,
                    // date, code, operator, description), so a record of ten fields gives two
                    // entries.
                    while (objParseCampo.hasMoreTokens()) {
                        LoginADT objClassPromociones = new LoginADT();
                        objClassPromociones.setId(objParseCampo.nextString());
                        objClassPromociones.setFecha(objParseCampo.nextString());
                        objClassPromociones.setCodigo(objParseCampo.nextString());
                        objClassPromociones.setOperador(objParseCampo.nextString());
                        objClassPromociones.setDescripcion(objParseCampo.nextString());
                        LoginADT.vcPromotions.addElement(objClassPromociones);
                    }
                }
            }
            Intent objIntent = new Intent(objLoginActivity.context, HomeActivity.class);
            objLoginActivity.startActivity(objIntent);

        } catch (Exception ex) {
            throw AppException.getException(ex);
        }
    }

    /*
     * Procesar Grupo Operadores
     * */
    private void ProcessGruposOperadore(String sbRespuesta) throws AppException {
        // Handles the operator group reply. A reply equal to "110" is checked as MensajeError("0")
        // instead of as itself, so it takes the success path; its text after the first two
        // characters is "0", and that text is then parsed as the records.
        try {
            MensajeError objError;
            if (sbRespuesta.equals("110")) {
                objError = new MensajeError("0");
            } else {
                objError = new MensajeError(sbRespuesta);
            }
            if (objError.esExitosa()) {
                String sbRegistro = sbRespuesta.substring(2);

                // Rebuilt on every success. Each record gives seven fields: group code as an int,
                // then name, type, state, product type and image as strings, and finally the
                // supplier code as an int.
                LoginADT.vcGrupoOperadores = new Vector<>();

                Parser objParseRegistro = new Parser(sbRegistro, Constante.SEPARADOR_REGISTRO);

                while (objParseRegistro.hasMoreTokens()) {
                    String cadena;
                    if ((cadena = objParseRegistro.nextString()) != null) {
                        Parser objParseCampo = new Parser(cadena, Constante.SEPARADOR_CAMPO);
                        LoginADT objConsultaGrupoOperadores = new LoginADT();
                        objConsultaGrupoOperadores.setCodigoGrupoOperador(objParseCampo.nextInt());
                        objConsultaGrupoOperadores.setNombreGrupoOperador(objParseCampo.nextString());
                        objConsultaGrupoOperadores.setTipoGrupoOperador(objParseCampo.nextString());
                        objConsultaGrupoOperadores.setEstadoGrupoOperador(objParseCampo.nextString());
                        objConsultaGrupoOperadores.setSbTipoProducto(objParseCampo.nextString());
                        objConsultaGrupoOperadores.setImagenProveedor(objParseCampo.nextString());
                        objConsultaGrupoOperadores.setCodigoProveedor(objParseCampo.nextInt());
                        LoginADT.vcGrupoOperadores.addElement(objConsultaGrupoOperadores);
                    }
                }

                // Promotions load only after the groups are stored, and their handler is the step
                // that leaves this screen.
                SearchPromotionsAsyncTask objTask = new SearchPromotionsAsyncTask();
                objTask.execute();
            } else {
                objLoginActivity.showMessagePopup(String.valueOf(objError.nuCodigoError), objError.sbDescripcion);
            }
        } catch (Exception ex) {
            throw AppException.getException(ex);
        }
    }

    /**
     * First task: authenticates with the user and password that ValidarCampos stored in LoginADT.
     * Like every task below, doInBackground returns either the reply or the exception it caught.
     * onPostExecute, on the UI thread, then shows an error popup or runs the matching Process
     * step.
     */
    private class LoginAsyncTask extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute already runs on the UI thread, so runOnUiThread runs this progress
            // dialog at once rather than queuing it.
            objLoginActivity.runOnUiThread(new Runnable() {
                public void run() {
                    objLoginActivity.showMessageProgress("Recargas", "Autenticando...");
                }
            });
        }

        @Override
        protected Object doInBackground(String... args) {
            try {
                // Writing R for SEPARADOR_REGISTRO and F for SEPARADOR_CAMPO, user u and password
                // p give VALIDAR_USUARIO R u F p F F ANDROID F seri F version. The doubled F
                // leaves the third field empty.
                String sbPeticion = "";
                Conexion objConexion = new Conexion(objLoginActivity.context);

                sbPeticion += Servicios.VALIDAR_USUARIO;
                sbPeticion += Constante.SEPARADOR_REGISTRO;
                sbPeticion += LoginADT.sbUser;
                sbPeticion += Constante.SEPARADOR_CAMPO;
                sbPeticion += LoginADT.sbPassword;
                sbPeticion += Constante.SEPARADOR_CAMPO;
                sbPeticion += Constante.SEPARADOR_CAMPO;
                sbPeticion += "ANDROID";
                sbPeticion += Constante.SEPARADOR_CAMPO;
                sbPeticion += "seri";
                sbPeticion += Constante.SEPARADOR_CAMPO;
                sbPeticion += objLoginActivity.getString(R.string.version);

                return objConexion.sendTransaction(sbPeticion);
            } catch (Exception ex) {
                // Returning the exception instead of throwing lets onPostExecute report it through
                // MensajeError.validateTypeError; an exception thrown out of doInBackground would
                // never reach onPostExecute.
                return ex;
            }
        }

        @Override
        protected void onPostExecute(Object objRespuesta) {
            try {
                objLoginActivity.miss();
                // A non-empty result is shown as an error and ends the chain; only an empty string
                // passes the reply text on to Process.
                String sbError = MensajeError.validateTypeError(objRespuesta);
                if (!sbError.equals("")) {
                    objLoginActivity.showMessagePopup("Error:", sbError);
                } else {
                    Process(objRespuesta.toString());
                }
            } catch (Exception ex) {
                // Exceptions from Process, including parse failures rethrown as AppException, end
                // here as a popup with their message, and no further task starts.
                objLoginActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }
    }

    /**
     * Second task: loads the seller detail for LoginADT.sbFicho, which Process sets just before
     * starting this task.
     */
    private class ConsultarCupoRecargas extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            objLoginActivity.runOnUiThread(new Runnable() {
                public void run() {
                    objLoginActivity.showMessageProgress("Recargas", "Cargando saldo...");
                }
            });
        }

        @Override
        protected Object doInBackground(String... args) {
            try {
                String sbPeticion = "";
                Conexion objConexion = new Conexion(objLoginActivity.context);

                sbPeticion += Servicios.OBTENER_DETALLADO_VENDEDOR;
                sbPeticion += Constante.SEPARADOR_REGISTRO;
                sbPeticion += LoginADT.sbFicho;
                return objConexion.sendTransaction(sbPeticion);
            } catch (Exception ex) {
                return ex;
            }
        }

        @Override
        protected void onPostExecute(Object objRespuesta) {
            try {
                // miss() is called before the error check, so it runs on both the error and the
                // success path.
                objLoginActivity.miss();
                String sbError = MensajeError.validateTypeError(objRespuesta);
                if (!sbError.equals("")) {
                    objLoginActivity.showMessagePopup("Error:", sbError);
                } else {
                    ProcceSaldo(objRespuesta.toString());
                }
            } catch (Exception ex) {
                objLoginActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }
    }

    /**
     * Third task: same request shape as the balance query, the service code and then sbFicho,
     * answered by ProcceTipoCupo. Its progress text repeats the balance step's.
     */
    private class ConsultarTipoCupo extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            objLoginActivity.runOnUiThread(new Runnable() {
                public void run() {
                    objLoginActivity.showMessageProgress("Recargas", "Cargando saldo...");
                }
            });
        }

        @Override
        protected Object doInBackground(String... args) {
            try {
                String sbPeticion = "";
                Conexion objConexion = new Conexion(objLoginActivity.context);

                sbPeticion += Servicios.CONSULTAR_TIPO_CUPO;
                sbPeticion += Constante.SEPARADOR_REGISTRO;
                sbPeticion += LoginADT.sbFicho;

                return objConexion.sendTransaction(sbPeticion);
            } catch (Exception ex) {
                return ex;
            }
        }

        @Override
        protected void onPostExecute(Object objRespuesta) {
            try {
                objLoginActivity.miss();
                String sbError = MensajeError.validateTypeError(objRespuesta);
                if (!sbError.equals("")) {
                    objLoginActivity.showMessagePopup("Error:", sbError);
                } else {
                    ProcceTipoCupo(objRespuesta.toString());
                }
            } catch (Exception ex) {
                objLoginActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }
    }


    /**
     * Fourth task: asks for the country list with the fixed argument "-1" after the record
     * separator.
     */
    private class SearchPaises extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            objLoginActivity.runOnUiThread(new Runnable() {
                public void run() {
                    objLoginActivity.showMessageProgress("Recargas", "Cargando Paises...");
                }
            });
        }

        @Override
        protected Object doInBackground(String... args) {
            try {
                StringBuilder sbPeticion = new StringBuilder();
                Conexion objConexion = new Conexion(objLoginActivity.context);
                // Same concatenation as the other tasks, built with a StringBuilder;
                // String.valueOf returns its contents.
                sbPeticion.append(Servicios.CONSULTAR_LISTA_PAISES).append(Constante.SEPARADOR_REGISTRO).append("-1");

                return objConexion.sendTransaction(String.valueOf(sbPeticion));
            } catch (Exception ex) {
                return ex;
            }
        }

        @Override
        protected void onPostExecute(Object objRespuesta) {
            try {
                objLoginActivity.miss();
                String sbError = MensajeError.validateTypeError(objRespuesta);
                if (!sbError.equals("")) {
                    objLoginActivity.showMessagePopup("Error:", sbError);
                } else {
                    ProcessPaises(objRespuesta.toString());
                }

            } catch (Exception ex) {
                objLoginActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }
    }


    /**
     * Fifth task: the request is the service code alone, with no separator or parameter.
     */
    private class SearchValoresRecargas extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            objLoginActivity.runOnUiThread(new Runnable() {
                public void run() {
                    objLoginActivity.showMessageProgress("Recargas", "Cargando Valores...");
                }
            });
        }

        @Override
        protected Object doInBackground(String... args) {
            try {
                String sbPeticion = "";
                Conexion objConexion = new Conexion(objLoginActivity.context);
                sbPeticion += Servicios.CONSULTAR_VALORES_RESCARGAS;

                return objConexion.sendTransaction(sbPeticion);
            } catch (Exception ex) {
                return ex;
            }
        }

        @Override
        protected void onPostExecute(Object objRespuesta) {
            try {
                objLoginActivity.miss();
                String sbError = MensajeError.validateTypeError(objRespuesta);
                if (!sbError.equals("")) {
                    objLoginActivity.showMessagePopup("Error:", sbError);
                } else {
                    ProcessValoresRecargas(objRespuesta.toString());
                }

            } catch (Exception ex) {
                objLoginActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }
    }

    /**
     * Sixth task: loads suppliers with the bare service code and hands the reply to
     * ProcessSuppliers.
     */
    private class SearchSuppliersAsyncTask extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            objLoginActivity.runOnUiThread(new Runnable() {
                public void run() {
                    objLoginActivity.showMessageProgress("Recargas", "Cargando Proveedores...");
                }
            });
        }

        @Override
        protected Object doInBackground(String... args) {
            try {
                String sbPeticion = "";
                Conexion objConexion = new Conexion(objLoginActivity.context);
                sbPeticion += Servicios.CARGAR_PROVEEDORES;

                return objConexion.sendTransaction(sbPeticion);
            } catch (Exception ex) {
                return ex;
            }
        }

        @Override
        protected void onPostExecute(Object objRespuesta) {
            try {
                objLoginActivity.miss();
                String sbError = MensajeError.validateTypeError(objRespuesta);
                if (!sbError.equals("")) {
                    objLoginActivity.showMessagePopup("Error:", sbError);
                } else {
                    ProcessSuppliers(objRespuesta.toString());
                }
            } catch (Exception ex) {
                objLoginActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }
    }

    /**
     * Seventh task: asks for operator groups with the parameter "P" after the record separator;
     * its progress text is the same as the suppliers step.
     */
    private class GrupoOperadoresAsyncTask extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            objLoginActivity.runOnUiThread(new Runnable() {
                public void run() {
                    objLoginActivity.showMessageProgress("Recargas", "Cargando Proveedores...");
                }
            });
        }

        @Override
        protected Object doInBackground(String... args) {
            try {
                String sbPeticion = "";
                Conexion objConexion = new Conexion(objLoginActivity.context);

                sbPeticion += Servicios.CARGAR_GRUPO_PROVEEDORES;
                sbPeticion += Constante.SEPARADOR_REGISTRO;
                sbPeticion += "P";
                return objConexion.sendTransaction(sbPeticion);
            } catch (Exception ex) {
                return ex;
            }
        }

        @Override
        protected void onPostExecute(Object objRespuesta) {
            try {
                objLoginActivity.miss();
                String sbError = MensajeError.validateTypeError(objRespuesta);
                if (!sbError.equals("")) {
                    objLoginActivity.showMessagePopup("Error:", sbError);
                } else {
                    ProcessGruposOperadore(objRespuesta.toString());
                }
            } catch (Exception ex) {
                objLoginActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }
    }

    /**
     * Last task before the home screen: requests promotions with the bare service code.
     */
    private class SearchPromotionsAsyncTask extends AsyncTask<String, Void, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            objLoginActivity.runOnUiThread(new Runnable() {
                public void run() {
                    objLoginActivity.showMessageProgress("Recargas", "Cargando Promociones...");
                }
            });
        }

        @Override
        protected Object doInBackground(String... args) {
            try {
                String sbPeticion = "";
                Conexion objConexion = new Conexion(objLoginActivity.context);

                sbPeticion += Servicios.CONSULTA_PROMOCIONES;
                return objConexion.sendTransaction(sbPeticion);
            } catch (Exception ex) {
                return ex;
            }
        }

        @Override
        protected void onPostExecute(Object objRespuesta) {
            try {
                objLoginActivity.miss();
                String sbError = MensajeError.validateTypeError(objRespuesta);
                // A non-empty validateTypeError result stops here without opening HomeActivity.
                // Any reply passed on reaches ProcessPromotions, which opens HomeActivity whether
                // or not the reply reports success.
                if (!sbError.equals("")) {
                    objLoginActivity.showMessagePopup("Error:", sbError);
                } else {
                    ProcessPromotions(objRespuesta.toString());
                }
            } catch (Exception ex) {
                objLoginActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }
    }

    /**
     * Returns true only when R.string.app_version equals the "versionApp" value in the private
     * "Instalacion" preferences. The comparison is exact, so any differing character gives false.
     * When the key is missing the default "0.0.0" is compared, so login is blocked unless
     * app_version is also "0.0.0".
     */
    private boolean verificarActualizacion() {
        String LatestVersion;
        SharedPreferences prefs = objLoginActivity.context.getSharedPreferences("Instalacion", Context.MODE_PRIVATE);
        LatestVersion = prefs.getString("versionApp", "0.0.0");
        String currentVersion = objLoginActivity.context.getString(R.string.app_version);

        // Comparar la versión actual con la última versión almacenada
        if (!currentVersion.equals(LatestVersion)) {
            // La versión actual no coincide con la última versión almacenada
            Log.d("Actualizar", "La versión no coincide, se ejecuta consultarVersion() en loginnnnn");
            return false;
        }else{
            return true;
        }
    }

    /**
     * Posts to mainHandler so the dialog is built and shown on the UI thread. Both of its buttons
     * end with System.exit(0), through reiniciarAplicacion or cerrarAplicacion.
     */
    private void mostrarDialogoNuevaVersion() {
        mainHandler.post(() -> {
            AlertDialog dialog = new AlertDialog.Builder(objLoginActivity.context)
                    .setTitle("Nueva versión disponible")
                    .setMessage("Versión APK desactualizada, reinicie la aplicación para actualizar.")
                    .setPositiveButton("Reiniciar", (dialogInterface, which) -> reiniciarAplicacion())
                    .setNegativeButton("Salir", (dialogInterface, which) -> cerrarAplicacion())
                    .create();

            dialog.show();
            // getButton returns the buttons only after show() has created them, so these calls
            // must stay after dialog.show().
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
        });
    }

    /**
     * Starts the app's launch activity in a new task with CLEAR_TOP and then ends the process. If
     * the package has no launch intent, nothing happens and the process keeps running.
     */
    private void reiniciarAplicacion() {
        Intent intent = objLoginActivity.context.getPackageManager().getLaunchIntentForPackage(objLoginActivity.context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            objLoginActivity.context.startActivity(intent);
            // The exit comes after startActivity, so the launch request has already been sent when
            // the process ends.
            System.exit(0);
        }
    }

    /**
     * Ends the process at once with System.exit(0), without finishing the activity first.
     */
    private void cerrarAplicacion() {
        System.exit(0);
    }

}
