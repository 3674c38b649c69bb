/*
 * Robolectric tests of the annulment screen, each with a new Escenario, logging in as "ana" and
 * opening AnulacionActivity from the home grid. The first test annuls a top-up through the fifth
 * cell of its row, confirms, and checks that the list shrinks, a success alert shows and
 * LoginADT.sbCupoVenta rises. The second switches the type spinner and expects only the no-data
 * row. The helpers read sale rows out of tableLayout by their five-cell shape and scan shown
 * dialogs for a message. Each wait polls the row count first, then esperarRespuesta, so assertions
 * run only once the progress dialog has closed.
 */
package com.bralevo.recargas.Anulacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.GridView;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralevo.recargas.Escenario;
import com.bralevo.recargas.R;
import com.bralevo.recargas.home.HomeActivity;
import com.bralevo.recargas.login.LoginADT;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.Dispositivo;

/** Anulación: the seller's sales that can be annulled, and annulling one. */
@RunWith(RobolectricTestRunner.class)
public class AnulacionTest {

    /**
     * A new scenario per test gives each test its own server data and port.
     */
    private Escenario escenario;

    @Before
    public void iniciar() throws Exception {
        escenario = new Escenario();
    }

    @After
    public void cerrar() throws Exception {
        // Stops the server, so its port and recorded sales don't carry into the next test.
        escenario.close();
    }

    @Test
    public void annullingASaleGivesItsAmountBackAndTakesItOffTheList() {
        AnulacionActivity a = abrirAnulacion();
        // The two sale rows in table order, each given as time, number and amount.
        assertEquals(List.of("09:30:00 8095551234 100.00", "14:05:00 8095554321 250.00"), filas(a));

        // Child index 2 holds the 09:30 sale, since that row is the one gone afterwards.
        TableRow recarga = (TableRow) a.tableLayout.getChildAt(2);
        // The fifth cell (index 4) is the control that asks for the annulment.
        recarga.getChildAt(4).performClick();
        AlertDialog confirmacion = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.msg_confirmar_anulacion), shadowOf(confirmacion).getMessage());
        confirmacion.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The row count can drop before the request's dialog closes, so esperarRespuesta is still
        // needed before the alert and the balance are checked.
        Dispositivo.esperar(() -> filas(a).size() == 1, 20000);
        Escenario.esperarRespuesta();
        assertEquals(List.of("14:05:00 8095554321 250.00"), filas(a));
        assertTrue(avisoMostrado(a.getString(R.string.proceso_exitoso_anulacion)));
        // The sale limit that the annulment's answer left in the shared login data.
        assertEquals("5100.00", LoginADT.sbCupoVenta);
    }

    @Test
    public void noBillPaymentsShowNoData() {
        AnulacionActivity a = abrirAnulacion();
        // Position 1 is the spinner's second type, which the test name ties to bill payments.
        a.spTipoAnulacion.setSelection(1);
        Dispositivo.esperar(() -> filas(a).isEmpty(), 20000);
        Escenario.esperarRespuesta();
        // Only the no-data row is left, at child 0.
        assertEquals(1, a.tableLayout.getChildCount());
        assertEquals(a.getString(R.string.st_no_hay_datos),
                ((TextView) ((TableRow) a.tableLayout.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    /** Opens Anulación from the home grid and waits for its first list, the top-ups. */
    private AnulacionActivity abrirAnulacion() {
        HomeActivity home = escenario.iniciarSesion("ana", "1234");
        GridView grid = home.findViewById(R.id.gvHome);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Tiles are found by adapter item id rather than by position, so the grid's order does
            // not matter.
            if (grid.getAdapter().getItemId(i) == 14) {
                shadowOf(grid).performItemClick(i);
            }
        }
        AnulacionActivity a = Escenario.siguiente(AnulacionActivity.class);
        // Returns only after the first list is on screen and loaded.
        Dispositivo.esperar(() -> !filas(a).isEmpty(), 20000);
        Escenario.esperarRespuesta();
        return a;
    }

    /** The table's sale rows: time, number and amount. */
    private static List<String> filas(AnulacionActivity a) {
        List<String> filas = new ArrayList<>();
        for (int i = 0; i < a.tableLayout.getChildCount(); i++) {
            // Index 0 is skipped as the header, and the five-cell check leaves out the single-cell
            // no-data row.
            if (a.tableLayout.getChildAt(i) instanceof TableRow fila && fila.getChildCount() == 5 && i > 0) {
                // Columns 1 to 3 are read; cells 0 and 4 are not part of the row's text.
                filas.add(texto(fila, 1) + " " + texto(fila, 2) + " " + texto(fila, 3));
            }
        }
        return filas;
    }

    private static String texto(TableRow fila, int columna) {
        return ((TextView) fila.getChildAt(columna)).getText().toString();
    }

    private static boolean avisoMostrado(String mensaje) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // ProgressDialog extends AlertDialog, so it is excluded by name, and only dialogs
            // still showing count.
            if (d instanceof AlertDialog && d.isShowing() && !(d instanceof ProgressDialog)
                    && mensaje.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return true;
            }
        }
        return false;
    }
}
