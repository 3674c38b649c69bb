package com.bralevo.recargas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralevo.recargas.home.HomeActivity;
import com.bralevo.recargas.login.LoginActivity;
import com.bralevo.recargas.suppliers.ListSuppliers;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.Closeable;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import stubs.BackendStub;
import stubs.Dispositivo;
import stubs.ImpresoraBluetooth;

/**
 * A test's world: the backend stand-in on a free port with the data of stubs/backend-data.txt,
 * the device prepared by the host (server setting, permissions, paired printer, location), and the
 * app started from MainActivity as Android would.
 */
public class Escenario implements Closeable {

    public final BackendStub servidor;

    public Escenario() throws IOException {
        servidor = new BackendStub(BackendStub.datosPorDefecto());
        Dispositivo.preparar(servidor.iniciar(0));
    }

    /** Starts the app and waits for the login screen. */
    public LoginActivity abrirLogin() {
        Robolectric.buildActivity(MainActivity.class).setup();
        return (LoginActivity) Dispositivo.esperarSiguiente(15000);
    }

    /** Types the user and password and taps Ingresar. */
    public static void ingresar(LoginActivity login, String usuario, String clave) {
        login.txtUsuario.setText(usuario);
        login.txtClave.setText(clave);
        login.btnIngresar.performClick();
    }

    /** From the start to the home screen. */
    public HomeActivity iniciarSesion(String usuario, String clave) {
        ingresar(abrirLogin(), usuario, clave);
        return (HomeActivity) Dispositivo.esperarSiguiente(20000);
    }

    /** Waits for the app's work to settle: no more progress dialog open. */
    public static void esperarRespuesta() {
        Dispositivo.esperar(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return !(d instanceof ProgressDialog) || !d.isShowing();
        }, 20000);
    }

    /** The last alert dialog shown: its title and message. */
    public static String ultimoAviso() {
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        return dialogo == null ? null : shadowOf(dialogo).getTitle() + ": " + shadowOf(dialogo).getMessage();
    }

    public static <T extends Activity> T siguiente(Class<T> clase) {
        return clase.cast(Dispositivo.esperarSiguiente(20000));
    }

    /** The last sale the stand-in recorded. */
    public String[] ultimaVenta() {
        List<String[]> ventas = servidor.tabla("venta");
        return ventas.get(ventas.size() - 1);
    }

    /** Lets the main looper run its pending work a few times. */
    public static void reposar() {
        int[] vueltas = {0};
        Dispositivo.esperar(() -> ++vueltas[0] > 5, 5000);
    }

    /** Picks a spinner entry as the user would, and lets the app react. */
    public static void elegir(Spinner spinner, int posicion) {
        spinner.setSelection(posicion);
        reposar();
    }

    /** The text of the picked entry of a spinner of ListSuppliers. */
    public static String elegido(Spinner spinner) {
        return ((ListSuppliers) spinner.getSelectedItem()).getHeader();
    }

    /**
     * Taps the sale button and accepts the confirmation: the confirmation's text when the sale
     * succeeds, else the error that the app showed.
     */
    public static String confirmarVenta(View botonVenta) {
        botonVenta.performClick();
        esperarRespuesta();
        AlertDialog confirmacion = ShadowAlertDialog.getLatestAlertDialog();
        String texto = ultimoAviso();
        confirmacion.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperarRespuesta();
        String respuesta = ultimoAviso();
        String exito = "Recargas: " + confirmacion.getContext().getString(R.string.msj_venta_exitosa);
        return respuesta.equals(exito) ? texto : respuesta;
    }

    /**
     * Taps the button that prints (Aceptar or Continuar, or Sí to reprint), waits for the reprint
     * question that a print ends with, and returns the printed ticket.
     */
    public static String imprimir(Button boton) {
        AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
        boton.performClick();
        Dispositivo.esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != antes
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 20000);
        assertEquals("Recargas: " + antes.getContext().getString(R.string.reload_printer), ultimoAviso());
        String[] ticket = {""};
        Dispositivo.esperar(() -> !(ticket[0] += ImpresoraBluetooth.tomarImpreso()).isEmpty(), 5000);
        return ticket[0];
    }

    /** Taps the home grid's tile of that option id. */
    public static void tocar(HomeActivity home, long id) {
        GridView grid = home.findViewById(R.id.gvHome);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItemId(i) == id) {
                shadowOf(grid).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no tile " + id);
    }

    /** The balance that the action bar's custom view shows. */
    public static String saldo(AppCompatActivity actividad) {
        LinearLayout barra = (LinearLayout) actividad.getSupportActionBar().getCustomView();
        return barra.isShown() ? ((TextView) barra.getChildAt(1)).getText().toString() : "(not shown)";
    }

    /** The lines of a printed ticket, without the centring. */
    public static List<String> lineas(String ticket) {
        return Arrays.stream(ticket.split("\n")).map(String::trim).toList();
    }

    @Override
    public void close() throws IOException {
        servidor.detener();
    }

    /**
     * Lays out the adapter's first row, which has no image, then reuses its view for the second
     * row, as a list does, and gives that row's image.
     */
    public static View imagenEnFilaReusada(ArrayAdapter<?> adaptador) {
        FrameLayout lista = new FrameLayout(adaptador.getContext());
        View fila = adaptador.getView(0, null, lista);
        assertEquals(View.GONE, fila.findViewById(R.id.imgOperador).getVisibility());
        return adaptador.getView(1, fila, lista).findViewById(R.id.imgOperador);
    }
}
