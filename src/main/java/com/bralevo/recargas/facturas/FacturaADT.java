/*
 * Holds one record of eight string fields, each with a getter and a setter. There is no
 * constructor with arguments, so every field stays null until it is set. Nothing here checks,
 * parses or converts the values.
 */
package com.bralevo.recargas.facturas;

public class FacturaADT {
    private String sbEmpresa;
    /**
     * Date and time are kept as separate strings, and no format is enforced here.
     */
    private String sbFecha;
    private String sbHora;
    private String sbTelefono;
    /**
     * Stored as text, so any numeric formatting or arithmetic is left to the caller.
     */
    private String sbTotalPago;
    private String sbResolucion;
    private String sbId;
    private String sbReferencia;

    public String getSbId() {
        return sbId;
    }
    public void setSbId(String sbId) {
        this.sbId = sbId;
    }
    public String getSbEmpresa() {
        return sbEmpresa;
    }

    public void setSbEmpresa(String sbEmpresa) {
        this.sbEmpresa = sbEmpresa;
    }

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

    public String getSbTelefono() {
        return sbTelefono;
    }

    public void setSbTelefono(String sbTelefono) {
        this.sbTelefono = sbTelefono;
    }

    public String getSbTotalPago() {
        return sbTotalPago;
    }

    public void setSbTotalPago(String sbTotalPago) {
        this.sbTotalPago = sbTotalPago;
    }

    public String getSbResolucion() {
        return sbResolucion;
    }

    public void setSbResolucion(String sbResolucion) {
        this.sbResolucion = sbResolucion;
    }
    public String getSbReferencia() {
        return sbReferencia;
    }

    public void setSbReferencia(String sbReferencia) {
        this.sbReferencia = sbReferencia;
    }
}
