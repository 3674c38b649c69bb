/*
 * Opens, by explicit intent, screens that no shown code navigates to, each after the same login
 * made in @Before, and checks what each shows. Some screens read static fields: the reports screen
 * reads ReportsADT values, and the supplier list depends on Constante.CONTROL_VISTA and
 * LoginADT.vcSuppliers. So those fields are set before the screen is opened. One test carries a
 * top-up from the supplier list through the sale screen to its receipt and the reprint question.
 */
package com.bralevo.recargas.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.recargas.Escenario;
import com.bralevo.recargas.R;
import com.bralevo.recargas.login.LoginADT;
import com.bralevo.recargas.admin.AdministracionActivity;
import com.bralevo.recargas.login_admin.LoginAdminActivity;
import com.bralevo.recargas.menu_principal.MenuPrincipalActivity;
import com.bralevo.recargas.reports.ReportsADT;
import com.bralevo.recargas.reports.ReportsActivity;
import com.bralevo.recargas.sale.SaleActivity;
import com.bralevo.recargas.session.SessionManager;
import com.bralevo.recargas.suppliers.SuppliersActivity;
import com.bralevo.recargas.utilities.Constante;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubs.BackendStub;
import stubs.Dispositivo;

/** The screens that nothing in the app starts, each started by its own intent after a login. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private Escenario escenario;
    private HomeActivity home;

    @Before
    public void iniciar() throws Exception {
        escenario = new Escenario();
        // Every test in this class starts already logged in with this seller.
        home = escenario.iniciarSesion("ana", "1234");
    }

    @After
    public void cerrar() throws Exception {
        escenario.close();
    }

    @Test
    public void loginAdminTakesTheStoredAdminPassword() {
        // A wrong admin password gives a toast and starts no screen.
        LoginAdminActivity admin = abrir(LoginAdminActivity.class);
        admin.txtClaveAdmin.setText("0000");
        admin.btnAdmin.performClick();
        assertEquals(admin.getString(R.string.pass_invalid), ShadowToast.getTextOfLatestToast());
        assertNull(Dispositivo.siguiente());

        // The password stored by SessionManager is the one accepted, which opens the
        // administration screen.
        admin.txtClaveAdmin.setText(new SessionManager(admin).getDataAdmin());
        admin.btnAdmin.performClick();
        assertTrue(Dispositivo.siguiente() instanceof AdministracionActivity);
    }

    @Test
    public void menuPrincipalShowsItsList() {
        MenuPrincipalActivity menu = abrir(MenuPrincipalActivity.class);
        ListView lista = menu.findViewById(R.id.lvOpciones);
        // The list has 10 entries; the first and the last, at index 9, are checked.
        assertEquals(10, lista.getAdapter().getCount());
        assertEquals("Recargas", texto(lista.getAdapter().getView(0, null, lista), R.id.tvOpcion));
        assertEquals("Seguros", texto(lista.getAdapter().getView(9, null, lista), R.id.tvOpcion));
    }

    @Test
    public void suppliersListsTheLoginsSuppliersAndTheSaleScreenSellsATopUpOfOne() {
        // The supplier list and the sale screen depend on this static value, so it is set before
        // opening.
        Constante.CONTROL_VISTA = 1; // as the Recargas tile leaves it
        SuppliersActivity proveedores = abrir(SuppliersActivity.class);
        ListView lista = proveedores.findViewById(R.id.lvListSuppliers);
        // The list has one row per supplier that the login loaded, in the same order.
        assertEquals(LoginADT.vcSuppliers.size(), lista.getAdapter().getCount());
        assertEquals("Claro", texto(lista.getAdapter().getView(0, null, lista), R.id.tvHeaderSuppliers));
        assertEquals("Altice", texto(lista.getAdapter().getView(1, null, lista), R.id.tvHeaderSuppliers));

        // Clicking the row at position 1 opens the sale screen for that supplier; the document
        // field stays invisible for this kind of sale.
        shadowOf(lista).performItemClick(1);
        SaleActivity venta = Escenario.siguiente(SaleActivity.class);
        assertEquals("Altice", venta.tvProducto.getText().toString());
        assertEquals(View.INVISIBLE, venta.txtDocumento.getVisibility());

        // the sale screen's own 500001, its receipt and the reprint question
        venta.txtNumero.setText("8093334444");
        venta.txtValor.setText("75");
        venta.btnRegistrar.performClick();
        Escenario.esperarRespuesta();
        assertEquals("Recargas: " + venta.getString(R.string.proceso_exitoso), Escenario.ultimoAviso());
        // Elements 6 to 8 of the recorded sale are supplier, number and amount, with the amount
        // stored as 75.00.
        assertEquals("Altice|8093334444|75.00", String.join("|", Arrays.copyOfRange(escenario.ultimaVenta(), 6, 9)));
        // The seller's sale quota drops by the sale: 5000.00 − 75.00 = 4925.00.
        assertEquals("4925.00", escenario.servidor.vendedor("F001")[BackendStub.V_CUPO_VENTA]);

        // The positive button of the receipt dialog prints; on the ticket the amount appears as
        // 75.0.
        List<String> ticket = Escenario.lineas(Escenario.imprimir(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)));
        assertTrue(ticket.toString(), ticket.containsAll(List.of("RECIBO DE RECARGA", "Vendedor:   Ana Perez",
                "No.telefono:   8093334444", "75.0")));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative answer to the reprint returns to the home screen.
        Escenario.siguiente(HomeActivity.class);
    }

    @Test
    public void reportsShowsTheValuesOfEachReport() {
        // Each report reads its values and the menu selector from static fields, so these are set
        // before each abrir.
        ReportsADT.sbTotalRecargas = "150.00";
        ReportsADT.nuControlMenu = ReportsADT.VENTA_HOY;
        ReportsActivity reporte = abrir(ReportsActivity.class);
        // One row for the daily-sales report, two for recharge sales and three for the last
        // recharge.
        assertEquals("Ventas del día|Recargas|$ 150.00", filas(reporte, 1));

        ReportsADT.sbTotalCupoDisponible = "4,850.00";
        ReportsADT.sbTotalVentaHoy = "150.00";
        ReportsADT.nuControlMenu = ReportsADT.VENTA_RECARGA;
        reporte = abrir(ReportsActivity.class);
        assertEquals("Ventas de recargas|Cupo disponible|$ 4,850.00|Ventas hoy|$ 150.00", filas(reporte, 2));

        ReportsADT.sbHora = "10:15:00";
        ReportsADT.sbTelefono = "8095551234";
        ReportsADT.sbValor = "100";
        ReportsADT.nuControlMenu = ReportsADT.ULTIMA_RECARGA;
        reporte = abrir(ReportsActivity.class);
        assertEquals("Última recarga|Hora|10:15:00|Teléfono|8095551234|Valor|100", filas(reporte, 3));
    }

    private <T extends Activity> T abrir(Class<T> clase) {
        // Starts the screen with an intent from home and casts the result to the requested class.
        return clase.cast(Dispositivo.abrir(new Intent(home, clase)));
    }

    /** The report's title and its first {@code n} label|value rows. */
    private static String filas(ReportsActivity reporte, int n) {
        View pantalla = reporte.getWindow().getDecorView();
        StringBuilder sb = new StringBuilder(texto(pantalla, R.id.tvTitle));
        // The three label/value view pairs in screen order; n must be at most 3, or the loop
        // indexes past the array.
        int[][] filas = {{R.id.tvLabel1, R.id.tvLabelDato1}, {R.id.tvLabel2, R.id.tvLabelDato2}, {R.id.tvLabel3, R.id.tvLabelDato3}};
        for (int i = 0; i < n; i++) {
            sb.append('|').append(texto(pantalla, filas[i][0])).append('|').append(texto(pantalla, filas[i][1]));
        }
        return sb.toString();
    }

    private static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }
}
