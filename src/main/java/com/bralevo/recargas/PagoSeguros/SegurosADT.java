/*
 * Carries data for the insurance-payment screens as public fields with matching getter and setter
 * pairs, plus static fields that hold lists and values shared across the whole process. Instance
 * fields describe a single item; the nine static Vectors hold collections of these same objects.
 * The static fields ending in "Pago" are single values shared by every instance and every caller,
 * so whatever one caller writes is what all others read until it is overwritten. Each accessor
 * only reads or assigns its own field, with no checks or conversion, and never touches a static
 * field.
 */
package com.bralevo.recargas.PagoSeguros;

import java.util.Vector;

public class SegurosADT {
    /**
     * Amounts, codes and dates in this group are kept as raw Strings; nothing in this class parses
     * or validates them, and an unset field reads as null.
     */
    public String sbIdentificacionPagoSeguros;
    public String sbSaldoNuevoPagoSeguros;
    public String sbTipoIdentificacionPagoSeguros;
    public String sbTelefonoPagoSeguros;
    public String sbNombresPagoSeguros;
    public String sbTipoCupoProductoPagoSeguros;
    public String sbPlacaPagoSeguros;
    public String sbChasisPagoSeguros;
    public String sbAnioVehiculoPagoSeguros;
    public String sbValorVehiculoCobertura;
    public String sbValorMotoCobertura;
    public String sbDescripcionCobertura;
    public String sbCobroFianzaJudicialProducto;
    public String sbCobroDanosMasPersonasProducto;
    public String sbCobroDanosUnaPersonaProducto;
    public String sbCobroDanosAjenosProducto;
    public String sbNombreProducto;
    public String sbValor;
    /**
     * Unlike the String fields, an unset int reads as 0, not null, so 0 cannot be told apart from
     * "never set".
     */
    public int nuCodigoProducto;
    public String sbCodigoPolizaPagoSeguros;
    public String sbIdProductoPagoSeguros;
    public String sbIdMarcaPagoSeguros;
    public String sbIdModeloPagoSeguros;
    public String sbIdProvinciaPagoSeguros;
    public String sbFechaInicioPagoSeguros;
    public String sbFechaVencimientoPagoSeguros;
    public String sbValorPagoSeguros;
    public String sbUrlQrPagoSeguros;
    /**
     * Defaults to 0 when never assigned, the same as nuCodigoProducto.
     */
    public int nuIdPagoSeguros;
    public String sbFechaPagoSeguros;
    public String sbHoraPagoSeguros;

    /**
     * Shared lists, one per catalog, each holding SegurosADT objects; they start as null, since
     * this class never creates them. Vector synchronizes each single call, but a check followed by
     * a read is still two separate steps.
     */
    public static Vector<SegurosADT> vcOperadores;
    public static Vector<SegurosADT> vcProvincias;
    public static Vector<SegurosADT> vcMarcas;
    public static Vector<SegurosADT> vcModelos;
    public static Vector<SegurosADT> vcAnios;
    public static Vector<SegurosADT> vcTipoVehiculo;
    public static Vector<SegurosADT> vcColores;
    public static Vector<SegurosADT> vcProductos;
    public static Vector<SegurosADT> vcCobertura;

    /**
     * Instance codes for one item, distinct from the static sbCodigoProvinciaPago and related
     * values.
     */
    public String sbCodigoProvincia;
    public String sbCodigoTipoVehiculo;

    /**
     * Static single values, null until some caller assigns them; one static value is shared by all
     * instances, so reading it through any object returns the same result.
     */
    public static String sbCodigoMarcaPago;
    public static String sbCodigoModeloPago;
    public static String sbCodigoProvinciaPago;
    public static String sbNombreOperadorPago;
    public static String sbNombreMarcaPago;
    public static String sbNombreModeloPago;
    public static String sbCodigoMarcaXModeloPago;
    public static String sbAnioPago;
    public static String sbCodigoColorPago;
    public static String sbNombreColorPago;
    public static String sbCodigoAnioPago;
    /**
     * Instance fields, so each color item keeps its own code and name, unlike the static
     * sbCodigoColorPago and sbNombreColorPago.
     */
    public String sbCodigoColor;
    public String sbNombreColor;
    public static String sbNombreTipoVehiculoPago;
    /**
     * Static ints that default to 0 until assigned.
     */
    public static int nuCodigoOperadorPago;
    public static int nuCodigoTipoVehiculoPago;
    public static int nuCodigoProductoPago;
    public static String sbNombreProductoPago;
    public static String sbNombreProvinciaPago;
    public static String sbValorExternoPago;
    public static String sbCilindrosPago;
    /**
     * Per-item value, separate from the static sbAnioPago and sbCodigoAnioPago; setSbAnio writes
     * only this field.
     */
    public String sbAnio;
    public int nuCodigoOperador;
    public String sbNombreOperador;
    public String sbFianzaPagoSeguros;

    /**
     * The accessors add nothing beyond a plain read or write, so setting a public field directly
     * behaves the same as calling its setter; null and empty strings are stored as given.
     */
    public String getSbDescripcionCobertura() {
        return sbDescripcionCobertura;
    }

    public void setSbDescripcionCobertura(String sbDescripcionCobertura) {
        this.sbDescripcionCobertura = sbDescripcionCobertura;
    }

    public String getSbValorMotoCobertura() {
        return sbValorMotoCobertura;
    }

    public void setSbValorMotoCobertura(String sbValorMotoCobertura) {
        this.sbValorMotoCobertura = sbValorMotoCobertura;
    }

    public String getSbValorVehiculoCobertura() {
        return sbValorVehiculoCobertura;
    }

    public void setSbValorVehiculoCobertura(String sbValorVehiculoCobertura) {
        this.sbValorVehiculoCobertura = sbValorVehiculoCobertura;
    }

    public String getSbCodigoColor() {
        return sbCodigoColor;
    }

    public void setSbCodigoColor(String sbCodigoColor) {
        this.sbCodigoColor = sbCodigoColor;
    }

    public String getSbNombreColor() {
        return sbNombreColor;
    }

    public void setSbNombreColor(String sbNombreColor) {
        this.sbNombreColor = sbNombreColor;
    }

    public String getSbCodigoTipoVehiculo() {
        return sbCodigoTipoVehiculo;
    }

    public void setSbCodigoTipoVehiculo(String sbCodigoTipoVehiculo) {
        this.sbCodigoTipoVehiculo = sbCodigoTipoVehiculo;
    }

    public String getSbNombreTipoVehiculo() {
        return sbNombreTipoVehiculo;
    }

    public void setSbNombreTipoVehiculo(String sbNombreTipoVehiculo) {
        this.sbNombreTipoVehiculo = sbNombreTipoVehiculo;
    }
    /**
     * Declared after its accessors; Java allows a field anywhere in the class body, so the getter
     * and setter above still compile against it.
     */
    public String sbNombreTipoVehiculo;

    /**
     * Returns 0 when the id was never set.
     */
    public int getNuIdPagoSeguros() {
        return nuIdPagoSeguros;
    }

    public void setNuIdPagoSeguros(int nuIdPagoSeguros) {
        this.nuIdPagoSeguros = nuIdPagoSeguros;
    }

    public String getSbFechaPagoSeguros() {
        return sbFechaPagoSeguros;
    }

    public void setSbFechaPagoSeguros(String sbFechaPagoSeguros) {
        this.sbFechaPagoSeguros = sbFechaPagoSeguros;
    }

    public String getSbHoraPagoSeguros() {
        return sbHoraPagoSeguros;
    }

    public void setSbHoraPagoSeguros(String sbHoraPagoSeguros) {
        this.sbHoraPagoSeguros = sbHoraPagoSeguros;
    }

    public String getSbSaldoNuevoPagoSeguros() {
        return sbSaldoNuevoPagoSeguros;
    }

    public void setSbSaldoNuevoPagoSeguros(String sbSaldoNuevoPagoSeguros) {
        this.sbSaldoNuevoPagoSeguros = sbSaldoNuevoPagoSeguros;
    }

    public String getSbTipoCupoProductoPagoSeguros() {
        return sbTipoCupoProductoPagoSeguros;
    }

    public void setSbTipoCupoProductoPagoSeguros(String sbTipoCupoProductoPagoSeguros) {
        this.sbTipoCupoProductoPagoSeguros = sbTipoCupoProductoPagoSeguros;
    }

    public String getSbNombresPagoSeguros() {
        return sbNombresPagoSeguros;
    }

    public void setSbNombresPagoSeguros(String sbNombresPagoSeguros) {
        this.sbNombresPagoSeguros = sbNombresPagoSeguros;
    }

    public String getSbTipoIdentificacionPagoSeguros() {
        return sbTipoIdentificacionPagoSeguros;
    }

    public void setSbTipoIdentificacionPagoSeguros(String sbTipoIdentificacionPagoSeguros) {
        this.sbTipoIdentificacionPagoSeguros = sbTipoIdentificacionPagoSeguros;
    }

    public String getSbIdentificacionPagoSeguros() {
        return sbIdentificacionPagoSeguros;
    }

    public void setSbIdentificacionPagoSeguros(String sbIdentificacionPagoSeguros) {
        this.sbIdentificacionPagoSeguros = sbIdentificacionPagoSeguros;
    }

    public String getSbTelefonoPagoSeguros() {
        return sbTelefonoPagoSeguros;
    }

    public void setSbTelefonoPagoSeguros(String sbTelefonoPagoSeguros) {
        this.sbTelefonoPagoSeguros = sbTelefonoPagoSeguros;
    }

    public String getSbPlacaPagoSeguros() {
        return sbPlacaPagoSeguros;
    }

    public void setSbPlacaPagoSeguros(String sbPlacaPagoSeguros) {
        this.sbPlacaPagoSeguros = sbPlacaPagoSeguros;
    }

    public String getSbChasisPagoSeguros() {
        return sbChasisPagoSeguros;
    }

    public void setSbChasisPagoSeguros(String sbChasisPagoSeguros) {
        this.sbChasisPagoSeguros = sbChasisPagoSeguros;
    }

    public String getSbAnioVehiculoPagoSeguros() {
        return sbAnioVehiculoPagoSeguros;
    }

    public void setSbAnioVehiculoPagoSeguros(String sbAnioVehiculoPagoSeguros) {
        this.sbAnioVehiculoPagoSeguros = sbAnioVehiculoPagoSeguros;
    }

    public String getSbCodigoPolizaPagoSeguros() {
        return sbCodigoPolizaPagoSeguros;
    }

    public void setSbCodigoPolizaPagoSeguros(String sbCodigoPolizaPagoSeguros) {
        this.sbCodigoPolizaPagoSeguros = sbCodigoPolizaPagoSeguros;
    }

    public String getSbIdProductoPagoSeguros() {
        return sbIdProductoPagoSeguros;
    }

    public void setSbIdProductoPagoSeguros(String sbIdProductoPagoSeguros) {
        this.sbIdProductoPagoSeguros = sbIdProductoPagoSeguros;
    }

    public String getSbIdMarcaPagoSeguros() {
        return sbIdMarcaPagoSeguros;
    }

    public void setSbIdMarcaPagoSeguros(String sbIdMarcaPagoSeguros) {
        this.sbIdMarcaPagoSeguros = sbIdMarcaPagoSeguros;
    }

    public String getSbIdModeloPagoSeguros() {
        return sbIdModeloPagoSeguros;
    }

    public void setSbIdModeloPagoSeguros(String sbIdModeloPagoSeguros) {
        this.sbIdModeloPagoSeguros = sbIdModeloPagoSeguros;
    }

    public String getSbIdProvinciaPagoSeguros() {
        return sbIdProvinciaPagoSeguros;
    }

    public void setSbIdProvinciaPagoSeguros(String sbIdProvinciaPagoSeguros) {
        this.sbIdProvinciaPagoSeguros = sbIdProvinciaPagoSeguros;
    }

    public String getSbFechaInicioPagoSeguros() {
        return sbFechaInicioPagoSeguros;
    }

    public void setSbFechaInicioPagoSeguros(String sbFechaInicioPagoSeguros) {
        this.sbFechaInicioPagoSeguros = sbFechaInicioPagoSeguros;
    }

    public String getSbFechaVencimientoPagoSeguros() {
        return sbFechaVencimientoPagoSeguros;
    }

    public void setSbFechaVencimientoPagoSeguros(String sbFechaVencimientoPagoSeguros) {
        this.sbFechaVencimientoPagoSeguros = sbFechaVencimientoPagoSeguros;
    }

    public String getSbValorPagoSeguros() {
        return sbValorPagoSeguros;
    }

    public void setSbValorPagoSeguros(String sbValorPagoSeguros) {
        this.sbValorPagoSeguros = sbValorPagoSeguros;
    }

    public String getSbUrlQrPagoSeguros() {
        return sbUrlQrPagoSeguros;
    }

    public void setSbUrlQrPagoSeguros(String sbUrlQrPagoSeguros) {
        this.sbUrlQrPagoSeguros = sbUrlQrPagoSeguros;
    }

    /**
     * Returns 0 if nothing set it, because the field is a primitive int.
     */
    public int getNuCodigoProducto() {
        return nuCodigoProducto;
    }

    public void setNuCodigoProducto(int nuCodigoProducto) {
        this.nuCodigoProducto = nuCodigoProducto;
    }

    public String getSbValor() {
        return sbValor;
    }

    public void setSbValor(String sbValor) {
        this.sbValor = sbValor;
    }

    public String getSbNombreProducto() {
        return sbNombreProducto;
    }

    public void setSbNombreProducto(String sbNombreProducto) {
        this.sbNombreProducto = sbNombreProducto;
    }

    public String getSbCobroDanosAjenosProducto() {
        return sbCobroDanosAjenosProducto;
    }

    public void setSbCobroDanosAjenosProducto(String sbCobroDanosAjenosProducto) {
        this.sbCobroDanosAjenosProducto = sbCobroDanosAjenosProducto;
    }

    public String getSbCobroDanosUnaPersonaProducto() {
        return sbCobroDanosUnaPersonaProducto;
    }

    public void setSbCobroDanosUnaPersonaProducto(String sbCobroDanosUnaPersonaProducto) {
        this.sbCobroDanosUnaPersonaProducto = sbCobroDanosUnaPersonaProducto;
    }

    public String getSbCobroDanosMasPersonasProducto() {
        return sbCobroDanosMasPersonasProducto;
    }

    public void setSbCobroDanosMasPersonasProducto(String sbCobroDanosMasPersonasProducto) {
        this.sbCobroDanosMasPersonasProducto = sbCobroDanosMasPersonasProducto;
    }

    public String getSbCobroFianzaJudicialProducto() {
        return sbCobroFianzaJudicialProducto;
    }

    public void setSbCobroFianzaJudicialProducto(String sbCobroFianzaJudicialProducto) {
        this.sbCobroFianzaJudicialProducto = sbCobroFianzaJudicialProducto;
    }

    /**
     * Assigns a field declared near the end of the class; there is no related static value, and
     * sbCodigoMarcaPago is left as it was.
     */
    public void setSbCodigoMarca(String sbCodigoMarca) {
        this.sbCodigoMarca = sbCodigoMarca;
    }

    public String getSbCodigoProvincia() {
        return sbCodigoProvincia;
    }

    public void setSbCodigoProvincia(String sbCodigoProvincia) {
        this.sbCodigoProvincia = sbCodigoProvincia;
    }

    /**
     * Reads a field declared at the end of the class, which is null until this object's setter or
     * a direct write assigns it.
     */
    public String getSbNombreProvincia() {
        return sbNombreProvincia;
    }

    public void setSbNombreProvincia(String sbNombreProvincia) {
        this.sbNombreProvincia = sbNombreProvincia;
    }

    public String getSbCodigoMarca() {
        return sbCodigoMarca;
    }

    public String getSbNombreMarca() {
        return sbNombreMarca;
    }

    public void setSbNombreMarca(String sbNombreMarca) {
        this.sbNombreMarca = sbNombreMarca;
    }

    public String getSbCodigoModelo() {
        return sbCodigoModelo;
    }

    public void setSbCodigoModelo(String sbCodigoModelo) {
        this.sbCodigoModelo = sbCodigoModelo;
    }

    public String getSbNombreModelo() {
        return sbNombreModelo;
    }

    public void setSbNombreModelo(String sbNombreModelo) {
        this.sbNombreModelo = sbNombreModelo;
    }

    /**
     * Per-item value; the static sbCodigoMarcaXModeloPago is a separate field that this accessor
     * neither reads nor writes.
     */
    public String getSbCodigoMarcaXModelo() {
        return sbCodigoMarcaXModelo;
    }

    public void setSbCodigoMarcaXModelo(String sbCodigoMarcaXModelo) {
        this.sbCodigoMarcaXModelo = sbCodigoMarcaXModelo;
    }

    public String getSbAnio() {
        return sbAnio;
    }

    public void setSbAnio(String sbAnio) {
        this.sbAnio = sbAnio;
    }

    /**
     * Reads only the instance field; the static nuCodigoOperadorPago is a different value and is
     * not updated here.
     */
    public int getNuCodigoOperador() {
        return nuCodigoOperador;
    }

    /**
     * Changes only this object; other SegurosADT instances and the shared static values are
     * unaffected.
     */
    public void setNuCodigoOperador(int nuCodigoOperador) {
        this.nuCodigoOperador = nuCodigoOperador;
    }

    public String getSbNombreOperador() {
        return sbNombreOperador;
    }

    public void setSbNombreOperador(String sbNombreOperador) {
        this.sbNombreOperador = sbNombreOperador;
    }

    /**
     * Per-item string with no link to the sbCobroFianzaJudicialProducto field; the two are stored
     * and read independently.
     */
    public String getSbFianzaPagoSeguros() {
        return sbFianzaPagoSeguros;
    }

    public void setSbFianzaPagoSeguros(String sbFianzaPagoSeguros) {
        this.sbFianzaPagoSeguros = sbFianzaPagoSeguros;
    }
    /**
     * Instance fields behind the brand, model and province accessors above; each object keeps its
     * own copy, and each starts as null.
     */
    public String sbNombreModelo;
    public String sbCodigoMarcaXModelo;
    public String sbCodigoModelo;
    public String sbCodigoMarca;
    public String sbNombreMarca;
    public String sbNombreProvincia;



}
