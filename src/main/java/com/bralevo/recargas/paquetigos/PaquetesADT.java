/*
 * Holds nine string fields that describe one package transaction, with a getter and setter for
 * each. Every setter stores its argument as given, with no check, so null or empty values pass
 * through, and every getter returns the stored reference. Amounts and dates stay as strings here,
 * so no parsing or formatting happens in this class. Unlike the static holders elsewhere in the
 * package, each instance keeps its own values.
 */
package com.bralevo.recargas.paquetigos;

public class PaquetesADT
{
    private String sbId;
    private String sbFecha;
    private String sbDocumento;
    private String sbHora;
    private String sbEmpresa;
    private String sbTelefono;
    private String sbValorRecarga;
    private String sbTipoPaquete;
    private String sbReferencia;

    public String getSbId() {
        return sbId;
    }

    public void setSbId(String sbId) {
        this.sbId = sbId;
    }

    public String getSbFecha() {
        return sbFecha;
    }

    public void setSbFecha(String sbFecha) {
        this.sbFecha = sbFecha;
    }

    public String getSbDocumento() {
        return sbDocumento;
    }

    public void setSbDocumento(String sbDocumento) {
        this.sbDocumento = sbDocumento;
    }

    public String getSbHora() {
        return sbHora;
    }

    public void setSbHora(String sbHora) {
        this.sbHora = sbHora;
    }

    public String getSbEmpresa() {
        return sbEmpresa;
    }

    public void setSbEmpresa(String sbEmpresa) {
        this.sbEmpresa = sbEmpresa;
    }

    public String getSbTelefono() {
        return sbTelefono;
    }

    public void setSbTelefono(String sbTelefono) {
        this.sbTelefono = sbTelefono;
    }

    public String getSbValorRecarga() {
        return sbValorRecarga;
    }

    public void setSbValorRecarga(String sbValorRecarga) {
        this.sbValorRecarga = sbValorRecarga;
    }

    public String getSbTipoPaquete() {
        return sbTipoPaquete;
    }

    public void setSbTipoPaquete(String sbTipoPaquete) {
        this.sbTipoPaquete = sbTipoPaquete;
    }

    public String getSbReferencia() {
        return sbReferencia;
    }

    public void setSbReferencia(String sbReferencia) {
        this.sbReferencia = sbReferencia;
    }
}
