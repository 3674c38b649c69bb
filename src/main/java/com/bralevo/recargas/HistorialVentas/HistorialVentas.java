package com.bralevo.recargas.HistorialVentas;

/**
 * Fila de la lista del historial de ventas. Se crea solo en obtenerItems, siempre con id 0. header
 * y footer tienen tres líneas; footerRigth tiene el valor y la comisión.
 */
public class HistorialVentas {

	protected long id;
	protected String header;
	protected String footer;
	protected String footerRigth;
	protected String sbCategoria;

	public HistorialVentas(long id, String header, String footer, String footerRigth, String sbCategoria) {
		this.id = id;
		this.header = header;
		this.footer = footer;
		this.footerRigth = footerRigth;
		this.sbCategoria = sbCategoria;
	}

	public long getId() {
		return id;
	}

	public String getHeader() {
		return header;
	}

	public String getFooter() {
		return footer;
	}

	public String getFooterRigth() {
		return footerRigth;
	}

	public String getSbCategoria() {
		return sbCategoria;
	}

}
