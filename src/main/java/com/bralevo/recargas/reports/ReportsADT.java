/*
 * Static fields shared between screens: report totals and last top-up details as strings, plus
 * nuControlMenu, which tells ReportsActivity which report to show. Values 1 to 3 match its
 * branches, and -999999 is the idle value it restores after reading.
 */
package com.bralevo.recargas.reports;

public class ReportsADT {

    public static String sbTipoVendedor;
    public static String sbTipoCupo;
    public static String sbTipoCupoAmpliacion;
    public static String sbCupoAmpliacion;
    public static String sbCupoVenta;
    public static String sbVentasCA;
    public static String sbVentasCV;

    public static final int VENTA_HOY = 1;
    public static final int VENTA_RECARGA = 2;
    public static final int ULTIMA_RECARGA = 3;
    public static final int ULTIMO_RETIRO = 4;
    public static int nuControlMenu = -999999;

    /**
     * Empty strings rather than null, so "$ " plus an unfilled total shows just "$ ".
     */
    public static String sbTotalRecargas = "";
    public static String sbTotalPinValidda = "";
    public static String sbTotalRifas = "";
    public static String sbTotalDeudaActual = "";
    public static String sbTotalCupoDisponible = "";
    public static String sbTotalVentaHoy = "";

    // Ultima recarga
    public static String sbHora = "";
    public static String sbOperador = "";
    public static String sbTelefono = "";
    public static String sbValor = "";

}
