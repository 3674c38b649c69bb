/*
 * Drives the app from its start through login with Robolectric, against a BackendStub server that
 * a new Escenario creates in iniciar and closes in cerrar. The tests cover the version label and
 * the admin configuration path that saves a printer and a server address, which Conexion then
 * uses. They also cover a successful login and a repeated one, a rejected password and an empty
 * field. The last test takes the update path, which runs when the server reports a version other
 * than the app's.
 */
package com.bralevo.recargas.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bralevo.recargas.Escenario;
import com.bralevo.recargas.MainActivity;
import com.bralevo.recargas.R;
import com.bralevo.recargas.admin.AdministracionActivity;
import com.bralevo.recargas.admin.DeviceListActivity;
import com.bralevo.recargas.home.HomeActivity;
import com.bralevo.recargas.net.Conexion;
import com.bralevo.recargas.session.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import stubs.BackendStub;
import stubs.Dispositivo;

/** Start, server and printer configuration, and log in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Recreated for each test, so server tables changed by one test (such as the version row in
     * the update test) do not carry into the next.
     */
    private Escenario escenario;

    @Before
    public void iniciar() throws Exception {
        escenario = new Escenario();
    }

    @After
    public void cerrar() throws Exception {
        escenario.close();
    }

    @Test
    public void theStartReachesTheLoginScreen() {
        LoginActivity login = escenario.abrirLogin();
        // The app reports version 1.3.2; the update test changes the server's version row so that
        // it differs from this.
        assertEquals("Versión 1.3.2", login.txtVersionApp.getText().toString());
    }

    @Test
    public void aSavedConfigurationIsWhatConexionAndThePrinterUse() throws Exception {
        LoginActivity login = escenario.abrirLogin();
        login.opcConfigApp.performClick();
        // Tapping the configuration option opens a key dialog; the key typed next is computed from
        // today's calendar fields, so the test passes on any day.
        Dialog clave = ShadowDialog.getLatestDialog();
        Calendar hoy = Calendar.getInstance();
        ((TextView) clave.findViewById(R.id.edt_txtClaveAdmin)).setText(
                String.valueOf(hoy.get(Calendar.YEAR) * hoy.get(Calendar.DATE) + hoy.get(Calendar.MONTH) + 1));
        clave.findViewById(R.id.aceptar_btn).performClick();
        // A correct key moves on to the administration screen.
        AdministracionActivity admin = Escenario.siguiente(AdministracionActivity.class);

        // Focusing the printer name field, not clicking it, is what opens the device list.
        admin.txtNameImpresora.requestFocus();
        DeviceListActivity dispositivos = Escenario.siguiente(DeviceListActivity.class);
        ListView lista = dispositivos.findViewById(R.id.lvDispositivos);
        // Picking the first listed device closes the list; its address is what the later
        // MAC_PRINTER check expects.
        shadowOf(lista).performItemClick(0);
        assertTrue(dispositivos.isFinishing());
        // The admin screen is resumed by hand so that it holds the chosen device before saving.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(admin);

        // a second server, that the saved configuration points at
        BackendStub otro = new BackendStub(BackendStub.datosPorDefecto());
        // Setting this server's version to 2.0.0 makes its reply distinguishable from the
        // scenario's own server.
        otro.tabla("version").get(0)[0] = "2.0.0";
        admin.txtIp.setText("127.0.0.1");
        // Port 0 lets the stub bind any free port; iniciar returns the port it got, which is saved
        // as the configured one.
        admin.txtPuerto.setText(String.valueOf(otro.iniciar(0)));
        admin.btnGuardar.performClick();

        assertEquals(Dispositivo.MAC_IMPRESORA, new SessionManager(admin).getDataConfig().getString(SessionManager.MAC_PRINTER));
        // A new Conexion reads the saved IP and port, so getting 2.0.0 back shows that it talks to
        // the second server.
        assertEquals("0&2.0.0", new Conexion(admin).sendTransaction("109113"));
        otro.detener();
    }

    @Test
    public void loggingInReachesHomeWithTheSellersData() {
        HomeActivity home = escenario.iniciarSesion("ana", "1234");
        assertEquals("F001 - Ana Perez", ((TextView) home.findViewById(R.id.tvInfoUsuario)).getText().toString());
        // The static sbFicho keeps the seller code after login.
        assertEquals(LoginADT.sbFicho, "F001");

        // logging out and in again in the same process reaches the home screen too
        assertTrue(escenario.iniciarSesion("ana", "1234") instanceof HomeActivity);
    }

    @Test
    public void aWrongPasswordShowsTheServersError() {
        LoginActivity login = escenario.abrirLogin();
        Escenario.ingresar(login, "ana", "0000");
        // The reply arrives asynchronously, so the test waits before reading the notice, which
        // shows the server's code, a colon and its text.
        Escenario.esperarRespuesta();
        assertEquals("171: Usuario o clave incorrectos", Escenario.ultimoAviso());
        assertNull(Dispositivo.siguiente());
    }

    @Test
    public void anEmptyFieldIsNamedInTheMessage() {
        LoginActivity login = escenario.abrirLogin();
        Escenario.ingresar(login, "ana", "");
        // The toast lists each missing field on its own line after a dash; here only the password
        // entry is named.
        assertEquals(login.getString(R.string.complete_fields) + "\n- " + login.getString(R.string.name_pass),
                ShadowToast.getTextOfLatestToast());
        assertNull(Dispositivo.siguiente());
    }

    @Test
    public void aServerVersionOtherThanTheAppsTakesTheUpdatePath() throws Exception {
        // the APK download goes to a closed port on this machine, never to the address in the code
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        try {
            // 9.9.9 differs from the app's 1.3.2, which sends MainActivity down the update path.
            escenario.servidor.tabla("version").get(0)[0] = "9.9.9";
            Robolectric.buildActivity(MainActivity.class).setup();
            // it asks for the right to install; the download fails, its dialog closes and the app
            // goes on to login
            Set<String> abiertas = new HashSet<>();
            for (int i = 0; i < 2; i++) {
                // The two intents may arrive in either order, so they are collected into a set;
                // each wait allows up to 10000 ms.
                Intent siguiente = Dispositivo.esperarIntent(10000);
                // The settings request carries an action while the login launch names a component,
                // so the class name is used when there is no action.
                abiertas.add(siguiente.getAction() != null ? siguiente.getAction() : siguiente.getComponent().getClassName());
            }
            assertEquals(Set.of(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, LoginActivity.class.getName()), abiertas);
        } finally {
            // Clearing the proxy in finally keeps it from redirecting HTTP in later tests, even
            // when an assertion fails.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
