/*
 * Launch screen that asks a backend for the published app version and then either forwards to
 * login or downloads, verifies and opens the installer for a new APK. onCreate shows a progress
 * dialog and runs the version query on a single-thread executor. Whatever the outcome,
 * permission() is posted back to the main thread; it requests location and Bluetooth permissions
 * if needed and then calls verificarActualizacion. A matching version leads to LoginActivity after
 * two seconds. A mismatch may open the unknown-sources settings screen and starts a download
 * thread that writes the APK to internal storage, checks its package name and signing
 * certificates, and launches the system installer. Flags in the "Instalacion" preferences record
 * that the installer or settings screen was opened, and onResume reads and clears them to send the
 * user to login.
 */
package com.bralevo.recargas;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bralevo.recargas.error.AppException;
import com.bralevo.recargas.error.MensajeError;
import com.bralevo.recargas.login.LoginActivity;
import com.bralevo.recargas.net.Conexion;
import com.bralevo.recargas.session.SessionManager;
import com.bralevo.recargas.utilities.Constante;
import com.bralevo.recargas.utilities.Parser;
import com.bralevo.recargas.utilities.Servicios;
import com.bralevo.recargas.version.VersionADT;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Clase principal de la aplicación que maneja la activity de inicio.
 * Consulta la versión disponible y descarga la actualización cuando no coincide.
 */
public class MainActivity extends Activity {

    /**
     * Holds the most recently created instance of this activity, assigned in onCreate, and is
     * reachable from any class through this static field.
     */
    public static Context context;

    // Manejo de versiones
    private static VersionADT objVersion;

    // Permisos
    private static final int REQUEST_CODE_BACKGROUND_LOCATION = 101;
    /**
     * Request code shared by requestPermission and onRequestPermissionsResult; the result handler
     * ignores any other code.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

    private SessionManager objSession;

    //Progress Dialog

    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper so the executor task can hand permission() back to the UI thread,
     * where permission requests and dialogs must run.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Views of the dialog currently shown. They are reassigned each time mostrarProgressDialog
     * inflates a new layout, so actualizarMensaje always writes to the latest dialog.
     */
    private TextView tvProgressMensaje, tvProgressPorcentaje;

    /**
     * Only the most recent dialog is tracked; showing a new one without dismissing the old one
     * leaves the old one on screen with no reference to it.
     */
    private AlertDialog progressDialog;

    private ProgressBar progressBarIndeterminado, progressBarHorizontal;

    /**
     * Preferences file "Instalacion", holding the fetched version under versionApp and the
     * instalacionPendiente and accesoInstalacion flags that onResume reads.
     */
    private SharedPreferences prefs;

    /**
     * Método llamado cuando se crea la activity. Configura la interfaz de usuario
     * e inicia la consulta de la versión.
     * @param savedInstanceState Estado previamente guardado de la instancia
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        context = this;

        prefs = getSharedPreferences("Instalacion", MODE_PRIVATE);

        // A fresh VersionADT on each creation. The worker thread writes it in procesarResultado,
        // and the main thread reads it in verificarActualizacion only after permission() has been
        // posted.
        objVersion = new VersionADT();

        objSession = new SessionManager(getApplicationContext());
        objSession.setDataAdmin();
        // Must come after prefs and objVersion are assigned, since the background task writes to
        // both.
        consultarVersion();

    }

    /**
     * Verifica si la aplicación tiene los permisos necesarios.
     *
     * @return true si todos los permisos están otorgados.
     */
    private boolean hasPermissions() {

        int fineLocationPermission = ActivityCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION);

        int coarseLocationPermission = ActivityCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_COARSE_LOCATION);

        int bluetoothConnectPermission = ActivityCompat.checkSelfPermission(
                this, Manifest.permission.BLUETOOTH_CONNECT);

        int bluetoothScanPermission = ActivityCompat.checkSelfPermission(
                this, Manifest.permission.BLUETOOTH_SCAN);


        // All four checked permissions must be granted; a single denial sends the flow to
        // requestPermission.
        return fineLocationPermission == PackageManager.PERMISSION_GRANTED &&
                coarseLocationPermission == PackageManager.PERMISSION_GRANTED &&
                bluetoothConnectPermission == PackageManager.PERMISSION_GRANTED &&
                bluetoothScanPermission == PackageManager.PERMISSION_GRANTED ;

    }

    /**
     * Solicita al usuario los permisos requeridos por la aplicación.
     */
    private void requestPermission() {
        // Asks for five permissions, one more (BLUETOOTH_ADMIN) than hasPermissions checks; the
        // answer arrives in onRequestPermissionsResult under this request code.
        ActivityCompat.requestPermissions(
                this,
                new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_ADMIN
                },
                LOCATION_PERMISSION_REQUEST_CODE
        );
    }

    /**
     * Maneja la respuesta del usuario a la solicitud de permisos.
     *
     * @param requestCode  El código de solicitud enviado inicialmente.
     * @param permissions  Los permisos solicitados.
     * @param grantResults Los resultados de la solicitud de permisos.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            // Only the first entry, fine location, decides the outcome. If it is granted, the
            // update check runs even when the Bluetooth permissions were denied. An empty result,
            // as from an interrupted request, or a location denial closes the activity.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            verificarActualizacion();
            } else {
                finish();
            }
        }
    }



    /**
     * Continúa hacia el login tras una breve espera, una vez otorgados los permisos
     * y verificada la versión.
     */

    private void continueAfterPermission() {
        // Handler() without a looper uses the calling thread's looper; this method is reached only
        // from verificarActualizacion on the main thread. The 2000 ms delay keeps the launch
        // screen up before LoginActivity replaces it and finish removes it from the back stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(MainActivity.this, LoginActivity.class);
                MainActivity.this.startActivity(mainIntent);
                MainActivity.this.finish();
            }
        }, 2000);
    }



    /**
     * Maneja la solicitud de permisos si no están ya concedidos.
     */
    private void permission() {
        // Both branches end in verificarActualizacion, either directly or through
        // onRequestPermissionsResult.
        if (!hasPermissions()) {
            requestPermission();
        } else {
            verificarActualizacion();
        }
    }

    /**
     * Consulta la versión más reciente de la aplicación desde el servidor.
     */
    private void consultarVersion() {
        // true selects the indeterminate spinner variant for the query.
        mostrarProgressDialog(true);
        executorService.execute(() -> {
            try {
                // The one-second pause happens on the worker thread, so the UI keeps drawing the
                // dialog meanwhile.
                Thread.sleep(1000);

                Conexion objConexion = new Conexion(this);
                String sbPeticion = String.valueOf(Servicios.CONSULTAR_VERSIONAMIENTO);
                String resultado = objConexion.sendTransaction(sbPeticion);
                // Runs on the worker thread, so objVersion and prefs are written off the main
                // thread.
                procesarResultado(resultado);
            } catch (Exception e) {
                // Any failure, including the AppException from procesarResultado, is only logged;
                // objVersion then keeps the value it was created with.
                Log.e("ErrorConexion", "Error conexion backend: " + e.getMessage());
            }
            // Runs whether or not the query succeeded, so the permission and version steps always
            // follow. It is posted rather than called because permission() touches the UI.
            mainHandler.post(this::permission);

        });
        // shutdown after execute lets the queued task finish but rejects later submissions.
        // consultarVersion can therefore run only once per activity instance; a second call would
        // throw RejectedExecutionException.
        executorService.shutdown();
    }


    /**
     * Procesa la respuesta de la versión actualizada desde el servidor.
     *
     * @param sbRespuesta Respuesta del servidor.
     */
    private void procesarResultado(String sbRespuesta) throws AppException {
        Parser objParseCampo;
        try {
            MensajeError objError = new MensajeError(sbRespuesta);
            // When MensajeError does not accept the response, nothing is stored and objVersion
            // keeps its previous value.
            if (objError.esExitosa()) {

                // Drops the first two characters of the response before splitting on
                // Constante.SEPARADOR_CAMPO; the first field after them is taken as the published
                // version.
                String s = sbRespuesta.substring(2);
                objParseCampo = new Parser(s, Constante.SEPARADOR_CAMPO);
                String sbVersion = objParseCampo.nextString();
                objVersion.setSbVersion(sbVersion);

                prefs.edit().putString("versionApp", sbVersion).apply();
            }
        } catch (Exception e) {

            Log.e("ConsultaVersion", "Error procesando resultado: " + e.getMessage());
            // Wrapped so the caller sees an AppException, which consultarVersion logs.
            throw AppException.getException(e);
        }

    }

    /**
     * Obtiene la versión actual de la aplicación desde los recursos.
     *
     * @return Versión actual.
     */
    private String obtenerVersionActual() {
        // Taken from the app_version string resource, not from the package's versionName, so that
        // resource must match each release for the comparison to succeed.
        String versionActual = getString(R.string.app_version);
        Log.e("VersionHandler", versionActual);
        return getString(R.string.app_version);

    }




    /**
     * Verifica si la versión de la aplicación es antigua y realiza la actualización.
     */
    private void verificarActualizacion() {
        String sbLatestVersion = objVersion.getSbVersion();
        String sbCurrentVersion = obtenerVersionActual();
        // Any difference triggers a download, in either direction. Installed "1.3.2" against
        // server "1.3.1" downloads just as "1.3.2" against "1.4.0" does, and only an exact string
        // match goes to login. A null server version also never matches, because equals returns
        // false.
        if (!sbCurrentVersion.equals(sbLatestVersion)) {
            Log.d("Actualizar", "La versión no coincide, se ejecuta consultarVersion()");
            // May open the settings screen, but the download starts right away without waiting for
            // the user to return, so both proceed at the same time.
            SolicitarPermisoInstalacion();
            descargarEInstalarAPK(BuildConfig.URL_APK);
        } else {
            Log.d("Actualizar", "Las versiones coinciden, se ejecuta continueAfterPermission()");
            continueAfterPermission();
        }
    }


    /**
     * Descarga el nuevo APK desde el servidor e inicia su instalación.
     */
    private void descargarEInstalarAPK(String sbApkUrl) {
        // Closes the query spinner before building the download dialog. mostrarProgressDialog
        // replaces the progressDialog reference, so skipping this would leave the spinner showing.
        ocultarProgressDialog();
        mostrarProgressDialog(false);

        // Called from the main thread here, so this runs at once and shows 0% before the worker
        // starts.
        runOnUiThread(() ->
                actualizarMensaje(getString(R.string.descargando_version),0)
        );

        new Thread(() -> {
            try {
                URL obUrl = new URL(sbApkUrl);
                HttpURLConnection objConnection = (HttpURLConnection) obUrl.openConnection();
                objConnection.setRequestMethod("GET");
                objConnection.setDoOutput(false);
                objConnection.connect();

                // Any status other than 200 ends in the catch below, which shows a toast and goes
                // to login.
                if (objConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    String sbMensaje = objConnection.getResponseMessage();
                    objConnection.disconnect();
                    throw new IOException("Error en la conexión: " + sbMensaje);
                }

                // getContentLength returns -1 when the server sends no length; in that case the
                // loop posts no intermediate progress.
                int nuFileLength = objConnection.getContentLength();

                // Fixed name in the internal files directory, so each download overwrites the
                // previous file. The FileProvider paths must expose this directory for
                // instalarAPK.
                File objApkFile = new File(getFilesDir(), "app-Ventas-latest.apk");

                try (InputStream input = objConnection.getInputStream();
                     FileOutputStream output = new FileOutputStream(objApkFile)) {

                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    long lgTotalBytesDownloaded = 0;

                    while ((bytesRead = input.read(buffer)) != -1) {
                        lgTotalBytesDownloaded += bytesRead;
                        output.write(buffer, 0, bytesRead);

                        // El progreso solo se calcula si el servidor informa el tamaño
                        if (nuFileLength > 0) {
                            // Long arithmetic keeps the product from overflowing. For a
                            // 30,000,000-byte file, 30,000,000 × 100 = 3,000,000,000 exceeds int's
                            // 2,147,483,647, but as a long it yields 100; halfway, 15,000,000 ×
                            // 100 / 30,000,000 = 50. One UI update is posted per 4096-byte read.
                            int nuProgress = (int) ((lgTotalBytesDownloaded * 100) / nuFileLength);
                            runOnUiThread(() -> actualizarMensaje(getString(R.string.descargando_version), nuProgress));
                        }
                    }
                } finally {
                    // Disconnects whether the copy finished or threw, after try-with-resources has
                    // closed both streams.
                    objConnection.disconnect();
                }

                // A file from another package, or one signed with different certificates, is
                // deleted and never offered to the installer.
                if (!esActualizacionPropia(objApkFile)) {
                    objApkFile.delete();
                    throw new IOException("El APK descargado no corresponde a la aplicación instalada");
                }

                // Shows 100% even when no length was known and no earlier progress was shown.
                runOnUiThread(() -> actualizarMensaje(getString(R.string.descargando_version),100));
                instalarAPK(objApkFile);

            } catch (Exception e) {
                Log.e("DescargaAPK", "Error al descargar el APK:  " + e.getMessage());
                // The download dialog cannot be cancelled, so it is closed here and the app goes
                // on to login, unless returning from the settings screen already did.
                runOnUiThread(() -> {
                        Toast.makeText(getApplicationContext(), "Hubo un problema con la descarga. Por favor, intenta nuevamente o contacta con soporte. ", Toast.LENGTH_LONG).show();
                        ocultarProgressDialog();
                        if (!isFinishing()) {
                            redirigirALogin();
                        }
                });
            }
        }).start();

    }

    /**
     * Comprueba que el APK descargado sea del mismo paquete y esté firmado
     * con los mismos certificados que la aplicación instalada.
     */
    private boolean esActualizacionPropia(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            // On API 28 and later, GET_SIGNING_CERTIFICATES fills signingInfo; older versions fill
            // signatures. obtenerFirmas reads the matching field, so both PackageInfo lookups must
            // use the same flags.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? PackageManager.GET_SIGNING_CERTIFICATES
                    : PackageManager.GET_SIGNATURES;
            PackageInfo descargado = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), flags);
            // getPackageArchiveInfo yields null for an archive it cannot parse, which counts as a
            // mismatch.
            if (descargado == null || !getPackageName().equals(descargado.packageName)) {
                return false;
            }
            Signature[] firmasDescargado = obtenerFirmas(descargado);
            Signature[] firmasInstalado = obtenerFirmas(pm.getPackageInfo(getPackageName(), flags));
            // Arrays.equals is order-sensitive and compares each Signature by content. A null or
            // empty downloaded set is rejected outright, since Arrays.equals alone would accept
            // two nulls.
            return firmasDescargado != null && firmasDescargado.length > 0
                    && Arrays.equals(firmasDescargado, firmasInstalado);
        } catch (PackageManager.NameNotFoundException e) {
            // Failing to look up the installed package also counts as a mismatch.
            return false;
        }
    }

    /**
     * Reads whichever field the flags filled. On API 28 and later this is the current signers of
     * the APK contents, or null when no signing info is present.
     */
    private static Signature[] obtenerFirmas(PackageInfo info) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners();
        }
        return info.signatures;
    }

    /**
     * Muestra un dialogo de progreso personalizado
     *
     */
    private void mostrarProgressDialog(boolean blConsulta) {
            // Builds a new dialog on every call; setCancelable(false) means only
            // ocultarProgressDialog can close it.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.progress_layout, null);

            builder.setView(dialogView);
            builder.setCancelable(false);

        tvProgressMensaje = dialogView.findViewById(R.id.tvProgressMessage);
        progressBarIndeterminado = dialogView.findViewById(R.id.progressBarIndeterminado);
        progressBarHorizontal = dialogView.findViewById(R.id.progressBarHorizontal);
        tvProgressPorcentaje = dialogView.findViewById(R.id.tvProgressPercentage);

        // true shows the spinner, false shows the bar and the percentage text; in spinner mode the
        // percentage text keeps its visibility from the layout.
        if (blConsulta) {
            progressBarIndeterminado.setVisibility(View.VISIBLE);
            progressBarHorizontal.setVisibility(View.GONE);
        } else {
            progressBarIndeterminado.setVisibility(View.GONE);
            progressBarHorizontal.setVisibility(View.VISIBLE);
            tvProgressPorcentaje.setVisibility(View.VISIBLE);
        }

            progressDialog = builder.create();
            progressDialog.show();
    }

    /**
     * Actualiza el mensaje del progress dialog.
     *
     * @param sbMensaje mensaje a mostrar en el dialog.
     */
    private void actualizarMensaje(String sbMensaje, int nuProgreso){
        // Updates are dropped while no dialog is showing, so progress posts that arrive after
        // ocultarProgressDialog have no effect.
        if (progressDialog != null && progressDialog.isShowing()) {
            tvProgressMensaje.setText(sbMensaje);
            tvProgressPorcentaje.setText(String.valueOf(nuProgreso) + "%");
            progressBarHorizontal.setProgress(nuProgreso);

        }
    }


    /**
     * Oculta el progress dialog.
     */
    private void ocultarProgressDialog() {
        // Does nothing when no dialog exists or it is already dismissed, so the several callers
        // can invoke it in any order.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Genera un FileProvider para el archivo APK y lo instala.
     *
     * @param apkFile El archivo APK descargado.
     */
    private void instalarAPK(File apkFile) {
        ocultarProgressDialog();
        // The authority must match a FileProvider declared in the manifest. Otherwise
        // getUriForFile throws IllegalArgumentException, which reaches the download thread's
        // catch.
        Uri apkUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", apkFile);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets the installer read the content URI, since it runs in another process with no direct
        // access to the files directory.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(intent);
            // Set only once the installer has opened; onResume reads it when the user comes back
            // and moves on to login.
            prefs.edit().putBoolean("instalacionPendiente",true).apply();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No se pudo abrir el instalador", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Used after a failed download and after returning from the installer or the settings screen;
     * finish removes the launch screen from the back stack.
     */
    private void redirigirALogin () {
        Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
        startActivity(loginIntent);
        finish();
    }

    private void SolicitarPermisoInstalacion() {
        // The unknown-sources permission exists only from API 26, so older versions skip the
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!getPackageManager().canRequestPackageInstalls()) {
                // Set before leaving, so the onResume after returning from settings knows to move
                // to login while the download keeps running.
                prefs.edit().putBoolean("accesoInstalacion",true).apply();
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
                startActivity(intent);

            }
        }

    }

    /**
     * Runs on every onResume, including the first one right after onCreate, when both flags are
     * false unless an earlier run left them set. Each flag is removed before redirecting, so each
     * triggers at most once.
     */
    private void intalacionPendiente() {
        SharedPreferences prefs = getSharedPreferences("Instalacion", MODE_PRIVATE);
        boolean blInstalacionPendiente = prefs.getBoolean("instalacionPendiente", false);
        boolean blAccesoInstalacion = prefs.getBoolean("accesoInstalacion", false);
        if (blInstalacionPendiente) {
            prefs.edit().remove("instalacionPendiente").apply();
            redirigirALogin();
        }
        if (blAccesoInstalacion) {
            prefs.edit().remove("accesoInstalacion").apply();
            redirigirALogin();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        intalacionPendiente();
    }

}
