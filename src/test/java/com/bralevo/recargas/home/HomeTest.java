/*
 * Checks the home screen of a logged-in seller: its header, and five grid tiles that open a
 * dialog, a screen or a confirmation. Each test logs in through a fresh Escenario and taps tiles
 * by their grid item id, using the constants below. Some tests change the server's data after
 * login, through escenario.servidor, to show which values are read again from the server and which
 * were fixed at login. Stopping the server shows the connection error path. The helpers tap a tile
 * and wait for the dialog or fill and submit the password form.
 */
package com.bralevo.recargas.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.recargas.Escenario;
import com.bralevo.recargas.R;
import com.bralevo.recargas.login.LoginActivity;
import com.bralevo.recargas.messages.MessagesActivity;
import com.bralevo.recargas.password.PasswordActivity;
import com.bralevo.recargas.promotions.PromotionsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.BackendStub;
import stubs.Dispositivo;

/** The home menu: header, Ventas hoy, Mensajería, Promociones, Cambiar contraseña, Cerrar sesión. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Ids of home-grid items, matched against the adapter's getItemId, not grid positions.
     */
    private static final long VENTAS_HOY = 5, HISTORIAL_VENDEDOR = 8, MENSAJERIA = 9, PROMOCIONES = 11,
            CAMBIAR_CLAVE = 4, CERRAR_SESION = 7;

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
    public void theHeaderShowsTheSellerAndBothBalances() {
        HomeActivity home = escenario.iniciarSesion("ana", "1234");
        assertEquals("F001 - Ana Perez", texto(home, R.id.tvInfoUsuario));
        // The extension and sale quotas appear in the header with a separator and two decimals.
        assertEquals("Cupo ampliación:  $2,000.00", texto(home, R.id.tvInfoCupoAmpliacion));
        assertEquals("Cupo venta:  $5,000.00", texto(home, R.id.tvInfoCupoVenta));
    }

    @Test
    public void ventasHoyShowsTheQuotaAndTheSalesOfTheDay() {
        HomeActivity home = escenario.iniciarSesion("ana", "1234");
        // a sale made after the login: the dialog reads the server's state, not the login's
        String[] ana = escenario.servidor.buscar("vendedor", BackendStub.V_USUARIO, "ana");
        // Debiting 150 from the 5,000.00 quota makes the dialog show 4,850.00, so a value taken at
        // login would fail the check.
        escenario.servidor.debitar(ana, 150);
        escenario.servidor.registrarVenta(ana, "Recargas", "R", "Claro", "8095551234", 150, 0, "");

        Dialog dialogo = ventasHoy(home);
        assertEquals("$4,850.00", texto(dialogo, R.id.tvCupoVenta));
        assertEquals("150.00", texto(dialogo, R.id.tvVentasCV));
        assertEquals("$2,000.00", texto(dialogo, R.id.tvCupoAmpliacion));
        // The sale was recorded against the sale quota, so the extension-quota sales stay at 0.00.
        assertEquals("0.00", texto(dialogo, R.id.tvVentasCA));
        dialogo.findViewById(R.id.btnCerrar).performClick();
        assertFalse(dialogo.isShowing());
    }

    @Test
    public void aSellerOfTypeDSeesNoBalancesNorTheSellerHistory() {
        HomeActivity home = escenario.iniciarSesion("luis", "4321");
        assertEquals("F002 - Luis Gomez", texto(home, R.id.tvInfoUsuario));
        // For this seller type both header balances are hidden, not just left empty.
        assertEquals(View.GONE, home.findViewById(R.id.tvInfoCupoAmpliacion).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tvInfoCupoVenta).getVisibility());
        assertFalse(ids(home).contains(HISTORIAL_VENDEDOR));

        // Ventas hoy: the extension quota section of a CA seller, with "-" for the quota
        Dialog dialogo = ventasHoy(home);
        // The extension-quota section shows "-" in place of an amount, and the sale-quota section
        // is hidden.
        assertEquals("-", texto(dialogo, R.id.tvCupoAmpliacion));
        assertEquals("0.00", texto(dialogo, R.id.tvVentasCA));
        assertEquals(View.GONE, dialogo.findViewById(R.id.tvCupoVenta).getVisibility());
    }

    @Test
    public void ventasHoyWithoutTheServerShowsTheConnectionErrorOnly() throws Exception {
        HomeActivity home = escenario.iniciarSesion("ana", "1234");
        escenario.servidor.detener();
        // The server is down before the tap, so only the error notice appears and no dialog is
        // checked.
        Escenario.tocar(home, VENTAS_HOY);
        Escenario.esperarRespuesta();
        assertEquals("Error:: No Se Pudo Realizar la Conexion", Escenario.ultimoAviso());
    }

    @Test
    public void mensajeriaOpensTheSellersPendingMessage() {
        HomeActivity home = escenario.iniciarSesion("ana", "1234");
        Escenario.tocar(home, MENSAJERIA);
        MessagesActivity mensajes = Escenario.siguiente(MessagesActivity.class);
        // The message screen shows sender, text, date and time in separate fields.
        assertEquals("Soporte Recargas", texto(mensajes, R.id.tvRemitente));
        assertEquals("Su cupo de ampliacion fue renovado", texto(mensajes, R.id.tvMensaje));
        assertEquals("2025-01-10", texto(mensajes, R.id.tvFechaMensaje));
        assertEquals("09:30:00", texto(mensajes, R.id.tvHoraMensaje));

        // it was read: no pending message is left
        Escenario.tocar(home, MENSAJERIA);
        Escenario.esperarRespuesta();
        assertEquals("171: No tiene mensajes pendientes", Escenario.ultimoAviso());
        // The second tap only gives the server's notice; no screen is started.
        assertNull(Dispositivo.siguiente());
    }

    @Test
    public void promocionesListsThoseLoadedAtLoginOrSaysThereAreNone() {
        HomeActivity home = escenario.iniciarSesion("ana", "1234");
        Escenario.tocar(home, PROMOCIONES);
        PromotionsActivity promociones = Escenario.siguiente(PromotionsActivity.class);
        ListView lista = promociones.findViewById(R.id.lvListPromotions);
        // The list comes from what the login loaded: one promotion, whose first row shows title,
        // supplier and date.
        assertEquals(1, lista.getAdapter().getCount());
        View fila = lista.getAdapter().getView(0, null, lista);
        assertEquals("Doble saldo en recargas de 100 o mas", texto(fila, R.id.tvHeaderPromotions));
        assertEquals("Claro", texto(fila, R.id.tvFooterPromotions));
        assertEquals("2025-01-15", texto(fila, R.id.tvFechaPromotions));

        // the next login, when the server has none
        escenario.servidor.tabla("promocion").clear();
        // The promotion table is emptied before a new login, so this login loads none and the tile
        // gives a notice instead of a screen.
        home = escenario.iniciarSesion("ana", "1234");
        Escenario.tocar(home, PROMOCIONES);
        assertEquals("171: No hay Promociones", Escenario.ultimoAviso());
        assertNull(Dispositivo.siguiente());
    }

    @Test
    public void cambiarContrasenaChangesTheSellersPassword() {
        HomeActivity home = escenario.iniciarSesion("ana", "1234");
        PasswordActivity clave = cambiarClave(home, "1234", "5678", "5678");
        Escenario.esperarRespuesta();
        // The success dialog is fetched first so its positive button can be pressed after the
        // notice is checked.
        AlertDialog exito = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Recargas: Proceso realizado con éxito", Escenario.ultimoAviso());
        exito.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the button's work run before the next screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Dispositivo.siguiente() instanceof HomeActivity);
        // Returning home also clears the new-password field.
        assertEquals("", clave.txtClaveNueva.getText().toString());

        // the new password logs in, the old one no longer does
        assertTrue(escenario.iniciarSesion("ana", "5678") instanceof HomeActivity);
        // The old password is tried from the login screen itself, which shows the server's
        // rejection.
        LoginActivity login = escenario.abrirLogin();
        Escenario.ingresar(login, "ana", "1234");
        Escenario.esperarRespuesta();
        assertEquals("171: Usuario o clave incorrectos", Escenario.ultimoAviso());
    }

    @Test
    public void thePasswordFormChecksTheCurrentOneAndTheRepeatedNewOne() {
        HomeActivity home = escenario.iniciarSesion("ana", "1234");
        PasswordActivity clave = cambiarClave(home, "0000", "5678", "5678");
        // The current password is compared with the one this login used, so "0000" gets a toast at
        // once, with no server response to wait for.
        assertEquals(clave.getString(R.string.complete_fields) + "\n- " + clave.getString(R.string.repit_pass_old),
                ShadowToast.getTextOfLatestToast());

        clave.txtClaveActual.setText("1234");
        // The two new passwords differ, 5678 against 5679, which triggers the repeat-new-password
        // message.
        clave.txtClaveNueva2.setText("5679");
        clave.btnCambiar.performClick();
        assertEquals(clave.getString(R.string.complete_fields) + "\n- " + clave.getString(R.string.repit_pass_new),
                ShadowToast.getTextOfLatestToast());

        // the password was changed on the server since this login: the server's error is shown
        escenario.servidor.buscar("vendedor", BackendStub.V_USUARIO, "ana")[BackendStub.V_CLAVE] = "9999";
        // The form now passes its own checks, but the server compares against 9999 and returns its
        // own error.
        clave.txtClaveNueva2.setText("5678");
        clave.btnCambiar.performClick();
        Escenario.esperarRespuesta();
        assertEquals("171: La clave actual no es correcta", Escenario.ultimoAviso());
    }

    @Test
    public void cerrarSesionAsksThenReturnsToLogin() {
        HomeActivity home = escenario.iniciarSesion("ana", "1234");
        Escenario.tocar(home, CERRAR_SESION);
        AlertDialog pregunta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Recargas: ¿Desea cerrar la sesión?", Escenario.ultimoAviso());
        pregunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the logout run on the main looper so that home is finishing and the login screen
        // has been started.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        assertTrue(Dispositivo.siguiente() instanceof LoginActivity);
    }

    // ---- helpers ----

    private static List<Long> ids(HomeActivity home) {
        // Collects the ids of all grid items in adapter order.
        GridView grid = home.gvHome;
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ids.add(grid.getAdapter().getItemId(i));
        }
        return ids;
    }

    /** Taps Ventas hoy and waits for its dialog. */
    private static Dialog ventasHoy(HomeActivity home) {
        Escenario.tocar(home, VENTAS_HOY);
        // Waits up to 20000 ms for a showing dialog that has the close button, so a different
        // dialog that is showing first doesn't satisfy the wait.
        Dispositivo.esperar(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.btnCerrar) != null;
        }, 20000);
        return ShadowDialog.getLatestDialog();
    }

    private static PasswordActivity cambiarClave(HomeActivity home, String actual, String nueva, String repetida) {
        Escenario.tocar(home, CAMBIAR_CLAVE);
        PasswordActivity clave = Escenario.siguiente(PasswordActivity.class);
        clave.txtClaveActual.setText(actual);
        clave.txtClaveNueva.setText(nueva);
        clave.txtClaveNueva2.setText(repetida);
        clave.btnCambiar.performClick();
        return clave;
    }

    /**
     * Three overloads read a TextView's text from an activity, a dialog or a single row view.
     */
    private static String texto(Activity actividad, int id) {
        return ((TextView) actividad.findViewById(id)).getText().toString();
    }

    private static String texto(Dialog dialogo, int id) {
        return ((TextView) dialogo.findViewById(id)).getText().toString();
    }

    private static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }
}
