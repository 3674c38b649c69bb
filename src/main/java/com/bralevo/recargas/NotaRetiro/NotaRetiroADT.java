/*
 * Carries the input and state of a withdrawal note query in static fields shared across the
 * process, next to instance fields for a single sale with date, hour, value and code. The
 * operator, product type and operator name start as "-1" and the value starts as "0"; the
 * remaining static strings start as null.
 */
package com.bralevo.recargas.NotaRetiro;

public class NotaRetiroADT {

    public static String nuCodOperador  = "-1";
    public static String sbTipoProducto = "-1";
    public static String sbCodigoUsuario;
    public static String sbDocumento;
    public static String sbNumeroOrden;
    public static String sbClaveOrden;

    public static String sbValor = "0";

    public static String sbNombreOperador = "-1";

    /**
     * A boxed Boolean, null until assigned, so unboxing it before then throws.
     */
    public static Boolean blConsulta;

    /**
     * Unlike the static fields above, these belong to each instance and default to empty strings.
     */
    private String sbFecha = "";
    private String sbHora = "";
    private String sbValorVenta = "";
    private String sbCodVenta = "";

    public String getSbFecha() {
        return sbFecha;
    }

    public void setSbFecha(String sbFecha) {
        this.sbFecha = sbFecha;
    }

    public String getSbHora() {
        return sbHora;
    }

    public void setSbHora(String sbHora) {
        this.sbHora = sbHora;
    }

    public String getSbValorVenta() {
        return sbValorVenta;
    }

    public void setSbValorVenta(String sbValorVenta) {
        this.sbValorVenta = sbValorVenta;
    }

    public String getSbCodVenta() {
        return sbCodVenta;
    }

    public void setSbCodVenta(String sbCodVenta) {
        this.sbCodVenta = sbCodVenta;
    }
}
