/*
 * Holds one voidable sale parsed from a server reply, an int id plus time, number and value as
 * text, which the handler fills field by field and the activity reads to draw one table row.
 */
package com.bralevo.recargas.Anulacion;

public class AnulacionDTO {

    private int id;
    private String sbHoraVenta;
    private String sbNumeroVenta;
    /**
     * Kept as text; the activity formats it to two decimals only when drawing the row.
     */
    private String sbValor;


    public String getTiHoraVenta() {
        return sbHoraVenta;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setHoraVenta(String objHoraVenta) {
        this.sbHoraVenta = objHoraVenta;
    }

    public String getSbNumeroVenta() {
        return sbNumeroVenta;
    }

    public void setSbNumeroVenta(String sbNumeroVenta) {
        this.sbNumeroVenta = sbNumeroVenta;
    }

    public String getSbValor() {
        return sbValor;
    }

    public void setSbValor(String sbValor) {
        this.sbValor = sbValor;
    }
}
