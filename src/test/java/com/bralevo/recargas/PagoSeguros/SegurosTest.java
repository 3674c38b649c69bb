/*
 * Robolectric tests of the insurance screen. Each test turns on real spinner selection, builds a
 * new Escenario and empties the printer buffer; the property is cleared afterwards. The two sale
 * tests walk the viewFlipper from page 0 to page 3 filling vehicle, location or colour, client and
 * plan. They get a price, sell through vender, then answer No to the receipt's reprint question,
 * which prints the marbete, and No again, which resets the form. Other tests cover a quote dropped
 * when the server is down or refuses a term, the form's checks, the term list after a motorcycle
 * sale, and an adapter row reused for an entry that has an image. elegir picks autocomplete
 * entries by tapping their popup row, and asentar lets posted work run.
 */
package com.bralevo.recargas.PagoSeguros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bralevo.recargas.Escenario;
import com.bralevo.recargas.R;
import com.bralevo.recargas.home.HomeActivity;
import com.bralevo.recargas.login.LoginADT;
import com.bralevo.recargas.session.SessionManager;
import com.bralevo.recargas.suppliers.ListSuppliers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Calendar;

import stubs.BackendStub;
import stubs.Dispositivo;
import stubs.ImpresoraBluetooth;

/** Seguros: quote, sell and print a vehicle insurance policy, and the checks of the form. */
@RunWith(RobolectricTestRunner.class)
public class SegurosTest {

    private Escenario escenario;

    @Before
    public void iniciar() throws Exception {
        // spinners select and call their listener as Android does: the shadow's own setSelection
        // calls the listener even for the item already selected
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The scenario is built only after the property is set.
        escenario = new Escenario();
        // Drops output left in the printer buffer, so the first ticket taken holds only this
        // test's receipt.
        ImpresoraBluetooth.tomarImpreso();
    }

    @After
    public void cerrar() throws Exception {
        // Cleared so later test classes run with the shadow's default selection.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        escenario.close();
    }

    @Test
    public void operator1200SellsTheChosenProductAndPrintsReceiptAndMarbete() {
        SegurosActivity s = abrirSeguros();
        // The operator already picked on opening is "Seguros Ejemplo", and Confirmar starts
        // disabled for it.
        assertEquals("Seguros Ejemplo", s.actvOperador.getText().toString());
        assertFalse(s.btnConfirmar.isEnabled());

        // Typed in lower case; the marbete later shows "A123456", so the plate is upper-cased on
        // its way to print.
        s.edtPlaca.setText("a123456");
        s.edtChasis.setText("JTDBR32E720012345");
        elegir(s.actvAnio, "2018");
        elegir(s.actvMarca, "TOYOTA");
        elegir(s.actvModelo, "COROLLA");
        s.btnSiguiente.performClick();
        // Siguiente moves one page: from page 0 to page 1.
        assertEquals(1, s.viewFlipper.getDisplayedChild());
        elegir(s.actvProvincia, "SANTIAGO");
        s.btnSiguiente.performClick();
        s.edtDocumento.setText("00112345678");
        s.edtNombre.setText("Juan");
        s.edtApellidos.setText("Perez");
        s.edtTelefono.setText("8095550101");
        // Previo goes back one page, from 2 to 1, and the two Siguiente taps below reach page 3.
        s.btnPrevio.performClick();
        assertEquals(1, s.viewFlipper.getDisplayedChild());
        s.btnSiguiente.performClick();
        s.btnSiguiente.performClick();
        assertEquals(3, s.viewFlipper.getDisplayedChild());
        elegir(s.actvProducto, "PLAN PLUS");
        // This operator's product shows its price unformatted, while the other operator's quote
        // shows "3,300.00" with a comma.
        assertEquals("4200.00", s.txtValorSeguro.getText().toString());

        vender(s);
        // vender returns after the reprint question appears, so the buffer now holds the whole
        // receipt.
        String recibo = ImpresoraBluetooth.tomarImpreso();
        assertTrue(recibo, recibo.contains("Referencia: 1001"));
        assertTrue(recibo, recibo.contains("Seguros Ejemplo"));
        assertTrue(recibo, recibo.contains("PLAN PLUS"));
        assertTrue(recibo, recibo.contains("Monto pagado:            4200.00"));
        assertTrue(recibo, recibo.contains("Conduzca con prudencia"));

        // No to reprinting the receipt goes on to print the marbete.
        responder(DialogInterface.BUTTON_NEGATIVE);
        String marbete = ImpresoraBluetooth.tomarImpreso();
        assertTrue(marbete, marbete.contains(" 1001"));
        // The start of cover is the day that BackendStub.hoy() gives.
        assertTrue(marbete, marbete.contains("Inicio de vigencia " + BackendStub.hoy()));
        assertTrue(marbete, marbete.contains("JUAN PEREZ"));
        assertTrue(marbete, marbete.contains("A123456"));
        // The reference 1001 also appears after "consulta/" on the marbete.
        assertTrue(marbete, marbete.contains("consulta/1001"));

        // The second No resets the form: fields emptied and back on page 0.
        responder(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", s.edtPlaca.getText().toString());
        assertEquals("", s.actvProducto.getText().toString());
        assertEquals(0, s.viewFlipper.getDisplayedChild());
        // The sale limit that the sale's answer left in the login data.
        assertEquals("800.00", LoginADT.sbCupoVenta);
        // The last sale the server recorded, read by the column indexes that BackendStub defines.
        String[] venta = escenario.ultimaVenta();
        assertEquals("Seguros", venta[BackendStub.S_CATEGORIA]);
        assertEquals("4200.00", venta[BackendStub.S_VALOR]);
    }

    @Test
    public void operator1300QuotesThePlanThenSellsItAndPrintsTheMarbete() throws Exception {
        SegurosActivity s = abrirSeguros();
        // Picking the second operator loads its catalogues; the wait lets that request finish
        // before its defaults are checked.
        elegir(s.actvOperador, "Aseguradora Modelo");
        Escenario.esperarRespuesta();
        // For this operator the vehicle type comes preset to AUTOMOVIL and Confirmar is enabled.
        assertEquals("AUTOMOVIL", s.actvTipoVehiculo.getText().toString());
        assertTrue(s.btnConfirmar.isEnabled());

        // Derived from the current year minus two, so the year stays valid whenever the test runs.
        String anio = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 2);
        s.edtPlaca.setText("G456789");
        s.edtChasis.setText("KNDPB3AC5F7712345");
        elegir(s.actvAnio, anio);
        elegir(s.actvMarca, "KIA");
        elegir(s.actvModelo, "SPORTAGE");
        s.btnSiguiente.performClick();
        elegir(s.actvColores, "ROJO");
        s.spCilindraje.setSelection(1);
        // The cylinder spinner's listener runs from the looper, so it is let run before the page
        // changes.
        asentar();
        s.btnSiguiente.performClick();
        s.edtDocumento.setText("00198765432");
        s.edtNombre.setText("Maria Santos");
        s.edtTelefono.setText("8095550202");
        s.edtCorreo.setText("maria@correo.example");
        s.btnSiguiente.performClick();

        // The term spinner is enabled once the client page is passed.
        assertTrue(s.spPlazosDePlan.isEnabled());
        s.spPlazosDePlan.setSelection(4);
        // The price comes from a server quote, so the test polls until the field is filled.
        Dispositivo.esperar(() -> s.txtValorSeguro.getText().length() > 0, 20000);
        // Position 4 is quoted at 3,300.00, shown with a comma; the receipt later shows this term
        // as "12 Meses".
        assertEquals("3,300.00", s.txtValorSeguro.getText().toString());

        // a term quoted without the server, or refused by the insurer, drops the quote, so the
        // old price is not paid for it
        escenario.servidor.detener();
        // With the server stopped, quoting position 3 fails with the connection alert, and the
        // price and selection are both dropped.
        s.spPlazosDePlan.setSelection(3);
        Dispositivo.esperar(() -> "Error:: No Se Pudo Realizar la Conexion".equals(Escenario.ultimoAviso()), 20000);
        assertEquals("", s.txtValorSeguro.getText().toString());
        assertEquals(0, s.spPlazosDePlan.getSelectedItemPosition());
        // Restarts on the port saved in the app's config, so the app's server setting still
        // reaches it.
        escenario.servidor.iniciar(Integer.parseInt(new SessionManager(s).getDataConfig().getString(SessionManager.PUERTO)));
        // Gets a valid quote again, so the refusal below is seen replacing a price.
        s.spPlazosDePlan.setSelection(4);
        Dispositivo.esperar(() -> s.txtValorSeguro.getText().length() > 0, 20000);
        // Deletes the tariff rows whose first three columns are "601", "1" and "4", so quoting
        // position 1 gets the server's code 188.
        escenario.servidor.tabla("tarifaSeguro").removeIf(t -> t[0].equals("601") && t[1].equals("1") && t[2].equals("4"));
        s.spPlazosDePlan.setSelection(1);
        Dispositivo.esperar(() -> "188: Plan no disponible: 1 meses, cilindros 4".equals(Escenario.ultimoAviso()), 20000);
        assertEquals("", s.txtValorSeguro.getText().toString());
        assertEquals(0, s.spPlazosDePlan.getSelectedItemPosition());
        // Back to position 4, so the sale goes through at the 3,300.00 quote.
        s.spPlazosDePlan.setSelection(4);
        Dispositivo.esperar(() -> s.txtValorSeguro.getText().length() > 0, 20000);

        // the coverage that 109111 answered, in the automobile column
        s.btnCobertura.performClick();
        AlertDialog cobertura = (AlertDialog) ShadowDialog.getLatestDialog();
        // textos ends each text with "|", so "Fianza judicial: |RD$ 50,000" shows the label and
        // its value as adjacent TextViews.
        assertTrue(textos(cobertura.getWindow().getDecorView()).contains("Fianza judicial: |RD$ 50,000"));
        // Dismissed so that vender's dialogs are the latest ones it reads.
        cobertura.dismiss();

        vender(s);
        String recibo = ImpresoraBluetooth.tomarImpreso();
        assertTrue(recibo, recibo.contains("Aseguradora Modelo"));
        assertTrue(recibo, recibo.contains("12 Meses"));
        assertTrue(recibo, recibo.contains("Monto pagado:            3300.00"));

        responder(DialogInterface.BUTTON_NEGATIVE);
        String marbete = ImpresoraBluetooth.tomarImpreso();
        // The marbete's heading carries the insurer's name after asterisks, and the web address on
        // its own line.
        assertTrue(marbete, marbete.contains("****** Aseguradora Modelo"));
        assertTrue(marbete, marbete.contains("\nwww.aseguradora-modelo.example"));
        assertTrue(marbete, marbete.contains(" 1001"));
        assertTrue(marbete, marbete.contains("KIA"));
        assertTrue(marbete, marbete.contains("SPORTAGE"));
        assertTrue(marbete, marbete.contains("KNDPB3AC5F7712345"));

        responder(DialogInterface.BUTTON_NEGATIVE);
        // After the reset the colour and price are empty, while the vehicle type goes back to
        // AUTOMOVIL.
        assertEquals("", s.actvColores.getText().toString());
        assertEquals("", s.txtValorSeguro.getText().toString());
        assertEquals("AUTOMOVIL", s.actvTipoVehiculo.getText().toString());
        // The sale limit after this sale, as the sale's answer set it.
        assertEquals("1700.00", LoginADT.sbCupoVenta);
    }

    @Test
    public void confirmingChecksChassisAndEmailThenTheEmptyFieldsAndTheYear() {
        SegurosActivity s = abrirSeguros();
        elegir(s.actvOperador, "Aseguradora Modelo");
        Escenario.esperarRespuesta();

        // A 12-character chassis and an address without a dot fail the format checks.
        s.edtChasis.setText("ABC123456789");
        s.edtCorreo.setText("maria@correo");
        s.btnConfirmar.performClick();
        // The first toast names only the two format errors although other fields are empty, so the
        // format checks run before the empty-field check.
        assertEquals(s.getString(R.string.txt_verifique_campos) + " \n - " + s.getString(R.string.txt_validar_chasis)
                + "\n - " + s.getString(R.string.txt_validar_correo), ShadowToast.getTextOfLatestToast());

        // A 9-character chassis and a full address pass; 1965 is refused as a year.
        s.edtChasis.setText("ABC123456");
        s.edtCorreo.setText("maria@correo.example");
        s.actvAnio.setText("1965");
        s.btnConfirmar.performClick();
        // The missing fields come in the form's order, with the year's message in place of an
        // empty year.
        assertEquals(s.getString(R.string.txt_complete_campos) + " \n - " + String.join("\n - ",
                s.getString(R.string.txt_marca), s.getString(R.string.txt_modelo), s.getString(R.string.txt_anio_incorrecto),
                s.getString(R.string.txt_placa), s.getString(R.string.txt_documento), s.getString(R.string.txt_nombre),
                s.getString(R.string.txt_telefono), s.getString(R.string.txt_color),
                s.getString(R.string.txt_seleccione_plazo_del_plan)), ShadowToast.getTextOfLatestToast());
        // No confirmation dialog opened, so no sale was started.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void aMotorcycleSoldUnder1300LeavesEveryTermForTheNextVehicle() {
        SegurosActivity s = abrirSeguros();
        elegir(s.actvOperador, "Aseguradora Modelo");
        Escenario.esperarRespuesta();
        // Clears the preset type and lets the posted filtering run, so the list that elegir
        // searches is the list for an empty field.
        s.actvTipoVehiculo.setText("");
        asentar();
        elegir(s.actvTipoVehiculo, "MOTOCICLETA");
        s.edtPlaca.setText("K123456");
        s.edtChasis.setText("ME1RG0740K0012345");
        elegir(s.actvAnio, String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 2));
        elegir(s.actvMarca, "YAMAHA");
        elegir(s.actvModelo, "YBR 125");
        s.btnSiguiente.performClick();
        elegir(s.actvColores, "NEGRO");
        s.btnSiguiente.performClick();
        s.edtDocumento.setText("00198765432");
        s.edtNombre.setText("Pedro Diaz");
        s.edtTelefono.setText("8095550303");
        s.edtCorreo.setText("pedro@correo.example");
        s.btnSiguiente.performClick();
        // A motorcycle's term spinner offers 2 entries.
        assertEquals(2, s.spPlazosDePlan.getAdapter().getCount());
        s.spPlazosDePlan.setSelection(1);
        Dispositivo.esperar(() -> s.txtValorSeguro.getText().length() > 0, 20000);
        // Position 1 for this motorcycle is quoted at 1,500.00.
        assertEquals("1,500.00", s.txtValorSeguro.getText().toString());

        vender(s);
        // Two No answers: the first declines the receipt's reprint and prints the marbete, the
        // second declines the marbete's reprint and resets the form.
        responder(DialogInterface.BUTTON_NEGATIVE);
        responder(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("AUTOMOVIL", s.actvTipoVehiculo.getText().toString());
        // After the reset the vehicle type is AUTOMOVIL again and the term spinner has 5 entries.
        assertEquals(5, s.spPlazosDePlan.getAdapter().getCount());
    }

    @Test
    public void aRowReusedFromOneWithoutAnImageShowsTheNextOnesImage() {
        Activity actividad = Robolectric.setupActivity(Activity.class);
        // The first entry's image name is "-1" and the second's is a drawable path, so the first
        // row hides its image and the second must show one.
        CustonCompleteTextAdapterSeguros adaptador = new CustonCompleteTextAdapterSeguros(actividad, android.R.layout.simple_dropdown_item_1line,
                Arrays.asList(new ListSuppliers("-1", "1", "SIN IMAGEN", ""), new ListSuppliers("drawable/play27", "2", "CON IMAGEN", "")));
        // imagenEnFilaReusada checks that the first row's image is GONE, then passes that view
        // back for row 2; VISIBLE here means the adapter resets visibility on reuse.
        assertEquals(View.VISIBLE, Escenario.imagenEnFilaReusada(adaptador).getVisibility());
    }

    /** From the home grid's Seguros tile to the insurance screen with its catalogues loaded. */
    private SegurosActivity abrirSeguros() {
        HomeActivity home = escenario.iniciarSesion("ana", "1234");
        GridView grid = home.gvHome;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The tile with id 15 leads to SegurosActivity.
            if (grid.getAdapter().getItemId(i) == 15) {
                shadowOf(grid).performItemClick(i);
            }
        }
        SegurosActivity seguros = Escenario.siguiente(SegurosActivity.class);
        // Waits until the catalogue requests that the screen starts on opening have finished.
        Escenario.esperarRespuesta();
        return seguros;
    }

    /** Taps the field, which opens its list, and taps the row with that text. */
    private static void elegir(AutoCompleteTextView campo, String texto) {
        // The click opens the field's drop-down.
        campo.performClick();
        // AutoCompleteTextView keeps its drop-down in the private mPopup field, which is read by
        // reflection to reach its ListView.
        ListPopupWindow lista = ReflectionHelpers.getField(campo, "mPopup");
        ListAdapter adaptador = campo.getAdapter();
        for (int i = 0; i < adaptador.getCount(); i++) {
            // Rows are matched on the header of each ListSuppliers item, so the adapter must hold
            // ListSuppliers.
            if (texto.equals(((ListSuppliers) adaptador.getItem(i)).getHeader())) {
                ListView filas = lista.getListView();
                // A row view is built for the click, so the field gets the item click as it would
                // from a user's tap.
                filas.performItemClick(adaptador.getView(i, null, filas), i, adaptador.getItemId(i));
                asentar();
                return;
            }
        }
        // Fails the test when no row has that text, rather than going on with the field unset.
        throw new AssertionError("no entry " + texto + " in the list");
    }

    /** Lets the main looper run what the last tap posted (list filters, spinner selections). */
    private static void asentar() {
        // A condition true at once with a zero timeout only runs the looper's pending work.
        Dispositivo.esperar(() -> true, 0);
    }

    /** Confirms, accepts the sale's message and waits for the receipt to print. */
    private static void vender(SegurosActivity s) {
        s.btnConfirmar.performClick();
        // Aceptar on the confirmation sends the sale and waits for its answer.
        responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals(s.getString(R.string.msj_venta_exitosa), mensaje());
        // Aceptar on the success message starts printing the receipt; its reprint question means
        // the print has ended.
        responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals(s.getString(R.string.reload_printer), mensaje());
    }

    /** Taps a button of the dialog on screen and waits for what it starts. */
    private static void responder(int boton) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(boton).performClick();
        // Waits until the progress dialog that the tap may open has closed.
        Escenario.esperarRespuesta();
    }

    private static String mensaje() {
        // The dialog's standard message view holds the text of both the success message and the
        // reprint question.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The texts of a view tree, joined by "|". */
    private static String textos(View vista) {
        // A TextView, Buttons included, ends the descent and adds its text followed by "|".
        if (vista instanceof TextView) {
            return ((TextView) vista).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        // Views that are neither TextViews nor groups add nothing.
        if (vista instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) vista;
            for (int i = 0; i < grupo.getChildCount(); i++) {
                sb.append(textos(grupo.getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
