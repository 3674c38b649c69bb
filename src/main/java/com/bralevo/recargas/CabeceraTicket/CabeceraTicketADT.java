/*
 * A plain holder for five text values: three header strings, a message and a footer. Each field is
 * public and also has a getter and setter, so assigning the field directly and calling the setter
 * change the same state. No defaults are set, so every value is null until assigned.
 */
package com.bralevo.recargas.CabeceraTicket;

public class CabeceraTicketADT{

	

	public String sbEncabezadoUno;
	public String sbEncabezadoDos;
	public String sbEncabezadoTres;
	public String sbMensaje;
	public String sbPieDePagina;

	public String getSbEncabezadoUno() {
		return sbEncabezadoUno;
	}
	
	public void setSbEncabezadoUno(String sbEncabezadoUno) {
		this.sbEncabezadoUno = sbEncabezadoUno;
	}
	
	public String getSbEncabezadoDos() {
		return sbEncabezadoDos;
	}
	
	public void setSbEncabezadoDos(String sbEncabezadoDos) {
		this.sbEncabezadoDos = sbEncabezadoDos;
	}
	
	public String getSbEncabezadoTres() {
		return sbEncabezadoTres;
	}
	
	public void setSbEncabezadoTres(String sbEncabezadoTres) {
		this.sbEncabezadoTres = sbEncabezadoTres;
	}
	
	public String getSbMensaje() {
		return sbMensaje;
	}
	
	public void setSbMensaje(String sbMensaje) {
		this.sbMensaje = sbMensaje;
	}
	
	public String getSbPieDePagina() {
		return sbPieDePagina;
	}
	
	public void setSbPieDePagina(String sbPieDePagina) {
		this.sbPieDePagina = sbPieDePagina;
	}
}
