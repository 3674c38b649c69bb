/*
 * Holds the seller history query in two layers. Static fields hold the query-wide values (date
 * range, total, selected type) and the record list vcConsultaRecargas, which
 * HistorialVendedorActivity reads directly. Instance fields describe one record, read field by
 * field in obtenerItems. The static fields have no initializers, so each is null until code
 * elsewhere assigns it. The activity then shows "null" for a missing date or total, and it closes
 * if the list itself is null.
 */
package com.bralevo.recargas.HistorialVendedor;

import java.util.Vector;

public class HistorialVendedorADT{

	public static String sbFechaInicial;
	public static String sbFechaFinal;
	public static String sbTotal;
	public static String sbTipoCupoSelect;
	/**
	 * Must be assigned before HistorialVendedorActivity starts. Otherwise size() throws inside
	 * obtenerItems, which returns null, and the screen finishes.
	 */
	public static Vector<HistorialVendedorADT> vcConsultaRecargas;

	private String sbFecha = "";
	private String sbHora = "";
	private String sbOperador = "";
	private String sbNumero = "";
	private String sbValorRecarga = "";
	private String sbEstado = "";
	private String sbCategoria = "";
	/**
	 * Unlike the fields above, these three start as null rather than "". The activity concatenates
	 * sbDocumento into the footer, so an unset document appears as the text "null".
	 */
	private String sbDocumento;
	private String sbIdTransaccion;
	private String sbFicho;
	private String sbSaldoAnterior ="";
	private String sbSaldoPosterior ="";
	/**
	 * This field is public, unlike the other per-record fields. Its setter's parameter is named
	 * sbTipoCupo, but it writes this field.
	 */
	public String sbCupo ="";
	
	public String getSbFicho() {
		return sbFicho;
	}
	
	public void setSbFicho(String sbFicho) {
		this.sbFicho = sbFicho;
	}
	
	public String getSbIdTransaccion() {
		return sbIdTransaccion;
	}
	
	public void setSbIdTransaccion(String sbIdTransaccion) {
		this.sbIdTransaccion = sbIdTransaccion;
	}

	public String getSbSaldoAnterior() {
		return sbSaldoAnterior;
	}
	public void setSbSaldoAnterior(String sbSaldoAnterior) {
		this.sbSaldoAnterior = sbSaldoAnterior;
	}
	
	/**
	 * getFecha/setFecha and getSbFecha/setSbFecha read and write the same sbFecha field. The same
	 * holds for the two Hora pairs, so either pair may be used.
	 */
	public String getFecha() {
		return sbFecha;
	}
	public void setFecha(String sbFecha) {
		this.sbFecha = sbFecha;
	}
	
	public String getHora() {
		return sbHora;
	}

	public void setHora(String sbHora) {
		this.sbHora = sbHora;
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
	
	public String getSbNumero() {
		return sbNumero;
	}

	public void setSbNumero(String sbNumero) {
		this.sbNumero = sbNumero;
	}
	
	public String getSbSaldoPosterior() {
		return sbSaldoPosterior;
	}

	public void setSbSaldoPosterior(String sbSaldoPosterior) {
		this.sbSaldoPosterior = sbSaldoPosterior;
	}
	
	public String getSbOperador() {
		return sbOperador;
	}

	public void setSbOperador(String sbOperador) {
		this.sbOperador = sbOperador;
	}
	
	public String getSbValorRecarga() {
		return sbValorRecarga;
	}

	public void setSbValorRecarga(String sbValorRecarga) {
		this.sbValorRecarga = sbValorRecarga;
	}
	
	public String getSbEstado() {
		return sbEstado;
	}
	
	public void setSbEstado(String sbEstado) {
		this.sbEstado = sbEstado;
	}
	
	public String getSbCategoria() {
		return sbCategoria;
	}

	public void setSbCategoria(String sbCategoria) {
		this.sbCategoria = sbCategoria;
	}
	
	public String getSbDocumento() {
		return sbDocumento;
	}
	
	public void setSbDocumento(String sbDocumento) {
		this.sbDocumento = sbDocumento;
	}
	
	public String getSbCupo() {
		return sbCupo;
	}
	
	public void setSbCupo(String sbTipoCupo) {
		this.sbCupo = sbTipoCupo;
	}
	
}
