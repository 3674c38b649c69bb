package com.bralevo.recargas.utilities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Diálogos de cada actividad: el de progreso, que guarda para poder cerrarlo con miss(), y el de
 * aviso con un botón Aceptar.
 */
public class AlertDialogManager {

    private ProgressDialog objProgress;

    public void showMessageProgress(Context context, String sbTitulo, String sbMensaje) {
        miss();
        objProgress = ProgressDialog.show(context, sbTitulo, sbMensaje, true, false);
    }

    public void showAlertDialog(Context context, String sbTitulo, String sbMensaje) {
        new AlertDialog.Builder(context)
                .setTitle(sbTitulo)
                .setMessage(sbMensaje)
                .setPositiveButton("Aceptar", null)
                .show();
    }

    public void miss() {
        if (objProgress != null && objProgress.isShowing()) {
            objProgress.dismiss();
        }
        objProgress = null;
    }
}
