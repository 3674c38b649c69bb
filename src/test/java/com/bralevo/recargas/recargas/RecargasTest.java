/*
 * Exercises the top-up screen end to end. Each test logs in, opens RecargasActivity from home
 * option 1 and chooses the type. It fills in the number, contract or document and the amount, then
 * confirms. It then checks the sale row, the request sent to the server, the printed ticket and
 * the seller's balance. Types are picked by spinner position: 1 is international while such
 * countries exist, 2 is energy (which moves up to 1 when none exist) and 3 is sports. Refusals by
 * local checks, by the server or by a short balance leave the sale table unchanged.
 */
package com.bralevo.recargas.recargas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;


import com.bralevo.recargas.Escenario;
import com.bralevo.recargas.R;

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
import stubs.ImpresoraBluetooth;

/** Recargas: national, international, energy and sports top-ups, their ticket, reprint and clear. */
@RunWith(RobolectricTestRunner.class)
public class RecargasTest {

    /**
     * 32 dashes, the width that every ticket line is held to.
     */
    private static final String RAYA = "--------------------------------";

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
    public void aNationalTopUpPrintsItsTicketAndTheReprintPrintsItAgain() {
        RecargasActivity recargas = abrir("ana", "1234");
        // Before a sale the balance shows a currency sign and a thousands separator; after a sale
        // it appears as plain 4900.00.
        assertEquals("Saldo: $5,000.00", Escenario.saldo(recargas));
        recargas.edtNumero.setText("8095551234");
        // The amount comes from one of the preset buttons in the grid, found by its label.
        monto(recargas, "100").performClick();

        assertEquals("Confirmar venta: Número: 8095551234\nValor: 100.00", Escenario.confirmarVenta(recargas.btnRecargar));
        String[] venta = escenario.ultimaVenta();
        // the sale carries the location that the device gives (Dispositivo.preparar) to the app's GpsTracker
        List<String[]> peticiones = escenario.servidor.tabla("peticion");
        // The last request row is the one the sale just sent.
        String[] peticion = peticiones.get(peticiones.size() - 1);
        // Columns 8 and 9 carry the latitude and longitude that the device supplies.
        assertEquals("500001 18.4861 -69.9312", peticion[0] + " " + peticion[8] + " " + peticion[9]);
        String ticket = imprimir();
        assertEquals(Arrays.asList("RECARGAME", "Av. Duarte 45, Santo Domingo", "RNC 101-99999-1", "",
                "Fecha: " + venta[BackendStub.S_FECHA], "Hora: " + venta[BackendStub.S_HORA],
                "Referencia: " + venta[BackendStub.S_REFERENCIA], RAYA, "RECARGA NACIONAL", "Claro", "8095551234", RAYA,
                "Monto pagado:             100.00", "", "Gracias por su compra", "Conserve este ticket"), Escenario.lineas(ticket));
        // Each ticket line must fit in 32 characters, the width of RAYA.
        for (String linea : ticket.split("\n")) {
            assertTrue(linea, linea.length() <= 32);
        }
        // 5000.00 minus 100 leaves 4900.00, both on screen and in the seller's V_CUPO_VENTA column
        // on the server.
        assertEquals("Saldo: 4900.00", Escenario.saldo(recargas));
        assertEquals("4900.00", escenario.servidor.vendedor("F001")[BackendStub.V_CUPO_VENTA]);

        // "Sí" prints the same ticket again and asks again; "No" clears the form
        assertEquals(ticket, imprimir());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Escenario.reposar();
        assertEquals("", recargas.edtNumero.getText().toString());
        assertEquals("", recargas.edtSaldo.getText().toString());
    }

    @Test
    public void anInternationalTopUpGoesToAnOperatorOfTheChosenCountry() {
        RecargasActivity recargas = abrir("ana", "1234");
        Escenario.elegir(recargas.spTipoRecarga, 1);
        // Choosing the international type preselects the first country and its first operator.
        assertEquals("Haiti", Escenario.elegido(recargas.spPaises));
        assertEquals("Digicel Haiti", Escenario.elegido(recargas.spOperadores));
        recargas.edtNumero.setText("50937001122");
        monto(recargas, "200").performClick();

        assertEquals("Confirmar venta: Número: 50937001122\nValor: 200.00", Escenario.confirmarVenta(recargas.btnRecargar));
        String[] venta = escenario.ultimaVenta();
        // The row's product type is RI, and the value is stored with two decimals.
        assertEquals("RI|Digicel Haiti|50937001122|200.00", venta[BackendStub.S_TIPO_PRODUCTO] + "|"
                + venta[BackendStub.S_OPERADOR] + "|" + venta[BackendStub.S_NUMERO] + "|" + venta[BackendStub.S_VALOR]);
        // 5000.00 minus 200 leaves 4800.00.
        assertEquals("Saldo: 4800.00", Escenario.saldo(recargas));
    }

    @Test
    public void anEnergyTopUpLooksUpTheContractAndPrintsTheEnergyLines() {
        // with no international country configured, the energy type is still there to choose
        escenario.servidor.tabla("pais").removeIf(pais -> pais[1].equals("RI"));
        RecargasActivity recargas = abrir("ana", "1234");
        // The type spinner stays enabled even so.
        assertTrue(recargas.spTipoRecarga.isEnabled());
        Escenario.elegir(recargas.spTipoRecarga, 1);
        assertEquals("Edesur Prepago", Escenario.elegido(recargas.spOperadores));
        recargas.edtNumero.setText("7001234");
        monto(recargas, "500").performClick();

        // For energy, the confirmation shows the contract holder and address looked up from the
        // server, before the value.
        assertEquals("Confirmar venta: Número de contrato: 7001234\nNombre: Juan Rodriguez\n"
                + "Dirección: C/ Las Flores 12, Santo Domingo\nValor: 500.00", Escenario.confirmarVenta(recargas.btnRecargar));
        String[] venta = escenario.ultimaVenta();
        List<String> ticket = Escenario.lineas(imprimir());
        // The energy block is found by its heading, since the lines above it are the shared
        // header; 17 lines are compared from there.
        int desde = ticket.indexOf("RECARGA ENERGIA");
        // kWh recargados is the amount over the tariff, 500.00 / 12.50 = 40.0; Lote is the sale
        // date with its dashes removed.
        assertEquals(Arrays.asList("RECARGA ENERGIA", "Edesur Prepago", RAYA, "Cliente: Juan Rodriguez",
                "Hora: " + venta[BackendStub.S_HORA], "Autorización: 1001", "Contrato: 7001234", "Medidor: MED-55821",
                "Tarifa: 12.50", "Total del mes: 500.00", "Monto total: 500.00", "kWh recargados: 40.0",
                "Lote: " + venta[BackendStub.S_FECHA].replace("-", ""), "Token: 1001", "Precio: RD$ 12.50/kWh",
                "Asistencia: 809-555-0101", RAYA), ticket.subList(desde, desde + 17));
    }

    @Test
    public void aSportsTopUpIsSoldByDocumentWithATypedAmount() {
        RecargasActivity recargas = abrir("ana", "1234");
        Escenario.elegir(recargas.spTipoRecarga, 3);
        // Sports top-ups swap the number row for a document row, and GONE takes the number row out
        // of the layout.
        assertEquals(View.GONE, recargas.lyContainerNumero.getVisibility());
        assertEquals(View.VISIBLE, recargas.lyContainerDocumento.getVisibility());
        recargas.edtDocumento.setText("00112345678");
        // There is no preset button, so the amount is typed; the confirmation shows it with a
        // thousands separator, 1,500.00.
        recargas.edtSaldo.setText("1500");

        assertEquals("Confirmar venta: Documento: 00112345678\nValor: 1,500.00", Escenario.confirmarVenta(recargas.btnRecargar));
        String[] venta = escenario.ultimaVenta();
        // Here the document column, not the number column, holds what was entered.
        assertEquals("RD|Banca Deportiva|00112345678|1500.00", venta[BackendStub.S_TIPO_PRODUCTO] + "|"
                + venta[BackendStub.S_OPERADOR] + "|" + venta[BackendStub.S_DOCUMENTO] + "|" + venta[BackendStub.S_VALOR]);
        // 5000.00 minus 1500 leaves 3500.00.
        assertEquals("Saldo: 3500.00", Escenario.saldo(recargas));
    }

    @Test
    public void theClearButtonEmptiesTheFormAndGoesBackToNationalTopUps() {
        RecargasActivity recargas = abrir("ana", "1234");
        Escenario.elegir(recargas.spTipoRecarga, 3);
        recargas.edtDocumento.setText("00112345678");
        recargas.edtSaldo.setText("1500");

        recargas.btnLimpiar.performClick();
        Escenario.reposar();
        // Clearing returns the type to national top-ups, and the number row becomes visible again.
        assertEquals(getString(R.string.st_recargas), Escenario.elegido(recargas.spTipoRecarga));
        assertEquals(View.VISIBLE, recargas.lyContainerNumero.getVisibility());
        assertEquals("", recargas.edtDocumento.getText().toString());
        assertEquals("", recargas.edtSaldo.getText().toString());
    }

    @Test
    public void emptyFieldsAShortContractAndAnUnknownContractStopTheSale() throws Exception {
        RecargasActivity recargas = abrir("ana", "1234");
        recargas.btnRecargar.performClick();
        // With nothing filled in, the toast names the number and then the value, each after a dash
        // on its own line.
        assertEquals(getString(R.string.complete_fields) + "\n- " + getString(R.string.name_numero) + "\n- "
                + getString(R.string.name_valor), ShadowToast.getTextOfLatestToast());
        // String.valueOf guards against a null notice; the check is that no sale confirmation was
        // shown.
        assertFalse(String.valueOf(Escenario.ultimoAviso()).startsWith(getString(R.string.confirmar_recarga)));

        // Position 2 is energy while international countries exist, and its contract must have 7
        // digits, so 700123, with 6, is refused locally.
        Escenario.elegir(recargas.spTipoRecarga, 2);
        recargas.edtNumero.setText("700123");
        monto(recargas, "500").performClick();
        recargas.btnRecargar.performClick();
        assertEquals(getString(R.string.complete_fields) + "\n- " + getString(R.string.numero_menor_7_digitos),
                ShadowToast.getTextOfLatestToast());

        // Seven digits pass the local check, so the server is asked, and it answers with error
        // 160.
        recargas.edtNumero.setText("7009999");
        recargas.btnRecargar.performClick();
        Escenario.esperarRespuesta();
        assertEquals("160: Contrato no encontrado: 7009999", Escenario.ultimoAviso());
        // no sale recorded: only the rows of the data file
        assertEquals(new BackendStub(BackendStub.datosPorDefecto()).tabla("venta").size(), escenario.servidor.tabla("venta").size());
    }

    @Test
    public void aBalanceThatFallsShortIsRefusedAndNothingIsDebited() throws Exception {
        // This seller has only 300.00.
        RecargasActivity recargas = abrir("luis", "4321");
        assertEquals("Saldo: $300.00", Escenario.saldo(recargas));
        recargas.edtNumero.setText("8095551234");
        monto(recargas, "500").performClick();

        // Asking for 500 against 300 brings the server's 152 error in place of the confirmation.
        assertEquals("152: Saldo insuficiente", Escenario.confirmarVenta(recargas.btnRecargar));
        // This seller's balance is checked in V_CUPO_AMPLIACION, which stays at 300.00.
        assertEquals("300.00", escenario.servidor.vendedor("F002")[BackendStub.V_CUPO_AMPLIACION]);
        // no sale recorded: only the rows of the data file
        assertEquals(new BackendStub(BackendStub.datosPorDefecto()).tabla("venta").size(), escenario.servidor.tabla("venta").size());
        // The screen keeps the original formatted balance, since no sale went through.
        assertEquals("Saldo: $300.00", Escenario.saldo(recargas));
    }

    // ---- helpers ----

    private RecargasActivity abrir(String usuario, String clave) {
        // Home option 1 leads to RecargasActivity.
        Escenario.tocar(escenario.iniciarSesion(usuario, clave), 1);
        RecargasActivity recargas = Escenario.siguiente(RecargasActivity.class);
        Escenario.reposar();
        return recargas;
    }

    private static Button monto(RecargasActivity recargas, String etiqueta) {
        // Scans the grid for a child whose text equals the label, casting every child to Button,
        // and fails the test when no label matches.
        for (int i = 0; i < recargas.gridLayout.getChildCount(); i++) {
            Button boton = (Button) recargas.gridLayout.getChildAt(i);
            if (etiqueta.equals(boton.getText().toString())) {
                return boton;
            }
        }
        throw new AssertionError("no amount button " + etiqueta);
    }

    /** Taps Aceptar on the success dialog and returns the printed ticket. */
    private static String imprimir() {
        return Escenario.imprimir(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private static String getString(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }
}
