/*
 * Pairs two strings, dtFechaVencimiento and nuValor, set through the constructor and changeable
 * later by setters. Neither is parsed or checked, so either may be null or in any format.
 */
package com.bralevo.recargas.facturas;

public class FacturaDTO {
    private String dtFechaVencimiento;
    private String nuValor;
    //constructor
    public FacturaDTO(String dtFechaVencimiento, String nuValor) {
        this.dtFechaVencimiento = dtFechaVencimiento;
        this.nuValor = nuValor;
    }
    //getters y metodos set
    public String getDtFechaVencimiento() {
        return dtFechaVencimiento;
    }

    public void setDtFechaVencimiento(String dtFechaVencimiento) {
        this.dtFechaVencimiento = dtFechaVencimiento;
    }

    public String getNuValor() {
        return nuValor;
    }

    public void setNuValor(String nuValor) {
        this.nuValor = nuValor;
    }
}
