/*
 * Mutable holder for one top-up or payment's details as strings, read and written through plain
 * getters and setters with no checks. Unlike the static fields of PasswordADT, each instance has
 * its own values. Each field starts either as an empty string or as null, which decides what its
 * getter returns before its setter is called.
 */
package com.bralevo.recargas.recargas;

public class RecargasADT
{
    /**
     * Nine fields have no initializer and stay null: sbFecha, sbHora, sbEmpresa, sbDocumento,
     * sbTelefono, sbValorRecarga, sbTipoPaquete, sbId and sbReferencia. All the others start as an
     * empty string.
     */
    private String sbCliente = "", sbFecha, sbHoraEnergia = "", sbHora, sbEmpresa, sbContrato = "",
            sbMedidor = "", sbTarifa = "", sbDocumento, sbTotalMes = "", sbTelefono, sbMonto = "", sbValorRecarga,
            sbKwh = "", sbLote = "", sbTipoPaquete, sbToken = "", sbPrecios = "", sbId, sbReferencia,
            sbAsistencia = "", sbAutorizacion = "", sbNombreProveedor = "",
            sbFincho = "", sbPassword = "", sbNumero = "", sbCodProveedor = "", sbNombre = "", sbDireccion = "";

    /**
     * Returns an empty string, not null, until it is set.
     */
    public String getSbCliente() {
        return sbCliente;
    }

    /**
     * Setters store the value as given, so passing null here makes the getter return null.
     */
    public void setSbCliente(String sbCliente) {
        this.sbCliente = sbCliente;
    }

    public String getSbContrato() {
        return sbContrato;
    }

    public void setSbContrato(String sbContrato) {
        this.sbContrato = sbContrato;
    }

    public String getSbMedidor() {
        return sbMedidor;
    }

    public void setSbMedidor(String sbMedidor) {
        this.sbMedidor = sbMedidor;
    }

    public String getSbTarifa() {
        return sbTarifa;
    }

    public void setSbTarifa(String sbTarifa) {
        this.sbTarifa = sbTarifa;
    }

    public String getSbTotalMes() {
        return sbTotalMes;
    }

    public void setSbTotalMes(String sbTotalMes) {
        this.sbTotalMes = sbTotalMes;
    }

    public String getSbMonto() {
        return sbMonto;
    }

    public void setSbMonto(String sbMonto) {
        this.sbMonto = sbMonto;
    }

    public String getSbKwh() {
        return sbKwh;
    }

    public void setSbKwh(String sbKwh) {
        this.sbKwh = sbKwh;
    }

    public String getSbLote() {
        return sbLote;
    }

    public void setSbLote(String sbLote) {
        this.sbLote = sbLote;
    }

    public String getSbToken() {
        return sbToken;
    }

    public void setSbToken(String sbToken) {
        this.sbToken = sbToken;
    }

    public String getSbPrecios() {
        return sbPrecios;
    }

    public void setSbPrecios(String sbPrecios) {
        this.sbPrecios = sbPrecios;
    }

    public String getSbAsistencia() {
        return sbAsistencia;
    }

    public void setSbAsistencia(String sbAsistencia) {
        this.sbAsistencia = sbAsistencia;
    }

    public String getSbAutorizacion() {
        return sbAutorizacion;
    }

    public void setSbAutorizacion(String sbAutorizacion) {
        this.sbAutorizacion = sbAutorizacion;
    }

    public String getSbNombreProveedor() {
        return sbNombreProveedor;
    }

    public void setSbNombreProveedor(String sbNombreProveedor) {
        this.sbNombreProveedor = sbNombreProveedor;
    }

    public String getSbFincho() {
        return sbFincho;
    }

    public void setSbFincho(String sbFincho) {
        this.sbFincho = sbFincho;
    }

    public String getSbPassword() {
        return sbPassword;
    }

    public void setSbPassword(String sbPassword) {
        this.sbPassword = sbPassword;
    }

    public String getSbNumero() {
        return sbNumero;
    }

    public void setSbNumero(String sbNumero) {
        this.sbNumero = sbNumero;
    }

    public String getSbCodProveedor() {
        return sbCodProveedor;
    }

    public void setSbCodProveedor(String sbCodProveedor) {
        this.sbCodProveedor = sbCodProveedor;
    }

    public String getSbNombre() {
        return sbNombre;
    }

    public void setSbNombre(String sbNombre) {
        this.sbNombre = sbNombre;
    }

    public String getSbDireccion() {
        return sbDireccion;
    }

    public void setSbDireccion(String sbDireccion) {
        this.sbDireccion = sbDireccion;
    }

    /**
     * Returns null until setSbId is called, unlike most getters in this class.
     */
    public String getSbId() {
        return sbId;
    }

    public void setSbId(String sbId) {
        this.sbId = sbId;
    }

    /**
     * Null until setSbFecha is called.
     */
    public String getSbFecha()
    {
        return sbFecha;
    }

    public void setSbFecha(String sbFecha)
    {
        this.sbFecha = sbFecha;
    }

    /**
     * Null until it is set, so callers comparing it need a null check.
     */
    public String getSbDocumento()
    {
        return sbDocumento;
    }

    public void setSbDocumento(String sbDocumento)
    {
        this.sbDocumento = sbDocumento;
    }

    /**
     * Null until it is set, while sbHoraEnergia below starts empty.
     */
    public String getSbHora()
    {
        return sbHora;
    }

    public void setSbHora(String sbHora)
    {
        this.sbHora = sbHora;
    }

    /**
     * Null until setSbEmpresa is called.
     */
    public String getSbEmpresa()
    {
        return sbEmpresa;
    }

    public void setSbEmpresa(String sbEmpresa)
    {
        this.sbEmpresa = sbEmpresa;
    }

    /**
     * Null until setSbTelefono is called, unlike sbNumero, which starts empty.
     */
    public String getSbTelefono()
    {
        return sbTelefono;
    }

    public void setSbTelefono(String sbTelefono)
    {
        this.sbTelefono = sbTelefono;
    }

    /**
     * Null until it is set, unlike sbMonto, which starts as an empty string.
     */
    public String getSbValorRecarga()
    {
        return sbValorRecarga;
    }

    public void setSbValorRecarga(String sbValorRecarga)
    {
        this.sbValorRecarga = sbValorRecarga;
    }

    /**
     * Null until setSbTipoPaquete is called.
     */
    public String getSbTipoPaquete()
    {
        return sbTipoPaquete;
    }

    public void setSbTipoPaquete(String sbTipoPaquete)
    {
        this.sbTipoPaquete = sbTipoPaquete;
    }

    /**
     * Null until setSbReferencia is called.
     */
    public String getSbReferencia()
    {
        return sbReferencia;
    }

    public void setSbReferencia(String sbReferencia)
    {
        this.sbReferencia = sbReferencia;
    }

    /**
     * Starts as an empty string, so it returns null only if null is set.
     */
    public String getSbHoraEnergia()
    {
        return sbHoraEnergia;
    }

    public void setSbHoraEnergia(String sbHoraEnergia)
    {
        this.sbHoraEnergia = sbHoraEnergia;
    }
}
