/*
 * Drives the bill-payment screen end to end on Robolectric: each test logs in through a fresh
 * Escenario, opens the screen from the home grid, picks an operator in the drop-down, types an
 * account and queries it before asserting on the views, dialogs and printed ticket. The helpers
 * keep the needed order: an operator must be chosen before the account field is usable, and after
 * each query the test waits for the response before reading results. One test instead checks the
 * operator drop-down adapter on its own, with no login.
 */
package com.bralevo.recargas.facturas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.bralevo.recargas.Escenario;
import com.bralevo.recargas.R;
import com.bralevo.recargas.suppliers.ListSuppliers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubs.Dispositivo;
import stubs.ImpresoraBluetooth;

/** Facturas: look up the bills of an account, pay them and print the receipt. */
@RunWith(RobolectricTestRunner.class)
public class FacturasTest {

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
    public void payingTheBillsOfAnAccountPrintsTheReceipt() {
        Facturas_activity f = abrirFacturas();
        elegirOperador(f);
        consultar(f, "1002003");
        assertEquals("Maria Rodriguez", f.tvNombreCliente.getText().toString());
        // The total is the sum of the two bills on the ticket below, 1,250.50 + 980.00 = 2,230.50,
        // shown with a thousands separator.
        assertEquals("2,230.50", f.tvTotalFacturas.getText().toString());
        assertEquals(2, f.lvFacturas.getAdapter().getCount());

        // Paying asks for confirmation first; the positive button sends the payment, and only
        // after the response do the success notice and the new balance appear.
        f.btnPagar.performClick();
        boton(DialogInterface.BUTTON_POSITIVE);
        Escenario.esperarRespuesta();
        assertEquals("Recargas: " + f.getString(R.string.msj_venta_exitosa), Escenario.ultimoAviso());
        assertEquals("Saldo: 2,769.50", Escenario.saldo(f));

        // The value of this first take is not used; the ticket checked below is the one taken
        // after the positive button of the next dialog.
        ImpresoraBluetooth.tomarImpreso();
        boton(DialogInterface.BUTTON_POSITIVE);
        // Waits up to 20000 ms for the reload_printer notice before reading the printer.
        Dispositivo.esperar(() -> Escenario.ultimoAviso().equals("Recargas: " + f.getString(R.string.reload_printer)), 20000);
        List<String> ticket = Escenario.lineas(ImpresoraBluetooth.tomarImpreso());
        // On the ticket the bills are right-aligned with separators, while the paid amount is
        // printed without them as 2230.50.
        assertTrue(ticket.toString(), ticket.containsAll(List.of("RECARGAME", "Referencia: 1001", "RECIBO DE PAGO", "Edenorte",
                "Datos del contrato: 1002003", "Factura 1:              1,250.50", "Factura 2:                980.00",
                "Monto pagado:            2230.50", "Gracias por su pago")));

        // "No" to the reprint clears the form; the account has nothing left to pay
        boton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", f.tvNombreCliente.getText().toString());
        elegirOperador(f);
        consultar(f, "1002003");
        // The same account queried again returns an error notice, and the list and total are reset
        // to empty and 0.00.
        assertEquals("Error: No se encontraron facturas.", Escenario.ultimoAviso());
        assertEquals(0, f.lvFacturas.getAdapter().getCount());
        assertEquals("0.00", f.tvTotalFacturas.getText().toString());
    }

    @Test
    public void aLookupNeedsAnOperatorAndAKnownAccount() {
        Facturas_activity f = abrirFacturas();
        // With both fields empty, the toast lists each missing field on its own line, the account
        // hint before the product hint.
        f.btnConsultarFacturas.performClick();
        assertEquals(f.getString(R.string.complete_fields) + "\n- " + f.getString(R.string.hintContrato) + "\n- "
                + f.getString(R.string.hintProducto), ShadowToast.getTextOfLatestToast());

        elegirOperador(f);
        assertTrue(f.edtNumCuenta.isEnabled());
        // An unknown account shows the server's code and message, clears the operator and disables
        // the account field, so the next lookup has to choose the operator again.
        consultar(f, "999");
        assertEquals("40: Cuenta 999 no encontrada", Escenario.ultimoAviso());
        assertEquals("", f.actvOperador.getText().toString());
        assertFalse(f.edtNumCuenta.isEnabled());

        // the clear button empties a lookup; paying then finds no bills on screen
        elegirOperador(f);
        consultar(f, "1002003");
        f.btnLimpiar.performClick();
        assertEquals(0, f.lvFacturas.getAdapter().getCount());
        assertEquals("", f.tvNombreCliente.getText().toString() + f.actvOperador.getText());
        elegirOperador(f);
        // The account is typed but not queried, so with no bills on screen the pay button answers
        // with a toast instead of a dialog.
        f.edtNumCuenta.setText("1002003");
        f.btnPagar.performClick();
        assertEquals(f.getString(R.string.no_tienes_facturas), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowReusedFromOneWithoutALogoShowsTheNextOnesLogo() {
        Activity actividad = Robolectric.setupActivity(Activity.class);
        // The first supplier has "-1" where the second has a drawable path; the row drawn for the
        // second must show its logo even when it reuses the view built for the first.
        CustonCompleteTextAdapter adaptador = new CustonCompleteTextAdapter(actividad, android.R.layout.simple_dropdown_item_1line,
                Arrays.asList(new ListSuppliers("-1", "61", "Sin logo", ""), new ListSuppliers("drawable/pagos", "60", "Edenorte", "")));
        assertEquals(View.VISIBLE, Escenario.imagenEnFilaReusada(adaptador).getVisibility());
    }

    private Facturas_activity abrirFacturas() {
        // Tile 3 of the home grid opens this screen.
        Escenario.tocar(escenario.iniciarSesion("ana", "1234"), 3);
        return Escenario.siguiente(Facturas_activity.class);
    }

    /** Opens the operator drop-down and picks its first entry, the "S" operator. */
    private static void elegirOperador(Facturas_activity f) {
        f.actvOperador.performClick();
        // The popup must be showing before an entry can be selected and completed; the wait gives
        // it up to 2000 ms.
        Dispositivo.esperar(() -> f.actvOperador.isPopupShowing(), 2000);
        f.actvOperador.setListSelection(0);
        f.actvOperador.performCompletion();
        assertEquals("Edenorte", f.actvOperador.getText().toString());
    }

    private static void consultar(Facturas_activity f, String cuenta) {
        f.edtNumCuenta.setText(cuenta);
        f.btnConsultarFacturas.performClick();
        Escenario.esperarRespuesta();
    }

    /** Taps a button of the last alert dialog. */
    private static void boton(int cual) {
        // Always the most recent alert dialog, so the caller must press buttons in the order the
        // dialogs appear.
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        dialogo.getButton(cual).performClick();
        Dispositivo.esperar(() -> true, 0);
    }
}
