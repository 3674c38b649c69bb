/*
 * Holds one withdrawal history record as six string fields, and in static fields the result of a
 * whole query: the date range, the total and the vector of records. HistoricoRetirosActivity reads
 * the static fields and calls each record's getters to build its rows.
 */
package com.bralevo.recargas.HistoricoRetiros;

import java.util.Vector;

public class HistoricoRetirosADT {

    /**
     * Every instance field starts as an empty string, so a record with unset fields still yields
     * empty text rather than null.
     */
    private  String sbFecha = "";

    private  String sbHora = "";

    private  String sbProducto = "";

    private  String sbNumeroOrden = "";

    private  String sbDocumento = "";

    private  String sbValor = "";
    /**
     * Static, so one copy is shared by the whole process; whatever assigns them last is what the
     * history screen shows.
     */
    public static String sbFechaInicial = "";
    public static String sbFechaFinal = "";

    public static String sbTotalValor = "";

    /**
     * Null until something assigns it; the history screen then hits an exception while iterating
     * and closes.
     */
    public static Vector<HistoricoRetirosADT> vcConsultaRetiros;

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

    public String getSbProducto() {
        return sbProducto;
    }

    public void setSbProducto(String sbProducto) {
        this.sbProducto = sbProducto;
    }

    public String getSbNumeroOrden() {
        return sbNumeroOrden;
    }

    public void setSbNumeroOrden(String sbNumeroOrden) {
        this.sbNumeroOrden = sbNumeroOrden;
    }

    public String getSbDocumento() {
        return sbDocumento;
    }

    public void setSbDocumento(String sbDocumento) {
        this.sbDocumento = sbDocumento;
    }

    public String getSbValor() {
        return sbValor;
    }

    public void setSbValor(String sbValor) {
        this.sbValor = sbValor;
    }
}
