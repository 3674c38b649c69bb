/*
 * Holds the sales history query. The static fields carry the date range, selected category, totals
 * and the record list, and HistorialVentasActivity reads them directly. Instance fields describe
 * one sale. Every static string starts as "", but vcConsultaRecargas starts as null until code
 * elsewhere assigns it.
 */
package com.bralevo.recargas.HistorialVentas;

import java.util.Vector;

public class HistorialVentasADT{

	public static String sbFechaInicial = "";
	public static String sbFechaFinal = "";
	public static String sbCategoriaSelect = "";
	public static String sbTotalComision = "";
	public static String sbTotalValor = "";
	/**
	 * If this is still null when HistorialVentasActivity opens, obtenerItems fails, returns null
	 * and the screen finishes.
	 */
	public static Vector<HistorialVentasADT> vcConsultaRecargas;

	
	private String sbFecha = "";
	private String sbHora = "";
	private String sbCategoria = "";
	private String sbOperador = "";
	private String sbNumero = "";
	private String sbValor = "";
	private String sbComision = "";
	private String sbReferencia = "";
	/**
	 * When this equals "CA", HistorialVentasActivity shows "-" in place of the sale's commission.
	 */
	private String sbTipoCupo="";
	private String sbDocumento="";
	
	/**
	 * Sets the same "" values the field initializers already give. sbTipoCupo is not reset here
	 * but still starts as "" from its initializer. A field can only become null through a setter.
	 */
	public HistorialVentasADT(){
		setSbFecha("");
		setSbHora("");
		setSbCategoria("");
		setSbOperador("");
		setSbNumero("");
		setSbValor("");
		setSbComision(""); 
		setSbReferencia("");
		setSbDocumento("");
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

	public String getSbCategoria() {
		return sbCategoria;
	}

	public void setSbCategoria(String sbCategoria) {
		this.sbCategoria = sbCategoria;
	}

	public String getSbOperador() {
		return sbOperador;
	}

	public void setSbOperador(String sbOperador) {
		this.sbOperador = sbOperador;
	}

	public String getSbNumero() {
		return sbNumero;
	}

	public void setSbNumero(String sbNumero) {
		this.sbNumero = sbNumero;
	}

	public String getSbValor() {
		return sbValor;
	}

	public void setSbValor(String sbValor) {
		this.sbValor = sbValor;
	}

	public String getSbComision() {
		return sbComision;
	}

	public void setSbComision(String sbComision) {
		this.sbComision = sbComision;
	}

	public String getSbReferencia() {
		return sbReferencia;
	}

	public void setSbReferencia(String sbReferencia) {
		this.sbReferencia = sbReferencia;
	}
	
	public String getSbTipoCupo() {
		return sbTipoCupo;
	}

	public void setSbTipoCupo(String sbTipoCupo) {
		this.sbTipoCupo = sbTipoCupo;
	}
	
	public String getSbDocumento() {
		return sbDocumento;
	}
	
	public void setSbDocumento(String sbDocumento) {
		this.sbDocumento = sbDocumento;
	}

}
