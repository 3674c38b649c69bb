/*
 * Exercises the package sale screen end to end. Each test logs in, opens PaquetesActivity from
 * home, picks a national operator or an international country and searches packages in
 * ModalPaquetesActivity. It then confirms the sale and checks the printed ticket, the stored sale
 * row and the new balance. Each test starts from a new Escenario with its own BackendStub server,
 * so the seller's balance starts at 5000.00 in each one.
 */
package com.bralevo.recargas.paquetigos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bralevo.recargas.Escenario;
import com.bralevo.recargas.R;
import com.bralevo.recargas.suppliers.ListSuppliers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.BackendStub;
import stubs.Dispositivo;
import stubs.ImpresoraBluetooth;

/** Paquetes: national packages of an operator, international packages of a country, the sale, ticket and clear. */
@RunWith(RobolectricTestRunner.class)
public class PaquetesTest {

    /**
     * A separator line of 32 dashes, the width of a printed ticket line.
     */
    private static final String RAYA = "--------------------------------";

    /**
     * Recreated in iniciar for each test and closed in cerrar.
     */
    private Escenario escenario;

    @Before
    public void iniciar() throws Exception {
        escenario = new Escenario();
        ImpresoraBluetooth.tomarImpreso();
    }

    @After
    public void cerrar() throws Exception {
        escenario.close();
    }

    @Test
    public void aNationalPackageOfTheOperatorIsSoldAndItsTicketPrintedAndReprinted() {
        PaquetesActivity paquetes = abrir("ana", "1234");
        // The first operator is preselected; choosing index 1 switches to the second operator,
        // whose package list the search then returns.
        assertEquals("Claro", Escenario.elegido(paquetes.spOperadores));
        Escenario.elegir(paquetes.spOperadores, 1);
        paquetes.edtNumero.setText("8295551234");
        // The number must be filled in before searching, or the search stops with a toast, as the
        // empty-field test shows.
        ModalPaquetesActivity modal = buscar(paquetes);
        assertEquals(Arrays.asList("Altice 3GB 3 dias 150"), filas(modal));
        // Choosing a package copies its name onto the button and its price into the amount field.
        escoger(paquetes, modal, 0);
        assertEquals("Altice 3GB 3 dias", paquetes.btnPaquetes.getText().toString());
        assertEquals("150", paquetes.edtSaldo.getText().toString());

        // The value is shown as the amount field holds it, 150, with no decimals.
        assertEquals("Confirmar venta: Número: 8295551234\nValor: 150", Escenario.confirmarVenta(paquetes.btnRecargar));
        // The stored sale supplies the date, time and reference that the ticket must repeat.
        String[] venta = escenario.ultimaVenta();
        // Aceptar on the success dialog prints the ticket.
        String ticket = Escenario.imprimir(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // The amount line is right-aligned to 32 columns: 13 characters of label, 13 spaces and 6
        // characters of amount.
        assertEquals(Arrays.asList("RECARGAME", "Av. Duarte 45, Santo Domingo", "RNC 101-99999-1", "",
                "Fecha: " + venta[BackendStub.S_FECHA], "Hora: " + venta[BackendStub.S_HORA],
                "Referencia: " + venta[BackendStub.S_REFERENCIA], RAYA, "PAQUETES", "Altice", "Altice 3GB 3 dias",
                "8295551234", RAYA, "Monto pagado:             150.00", "", "Gracias por su compra",
                "Conserve este ticket"), Escenario.lineas(ticket));
        // 5000.00 minus 150 leaves 4850.00.
        assertEquals("Saldo: 4850.00", Escenario.saldo(paquetes));

        // "Sí" prints the same ticket again and asks again; "No" clears the form
        assertEquals(ticket, Escenario.imprimir(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Escenario.reposar();
        // Clearing resets the button to its Paquetes label, as well as emptying the number.
        assertEquals("Paquetes", paquetes.btnPaquetes.getText().toString());
        assertEquals("", paquetes.edtNumero.getText().toString());
    }

    @Test
    public void anInternationalPackageIsChosenAmongTheCountrysSuppliers() {
        PaquetesActivity paquetes = abrir("ana", "1234");
        Escenario.elegir(paquetes.spTipoPaquete, 1);
        // International packages hide the operator spinner while keeping its space, and they show
        // the country spinner with its first entry preselected.
        assertEquals(View.INVISIBLE, paquetes.spOperadores.getVisibility());
        assertEquals("Colombia", Escenario.elegido(paquetes.spPaises));
        Escenario.elegir(paquetes.spPaises, 1);
        paquetes.edtNumero.setText("12025550199");
        ModalPaquetesActivity modal = buscar(paquetes);
        assertEquals(Arrays.asList("Verizon USA 5GB 30 dias 900"), filas(modal));
        escoger(paquetes, modal, 0);

        assertEquals("Confirmar venta: Número: 12025550199\nValor: 900", Escenario.confirmarVenta(paquetes.btnRecargar));
        String[] venta = escenario.ultimaVenta();
        // The sale row is stored with product type PI, and the value has two decimals.
        assertEquals("PI|Verizon USA 5GB 30 dias|12025550199|900.00", venta[BackendStub.S_TIPO_PRODUCTO] + "|"
                + venta[BackendStub.S_OPERADOR] + "|" + venta[BackendStub.S_NUMERO] + "|" + venta[BackendStub.S_VALOR]);
        // 5000.00 minus 900 leaves 4100.00.
        assertEquals("Saldo: 4100.00", Escenario.saldo(paquetes));
    }

    @Test
    public void theClearButtonEmptiesTheFormAndGoesBackToNationalPackages() {
        PaquetesActivity paquetes = abrir("ana", "1234");
        Escenario.elegir(paquetes.spTipoPaquete, 1);
        paquetes.edtNumero.setText("12025550199");

        paquetes.btnLimpiar.performClick();
        Escenario.reposar();
        // Clearing returns the type spinner to national packages, which brings the operator
        // spinner back.
        assertEquals(getString(R.string.st_paquetes), Escenario.elegido(paquetes.spTipoPaquete));
        assertEquals(View.VISIBLE, paquetes.spOperadores.getVisibility());
        assertEquals("", paquetes.edtNumero.getText().toString());
        assertEquals("Paquetes", paquetes.btnPaquetes.getText().toString());
    }

    @Test
    public void anEmptyNumberOrNoPackageChosenStopsTheSearchAndTheSale() throws Exception {
        PaquetesActivity paquetes = abrir("ana", "1234");
        String numero = getString(R.string.complete_fields) + "\n- " + getString(R.string.name_numero);
        // Without a number, the search refuses and names the number field.
        paquetes.btnPaquetes.performClick();
        assertEquals(numero, ShadowToast.getTextOfLatestToast());
        paquetes.btnRecargar.performClick();
        // The sale checks both fields, naming each missing one on its own line in that order.
        assertEquals(numero + "\n- " + getString(R.string.st_paquetes), ShadowToast.getTextOfLatestToast());

        paquetes.edtNumero.setText("8095551234");
        paquetes.btnRecargar.performClick();
        assertEquals(getString(R.string.complete_fields) + "\n- " + getString(R.string.st_paquetes),
                ShadowToast.getTextOfLatestToast());
        assertEquals(null, Dispositivo.siguiente());
        // no sale recorded: only the rows of the data file
        assertEquals(new BackendStub(BackendStub.datosPorDefecto()).tabla("venta").size(), escenario.servidor.tabla("venta").size());
    }

    // ---- helpers ----

    private PaquetesActivity abrir(String usuario, String clave) {
        // Logs in and taps home option 2, which leads to PaquetesActivity.
        Escenario.tocar(escenario.iniciarSesion(usuario, clave), 2);
        PaquetesActivity paquetes = Escenario.siguiente(PaquetesActivity.class);
        Escenario.reposar();
        return paquetes;
    }




    /** Taps the Paquetes button and opens the list of packages that the app starts. */
    private static ModalPaquetesActivity buscar(PaquetesActivity paquetes) {
        paquetes.btnPaquetes.performClick();
        return Escenario.siguiente(ModalPaquetesActivity.class);
    }

    /**
     * Turns each list row into its header and footer joined by a space: the package name followed
     * by its price.
     */
    private static List<String> filas(ModalPaquetesActivity modal) {
        ListView lista = modal.findViewById(R.id.lvPaquetes);
        List<String> filas = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            ListSuppliers fila = (ListSuppliers) lista.getAdapter().getItem(i);
            filas.add(fila.getHeader() + " " + fila.getFooter());
        }
        return filas;
    }

    /** Taps a package; the modal closes and the sale screen comes back to the front. */
    private static void escoger(PaquetesActivity paquetes, ModalPaquetesActivity modal, int posicion) {
        shadowOf((ListView) modal.findViewById(R.id.lvPaquetes)).performItemClick(posicion);
        assertEquals(true, modal.isFinishing());
        // The sale screen is resumed explicitly before its fields are read.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(paquetes);
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
