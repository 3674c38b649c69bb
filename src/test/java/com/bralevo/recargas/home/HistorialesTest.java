/*
 * Checks the three date-range histories opened from the home grid: a tile opens a dialog with date
 * fields, a category spinner and a query button, and querying starts a history screen whose items
 * and footer are then read. The dialog stays open after a query, so one dialog can be queried
 * again with other choices. The withdrawal test first pays an order through the withdrawal-note
 * screen so that the history has something to list, and two tests stop the server to see the
 * connection error. Each test gets a fresh Escenario from @Before and closes it in @After.
 */
package com.bralevo.recargas.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bralevo.recargas.Escenario;
import com.bralevo.recargas.HistorialVendedor.HistorialVendedor;
import com.bralevo.recargas.HistorialVendedor.HistorialVendedorActivity;
import com.bralevo.recargas.HistorialVentas.HistorialVentas;
import com.bralevo.recargas.HistorialVentas.HistorialVentasActivity;
import com.bralevo.recargas.HistoricoRetiros.HistoricoRetiros;
import com.bralevo.recargas.HistoricoRetiros.HistoricoRetirosADT;
import com.bralevo.recargas.HistoricoRetiros.HistoricoRetirosActivity;
import com.bralevo.recargas.NotaRetiro.NotaRetiroActivity;
import com.bralevo.recargas.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubs.Dispositivo;

/** The three histories of the home grid, each for a date range. */
@RunWith(RobolectricTestRunner.class)
public class HistorialesTest {

    /**
     * Created per test and closed after it; its servidor field is what the tests stop to simulate
     * a lost connection.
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
    public void theSalesHistoryListsTheSalesOfTheRangeAndCategory() {
        // Tile 12 opens the sales-history dialog; the start date is picked before querying.
        Dialog dialogo = tocar(escenario.iniciarSesion("ana", "1234"), 12);
        elegirFecha(dialogo, R.id.etFechaDesde, 2025, 0, 10);
        HistorialVentasActivity h = consultar(dialogo, HistorialVentasActivity.class);
        List<String> filas = new ArrayList<>();
        // Each row is flattened to header|footer|right footer|category so the whole list can be
        // compared in one assertion.
        for (HistorialVentas v : h.items) {
            filas.add(v.getHeader() + "|" + v.getFooter() + "|" + v.getFooterRigth() + "|" + v.getSbCategoria());
        }
        assertEquals(List.of("2025-01-10\n09:30:00\n901|Claro\n8095551234\n-|100.00 \n5.00|Recargas",
                "2025-01-12\n14:05:00\n902|Altice\n8095554321\n-|250.00 \n10.00|Paquetes"), filas);
        // The end date was set a month after the chosen start of 2025-01-10.
        assertEquals(": 2025-02-10", texto(h, R.id.tvFechaHasta));
        // The footer adds the rows: 100.00 + 250.00 = 350.00 in sales and 5.00 + 10.00 = 15.00 in
        // commission.
        assertEquals("Total: $350.00   Comisión: $15.00", texto(h, R.id.tvFooter));

        // the dialog stays open: the same range for one category
        ((Spinner) dialogo.findViewById(R.id.spCategoria)).setSelection(3);
        // After the spinner item at index 3 is selected, only the 250.00 sale is left, and the
        // footer totals just that row.
        h = consultar(dialogo, HistorialVentasActivity.class);
        assertEquals(1, ((ListView) h.findViewById(R.id.lvListHistorialVentas)).getAdapter().getCount());
        assertEquals("Paquetes", h.items.get(0).getSbCategoria());
        assertEquals("Total: $250.00   Comisión: $10.00", texto(h, R.id.tvFooter));
    }

    @Test
    public void theSellerHistoryShowsEachMovementWithTheBalances() {
        // Tile 8 opens the seller history, which only this seller has.
        Dialog dialogo = tocar(escenario.iniciarSesion("ana", "1234"), 8);
        elegirFecha(dialogo, R.id.etFechaDesde, 2025, 0, 10);
        HistorialVendedorActivity h = consultar(dialogo, HistorialVendedorActivity.class);
        List<String> filas = new ArrayList<>();
        for (HistorialVendedor v : h.items) {
            filas.add(v.getSbCategoria() + "|" + v.getHeader() + "|" + v.getFooter() + "|" + v.getFooterRigth());
        }
        // Each right footer holds balance before, balance after and amount: 4550.00 − 100.00 =
        // 4450.00, then the 800.00 withdrawal note raises it to 5250.00, then 5250.00 − 250.00 =
        // 5000.00.
        assertEquals(List.of("Recargas|2025-01-10\n09:30:00\nActiva|Claro\n8095551234\n-|4550.00\n4450.00\n100.00",
                "Notas retiro|2025-01-12\n11:00:00\nPagada|Loteka\n5002\n00187654321|4450.00\n5250.00\n800.00",
                "Paquetes|2025-01-12\n14:05:00\nActiva|Altice\n8095554321\n-|5250.00\n5000.00\n250.00"), filas);
        // The total is 100.00 + 250.00 = 350.00; the 800.00 withdrawal note is not added to it.
        assertEquals("Total:   $350.00", texto(h, R.id.tvFooter));
    }

    @Test
    public void theWithdrawalHistoryListsAnOrderPaidBefore() throws Exception {
        HomeActivity home = escenario.iniciarSesion("ana", "1234");
        tocar(home, 10);
        // Tile 10 opens the withdrawal-note screen, where an order is looked up and then paid from
        // the confirmation dialog.
        NotaRetiroActivity n = Escenario.siguiente(NotaRetiroActivity.class);
        n.edtCodigoUsuario.setText("J100");
        n.edtDocumento.setText("00112345678");
        n.edtNumeroOrden.setText("5001");
        n.edtClaveOrden.setText("7788");
        n.btnConsultar.performClick();
        Escenario.esperarRespuesta();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The second wait covers the payment sent by the dialog's positive button, so the
        // withdrawal exists before the history is queried.
        Escenario.esperarRespuesta();

        // Tile 13 opens the withdrawal-history dialog, queried here with its default range.
        HistoricoRetirosActivity h = consultar(tocar(home, 13), HistoricoRetirosActivity.class);
        assertEquals(1, h.items.size());
        HistoricoRetiros r = h.items.get(0);
        // The order was paid during this test, so its header starts with today's date.
        assertTrue(r.getHeader(), r.getHeader().startsWith(hoy() + "\n"));
        // The row shows 1500.00 plain, while the footer below prints the same total with a
        // separator.
        assertEquals("Loteka\n5001|00112345678\n1500.00", r.getFooter() + "|" + r.getFooterRigth());
        assertEquals("Total:   $1,500.00", texto(h, R.id.tvFooter));

        // opened again with its withdrawals gone, as after the process restarted, it closes
        HistoricoRetirosADT.vcConsultaRetiros = null;
        // With the static list cleared, a newly built screen finishes itself during setup instead
        // of showing anything.
        assertTrue(Robolectric.buildActivity(HistoricoRetirosActivity.class).setup().get().isFinishing());

        // without the server, the query shows the connection error and nothing after it
        escenario.servidor.detener();
        // The query fails before any screen opens, leaving only the error notice.
        tocar(home, 13).findViewById(R.id.btnConsultar).performClick();
        Escenario.esperarRespuesta();
        assertEquals("Error:: No Se Pudo Realizar la Conexion", Escenario.ultimoAviso());
    }

    @Test
    public void aRangeIsAtMostAMonthAndMayHoldNothing() throws Exception {
        HomeActivity home = escenario.iniciarSesion("luis", "4321");
        // posicion returns -1 when no tile carries the id.
        assertEquals(-1, posicion(home, 8));   // no seller history for a seller of type "D"

        Dialog dialogo = tocar(home, 13);
        // The default range holds no withdrawals for this seller: an empty list and a 0.00 total.
        HistoricoRetirosActivity h = consultar(dialogo, HistoricoRetirosActivity.class);
        assertEquals(0, h.items.size());
        assertEquals("Total:   $0.00", texto(h, R.id.tvFooter));

        // a start three months back: the end is the start plus a month, and can't go beyond it
        elegirFecha(dialogo, R.id.etFechaDesde, 2025, 0, 10);
        // Choosing a start fills the end with the start plus one month.
        assertEquals("2025-02-10", ((TextView) dialogo.findViewById(R.id.etFechaHasta)).getText().toString());
        dialogo.findViewById(R.id.etFechaHasta).performClick();
        DatePickerDialog hasta = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The end picker is bounded to the range from the start to one month later, so the range
        // can't exceed a month.
        assertEquals("2025-02-10", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(hasta.getDatePicker().getMaxDate())));
        assertEquals("2025-01-10", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(hasta.getDatePicker().getMinDate())));

        // with the server down the error is all that is shown
        escenario.servidor.detener();
        dialogo.findViewById(R.id.btnConsultar).performClick();
        Escenario.esperarRespuesta();
        assertEquals("Error:: No Se Pudo Realizar la Conexion", Escenario.ultimoAviso());
    }

    /** Taps the home tile of that id; returns the dialog it opened, if any. */
    private static Dialog tocar(HomeActivity home, long id) {
        // Returns the latest dialog after the tap, which may be an older one if the tile opened
        // none.
        Escenario.tocar(home, id);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Linear search over the grid adapter's item ids, giving the position of the first match.
     */
    private static int posicion(HomeActivity home, long id) {
        GridView grid = home.findViewById(R.id.gvHome);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItemId(i) == id) {
                return i;
            }
        }
        return -1;
    }

    /** Picks a date in the picker that the date field opens (month from 0). */
    private static void elegirFecha(Dialog dialogo, int campo, int anio, int mes, int dia) {
        // The date field opens the picker when clicked; the value goes in through updateDate and
        // is applied by the positive button.
        dialogo.findViewById(campo).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(anio, mes, dia);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits up to 2000 ms for the picker to close, so the field holds the new date before the
        // caller goes on.
        Dispositivo.esperar(() -> !picker.isShowing(), 2000);
    }

    private static <T extends android.app.Activity> T consultar(Dialog dialogo, Class<T> pantalla) {
        // The screen comes from the dialog's query button; the dialog itself is left open.
        dialogo.findViewById(R.id.btnConsultar).performClick();
        return Escenario.siguiente(pantalla);
    }

    private static String texto(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String hoy() {
        // US locale keeps the yyyy-MM-dd digits matching the ones in the headers.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
