package com.bralevo.recargas.utilities;

import java.util.HashMap;
import java.util.Map;

/**
 * Separadores del protocolo con el servidor, estado compartido de la vista y del GPS, y las tablas
 * que traducen las etiquetas que ve el usuario a los códigos que se envían.
 */
public class Constante {

    // Separadores del protocolo: | y & no se admiten en el texto que escribe el usuario.
    public static final String SEPARADOR_CAMPO = "|";
    public static final String SEPARADOR_REGISTRO = "&";
    public static final String SEPARADOR_LINEA = "^";
    public static final String SEPARADOR_NUMERAL = "#";
    public static final String SEPARADOR_VIRGULILLA = "~";
    public static final String SEPARADOR_SERIE_MANUAL = "_";

    // Opción del menú principal que abrió la vista actual.
    public static int CONTROL_VISTA = 0;

    // Los mantiene GpsTracker mientras el servicio está activo.
    public static boolean SERVICE_GPS_TRACKER_IS_RUNNING = false;
    public static String LATITUD = "0";
    public static String LONGITUD = "0";

    // Tipo de cupo del historial del vendedor (etiquetas del spinner sbTipoCupo).
    public static final Map<String, String> NAME_TYPE_BALANCE = new HashMap<>();
    // Título del ticket según el tipo de producto.
    public static final Map<String, String> NAME_TYPE_RECARGAS = new HashMap<>();
    // Seguros: textos de los spinners (res/values/strings.xml) y su código.
    public static final Map<String, String> NAME_TYPE_MESES = new HashMap<>();
    public static final Map<String, String> NAME_TYPE_CILINDROS = new HashMap<>();
    public static final Map<String, String> NAME_TYPE_IDENTYFICATION = new HashMap<>();

    static {
        NAME_TYPE_BALANCE.put("Todas", "T");
        NAME_TYPE_BALANCE.put("Ampliación", "CA");
        NAME_TYPE_BALANCE.put("Venta", "CV");

        NAME_TYPE_RECARGAS.put("R", "RECARGA NACIONAL");
        NAME_TYPE_RECARGAS.put("RI", "RECARGA INTERNACIONAL");
        NAME_TYPE_RECARGAS.put("RS", "RECARGA ENERGIA");
        NAME_TYPE_RECARGAS.put("RD", "RECARGA DEPORTIVA");
        NAME_TYPE_RECARGAS.put("OR", "NOTA DE RETIRO");

        NAME_TYPE_MESES.put("Seleccione", "0");
        NAME_TYPE_MESES.put("1 Mes", "1");
        NAME_TYPE_MESES.put("3 Meses", "3");
        NAME_TYPE_MESES.put("6 Meses", "6");
        NAME_TYPE_MESES.put("12 Meses", "12");

        NAME_TYPE_CILINDROS.put("6 Cilindros", "6");
        NAME_TYPE_CILINDROS.put("4 Cilindros", "4");
        NAME_TYPE_CILINDROS.put("250 CC", "2");

        NAME_TYPE_IDENTYFICATION.put("Cédula", "C");
        NAME_TYPE_IDENTYFICATION.put("Pasaporte", "P");
        NAME_TYPE_IDENTYFICATION.put("RNC", "R");
    }
}
