/*
 * Plain holder for a country entry: code, name, image and type strings, each with a getter and a
 * setter that store and return the value unchanged.
 */
package com.bralevo.recargas.recargas;

public class PaisesDTO
{
    private String sbCodigo;
    private String sbNombre;
    private String sbImagen;
    private String sbTipo;

    /**
     * Takes the fields in the order code, name, image, type.
     */
    public PaisesDTO(String sbCodigo, String sbNombre, String sbImagen, String sbTipo) {
        this.sbCodigo = sbCodigo;
        this.sbNombre = sbNombre;
        this.sbImagen = sbImagen;
        this.sbTipo = sbTipo;
    }

    /**
     * Leaves all four fields null until the setters fill them.
     */
    public PaisesDTO() {
    }

    public String getCodigo() {
        return sbCodigo;
    }

    public void setCodigo(String sbCodigo) {
        this.sbCodigo = sbCodigo;
    }

    public String getNombre() {
        return sbNombre;
    }

    public void setNombre(String sbNombre) {
        this.sbNombre = sbNombre;
    }

    public String getImagen() {
        return sbImagen;
    }

    public void setImagen(String sbImagen) {
        this.sbImagen = sbImagen;
    }

    public String getTipo() {
        return sbTipo;
    }

    public void setTipo(String sbTipo) {
        this.sbTipo = sbTipo;
    }
    
}
