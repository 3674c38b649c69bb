/*
 * Shows one of three small reports chosen by ReportsADT.nuControlMenu, filling a title and up to
 * three label and value rows from the static strings in ReportsADT. onCreate binds the views
 * first, then controlMenu fills them and resets the selector.
 */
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

    /**
     * Rows that the chosen report does not use keep whatever text the layout gives them.
     */
    public TextView tvTitle,
            tvLabel1, tvLabel2, tvLabel3,
            tvLabelDato1, tvLabelDato2, tvLabelDato3;

    public Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        loadControls();
        // Must follow loadControls, which assigns the TextViews that controlMenu writes to.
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
     * VENTA_HOY fills one row, VENTA_RECARGA two, both with "$ " before the amounts;
     * ULTIMA_RECARGA fills three with no prefix. Any other value only resets the selector.
     */
    private void controlMenu() {

        if (ReportsADT.nuControlMenu == ReportsADT.VENTA_HOY) {
            tvTitle.setText(getString(R.string.title_sale_today));
            tvLabel1.setText(getString(R.string.name_recargas));
            tvLabelDato1.setText("$ " + ReportsADT.sbTotalRecargas);

        } else if (ReportsADT.nuControlMenu == ReportsADT.VENTA_RECARGA) {
            tvTitle.setText(getString(R.string.title_sale_reca));
            tvLabel1.setText(getString(R.string.name_cupo_disponible));
            tvLabelDato1.setText("$ " + ReportsADT.sbTotalCupoDisponible);
            tvLabel2.setText(getString(R.string.name_venta_hoy));
            tvLabelDato2.setText("$ " + ReportsADT.sbTotalVentaHoy);
        } else if (ReportsADT.nuControlMenu == ReportsADT.ULTIMA_RECARGA) {
            tvTitle.setText(getString(R.string.title_last_reca));
            tvLabel1.setText(getString(R.string.name_hora));
            tvLabelDato1.setText(ReportsADT.sbHora);
            tvLabel2.setText(getString(R.string.name_telefono));
            tvLabelDato2.setText(ReportsADT.sbTelefono);
            tvLabel3.setText(getString(R.string.name_valor));
            tvLabelDato3.setText(ReportsADT.sbValor);

        }
        // Reset after every display, so reopening the screen without setting the selector again
        // shows no report data.
        ReportsADT.nuControlMenu = -999999;
    }

    /**
     * Delegates to the AlertDialogManager made in loadControls, so it works only after onCreate.
     */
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
