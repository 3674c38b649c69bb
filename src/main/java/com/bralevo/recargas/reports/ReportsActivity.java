package com.bralevo.recargas.reports;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.bralevo.recargas.R;
import com.bralevo.recargas.utilities.AlertDialogManager;

public class ReportsActivity extends Activity {

    private ReportsHandler objHandler; // Manejador de eventos

    private AlertDialogManager objAlert; // Notificaciones de aletas popup

    public TextView tvTitle,
            tvLabel1, tvLabel2, tvLabel3,
            tvLabelDato1, tvLabelDato2, tvLabelDato3;

    public Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        loadControls();
        controlMenu();
    }

    private void loadControls() {

        objAlert = new AlertDialogManager();
        objHandler = new ReportsHandler(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvLabel1 = (TextView) findViewById(R.id.tvLabel1);
        tvLabel2 = (TextView) findViewById(R.id.tvLabel2);
        tvLabel3 = (TextView) findViewById(R.id.tvLabel3);
        tvLabelDato1 = (TextView) findViewById(R.id.tvLabelDato1);
        tvLabelDato2 = (TextView) findViewById(R.id.tvLabelDato2);
        tvLabelDato3 = (TextView) findViewById(R.id.tvLabelDato3);

    }

    /**
     * The rows filled depend on nuControlMenu: VENTA_HOY fills one, VENTA_RECARGA two,
     * ULTIMA_RECARGA three. Any other value, ULTIMO_RETIRO included, changes nothing.
     */
    private void controlMenu() {

        String sbMensaje;

        if (ReportsADT.nuControlMenu == ReportsADT.VENTA_HOY) {
            sbMensaje = getString(R.string.title_sale_today);
            tvTitle.setText(sbMensaje);
            sbMensaje = getString(R.string.name_recargas);
            tvLabel1.setText(sbMensaje);
            // Amounts get a "$ " prefix, while last-recharge values are shown as stored.
            tvLabelDato1.setText("$ " + ReportsADT.sbTotalRecargas);

        } else if (ReportsADT.nuControlMenu == ReportsADT.VENTA_RECARGA) {
            sbMensaje = getString(R.string.title_sale_reca);
            tvTitle.setText(sbMensaje);
            sbMensaje = getString(R.string.name_cupo_disponible);
            tvLabel1.setText(sbMensaje);
            tvLabelDato1.setText("$ " + ReportsADT.sbTotalCupoDisponible);
            sbMensaje = getString(R.string.name_venta_hoy);
            tvLabel2.setText(sbMensaje);
            tvLabelDato2.setText("$ " + ReportsADT.sbTotalVentaHoy);
        } else if (ReportsADT.nuControlMenu == ReportsADT.ULTIMA_RECARGA) {
            sbMensaje = getString(R.string.title_last_reca);
            tvTitle.setText(sbMensaje);
            sbMensaje = getString(R.string.name_hora);
            tvLabel1.setText(sbMensaje);
            tvLabelDato1.setText(ReportsADT.sbHora);
            sbMensaje = getString(R.string.name_telefono);
            tvLabel2.setText(sbMensaje);
            tvLabelDato2.setText(ReportsADT.sbTelefono);
            sbMensaje = getString(R.string.name_valor);
            tvLabel3.setText(sbMensaje);
            tvLabelDato3.setText(ReportsADT.sbValor);

        }
        // The selection is reset after use, so reopening the screen without a new choice shows no
        // report.
        ReportsADT.nuControlMenu = -999999;
    }

    public void showMessageProgress(final String title, final String message) {
        objAlert.showMessageProgress(this, title, message);
    }

    public void showMessagePopup(final String title, final String message) {
        objAlert.showAlertDialog(this, title, message);
    }

    public void miss() {
        objAlert.miss();
    }

}
