package com.bralevo.recargas.utilities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralevo.recargas.CabeceraTicket.CabeceraTicketADT;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Formatos de montos y horas, armado de tickets, la barra de acción con el saldo y la carga de
 * imágenes por nombre o en base64.
 */
public class GeneralMetodos {

    private static final DecimalFormatSymbols SIMBOLOS = DecimalFormatSymbols.getInstance(Locale.US);

    public static String formatoMoneda(double dbValor) {
        return new DecimalFormat("$#,##0.00", SIMBOLOS).format(dbValor);
    }

    /** Dos decimales con separador de miles; acepta texto ya formateado con comas. */
    public static String formatearDoubleConDosDecimales(String sbValor) {
        try {
            return new DecimalFormat("#,##0.00", SIMBOLOS).format(Double.parseDouble(sbValor.replace(",", "").trim()));
        } catch (Exception e) {
            return sbValor;
        }
    }

    /** El saldo de facturas es null hasta el primer pago. */
    public static String formatearCupoFactura(String sbCupo) {
        return formatearDoubleConDosDecimales(sbCupo == null ? "0" : sbCupo);
    }

    /** "hh:mm[:ss] AM/PM" a "HH:mm:ss"; un texto que no es una hora de 12 horas se devuelve igual. */
    public static String convert12HourTo24Hour(String sbHora) {
        for (String sbPatron : new String[]{"hh:mm:ss a", "hh:mm a"}) {
            try {
                Date objHora = new SimpleDateFormat(sbPatron, Locale.US).parse(sbHora.trim().toUpperCase(Locale.US));
                return new SimpleDateFormat("HH:mm:ss", Locale.US).format(objHora);
            } catch (Exception e) {
                // prueba el siguiente patrón
            }
        }
        return sbHora;
    }

    /** La etiqueta a la izquierda y el valor a la derecha, rellenando con espacios hasta nuAncho. */
    public static String agregarEspacios(String sbEtiqueta, String sbValor, int nuAncho) {
        StringBuilder sbLinea = new StringBuilder(sbEtiqueta);
        do {
            sbLinea.append(' ');
        } while (sbLinea.length() + sbValor.length() < nuAncho);
        return sbLinea.append(sbValor).toString();
    }

    /** Rodea el cuerpo del ticket con los encabezados, el mensaje y el pie de la cabecera. */
    public static ArrayList<String> formatoTicket(CabeceraTicketADT objCabecera, ArrayList<String> lstCuerpo) {
        ArrayList<String> lstTicket = new ArrayList<>();
        agregarSiHay(lstTicket, objCabecera.getSbEncabezadoUno());
        agregarSiHay(lstTicket, objCabecera.getSbEncabezadoDos());
        agregarSiHay(lstTicket, objCabecera.getSbEncabezadoTres());
        lstTicket.add("");
        lstTicket.addAll(lstCuerpo);
        lstTicket.add("");
        agregarSiHay(lstTicket, objCabecera.getSbMensaje());
        agregarSiHay(lstTicket, objCabecera.getSbPieDePagina());
        return lstTicket;
    }

    private static void agregarSiHay(ArrayList<String> lstTicket, String sbLinea) {
        if (sbLinea != null && !sbLinea.isEmpty()) {
            lstTicket.add(sbLinea);
        }
    }

    /** Vista de la barra de acción: el icono y el saldo; "-1" o null la dejan sin saldo. */
    public static View CustomActionBar(Activity objActivity, int nuIcono, String sbSaldo) {
        LinearLayout objBarra = new LinearLayout(objActivity);
        objBarra.setGravity(Gravity.CENTER_VERTICAL);
        ImageView imgIcono = new ImageView(objActivity);
        imgIcono.setImageResource(nuIcono);
        int nuLado = (int) (40 * objActivity.getResources().getDisplayMetrics().density);
        objBarra.addView(imgIcono, new LinearLayout.LayoutParams(nuLado, nuLado));
        TextView tvSaldo = new TextView(objActivity);
        tvSaldo.setPadding(nuLado / 4, 0, 0, 0);
        tvSaldo.setTextSize(18);
        tvSaldo.setTextColor(Color.WHITE);
        if (sbSaldo != null && !sbSaldo.equals("-1")) {
            tvSaldo.setText("Saldo: " + sbSaldo);
        }
        objBarra.addView(tvSaldo);
        return objBarra;
    }

    /** La ruta es una imagen en base64 con prefijo separado por coma. */
    public static void setBase64InImageView(ImageView imgVista, String sbRuta) {
        byte[] vcBytes = Base64.decode(sbRuta.split(",")[1], Base64.DEFAULT);
        Bitmap objImagen = BitmapFactory.decodeByteArray(vcBytes, 0, vcBytes.length);
        imgVista.setImageBitmap(objImagen);
    }

    /** La ruta tiene la forma "drawable/nombre" y se resuelve en el paquete de la aplicación. */
    public static void setDrawableInImageView(Activity objActivity, ImageView imgVista, String sbRuta) {
        int nuId = objActivity.getResources().getIdentifier(sbRuta, null, objActivity.getPackageName());
        imgVista.setImageResource(nuId);
    }
}
