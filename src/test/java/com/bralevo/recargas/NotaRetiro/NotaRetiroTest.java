/*
 * Robolectric tests of the withdrawal-order screen, each with a new Escenario. abrirNotaRetiro
 * logs in, resets NotaRetiroADT.nuCodOperador to "-1", taps the tile with id 10 and waits until
 * the screen has changed the code to "70". consultar fills the four fields with the player,
 * document and key of the server's sample order, plus an order number, and taps Consultar. The
 * main test pays order 5001, prints the ticket, declines the reprint, checks that a second payment
 * is refused, and checks that the new balance shows on home and on Facturas. The other test checks
 * the empty-field toast and an unknown order.
 */
package com.bralevo.recargas.NotaRetiro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bralevo.recargas.Escenario;
import com.bralevo.recargas.R;
import com.bralevo.recargas.facturas.Facturas_activity;
import com.bralevo.recargas.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubs.Dispositivo;
import stubs.ImpresoraBluetooth;

/** Notas de retiro: look up a withdrawal order, pay it and print the ticket. */
@RunWith(RobolectricTestRunner.class)
public class NotaRetiroTest {

    /**
     * A new scenario per test, so order 5001 starts unpaid every time.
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
    public void payingAWithdrawalOrderPrintsTheTicketAndEveryScreenShowsTheNewBalance() {
        NotaRetiroActivity n = abrirNotaRetiro();
        consultar(n, "5001");
        // The confirmation is an androidx AlertDialog, so the latest dialog is cast to that type.
        AlertDialog confirmacion = (AlertDialog) ShadowDialog.getLatestDialog();
        // textos collects every TextView of the dialog, and the amount must appear as one text:
        // the label, a space, then "1500.00".
        assertTrue(textos(confirmacion.getWindow().getDecorView()).contains(n.getString(R.string.txt_valor_a_pagar) + " 1500.00"));
        confirmacion.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the payment's progress dialog to close before the success alert is read.
        Escenario.esperarRespuesta();
        assertEquals("Notas de retiro: " + n.getString(R.string.msj_pago_exitosa), Escenario.ultimoAviso());
        // The action bar already shows the balance from the payment's answer before leaving the
        // screen.
        assertTrue(textos(n.getSupportActionBar().getCustomView()).contains("Saldo: 6500.00"));

        // Empties the printer buffer, so the take below holds only this ticket.
        ImpresoraBluetooth.tomarImpreso();
        // Aceptar on the success alert starts printing.
        boton(DialogInterface.BUTTON_POSITIVE);
        // A print ends with the reprint question, so its message marks the moment the ticket is
        // complete.
        Dispositivo.esperar(() -> Escenario.ultimoAviso().equals("Notas de retiro: " + n.getString(R.string.reload_printer)), 20000);
        // Each line is trimmed to drop the centring; the padding inside "Monto pagado:" lines
        // stays, because trim only cuts the ends.
        List<String> ticket = Arrays.stream(ImpresoraBluetooth.tomarImpreso().split("\n")).map(String::trim).toList();
        assertTrue(ticket.toString(), ticket.containsAll(List.of("RECARGAME", "Referencia: 1001", "NOTA DE RETIRO", "Loteka",
                "00112345678", "5001", "Monto pagado:            1500.00", "Conserve este ticket")));

        // "No" to the reprint clears the fields; the order, now paid, can't be paid again
        boton(DialogInterface.BUTTON_NEGATIVE);
        // The order number field is empty again after the reprint is declined.
        assertEquals("", n.edtNumeroOrden.getText().toString());
        consultar(n, "5001");
        // The server answers the repeated query with code 52 and its own text.
        assertEquals("52: La orden 5001 ya fue pagada", Escenario.ultimoAviso());

        // back home, the header and the Facturas bar show the balance that the payment answered
        HomeActivity home = (HomeActivity) Dispositivo.abrir(new Intent(n, HomeActivity.class));
        // The home header shows the balance unformatted, after two spaces.
        assertEquals("Cupo venta:  6500.00", ((TextView) home.findViewById(R.id.tvInfoCupoVenta)).getText().toString());
        // Tile id 3 leads to Facturas_activity, whose bar formats the same balance with a
        // thousands comma.
        Escenario.tocar(home, 3);
        assertEquals("Saldo: 6,500.00", Escenario.saldo(Escenario.siguiente(Facturas_activity.class)));
    }

    @Test
    public void anOrderThatDoesNotExistIsRefused() {
        NotaRetiroActivity n = abrirNotaRetiro();
        // With all four fields empty, the toast lists each missing field on its own line after
        // "\n- ".
        n.btnConsultar.performClick();
        assertEquals(n.getString(R.string.complete_fields) + "\n- " + n.getString(R.string.name_codigo_jugador) + "\n- "
                + n.getString(R.string.name_documento) + "\n- " + n.getString(R.string.name_numero_orden) + "\n- "
                + n.getString(R.string.name_clave_orden), ShadowToast.getTextOfLatestToast());
        consultar(n, "9999");
        // An order number the server doesn't know gets code 50.
        assertEquals("50: La orden 9999 no existe", Escenario.ultimoAviso());
    }

    private NotaRetiroActivity abrirNotaRetiro() {
        HomeActivity home = escenario.iniciarSesion("ana", "1234");
        // The static field outlives a test, so without this reset the wait below could pass at
        // once on the "70" that a previous test left.
        NotaRetiroADT.nuCodOperador = "-1";   // as a fresh start of the app has it
        GridView grid = home.findViewById(R.id.gvHome);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItemId(i) == 10) {
                shadowOf(grid).performItemClick(i);
            }
        }
        NotaRetiroActivity n = Escenario.siguiente(NotaRetiroActivity.class);
        // Opening the screen sets the operator code; the test proceeds only once it is "70".
        Dispositivo.esperar(() -> "70".equals(NotaRetiroADT.nuCodOperador), 5000);
        return n;
    }

    /** Types the data of the order of that number in the stand-in's data and taps Consultar. */
    private static void consultar(NotaRetiroActivity n, String orden) {
        // The player, document and key are the same for every order this test queries; only the
        // number varies.
        n.edtCodigoUsuario.setText("J100");
        n.edtDocumento.setText("00112345678");
        n.edtNumeroOrden.setText(orden);
        n.edtClaveOrden.setText("7788");
        n.btnConsultar.performClick();
        // Returns after the query's progress dialog closes, so the caller sees the answer or the
        // confirmation.
        Escenario.esperarRespuesta();
    }

    private static void boton(int cual) {
        // Taps the given button on the latest alert dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(cual).performClick();
        // A condition true at once with a zero timeout only lets the main looper run what the tap
        // posted.
        Dispositivo.esperar(() -> true, 0);
    }

    /** The texts of the TextViews in a view tree. */
    private static List<String> textos(View vista) {
        // A Button is also a TextView, so button labels are collected too.
        if (vista instanceof TextView t) {
            return List.of(t.getText().toString());
        }
        List<String> textos = new java.util.ArrayList<>();
        // Views that are neither TextViews nor groups add nothing.
        if (vista instanceof ViewGroup grupo) {
            for (int i = 0; i < grupo.getChildCount(); i++) {
                textos.addAll(textos(grupo.getChildAt(i)));
            }
        }
        return textos;
    }
}
