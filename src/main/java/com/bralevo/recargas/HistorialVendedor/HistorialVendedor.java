/*
 * One display row for the seller history list. HistorialVendedorActivity.obtenerItems builds each
 * row from a HistorialVendedorADT record: the header, footer and right-footer strings are three
 * newline-joined lines each, and the two extra strings are passed through unchanged.
 * HistorialVendedorAdapter.getView reads the getters to fill the row's text views, and its
 * getItemId returns id.
 */
package com.bralevo.recargas.HistorialVendedor;

public class HistorialVendedor {

	/**
	 * HistorialVendedorActivity always passes 0, so every row built there reports the same item
	 * id.
	 */
	protected long id;
	protected String header;
	protected String footer;
	/**
	 * The spelling "Rigth" is used consistently by the constructor, accessors, adapter and layout
	 * id, so renaming must change all of them together.
	 */
	protected String footerRigth;
	protected String sbTipoCupo;
	protected String sbCategoria;
	
	public HistorialVendedor(long id, String header, String footer,String footerRigth,String sbTipoCupo,String sbCategoria) {
		this.id = id;
		this.header = header;
		this.footer = footer;
		this.footerRigth = footerRigth;
		this.sbTipoCupo = sbTipoCupo;
		this.sbCategoria = sbCategoria; 
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
	
	public String getFooter() {
		return footer;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}
	
	public String getFooterRigth() {
		return footerRigth;
	}

	public void setFooterRigth(String footerRigth) {
		this.footerRigth = footerRigth;
	}

	public String getSbTipoCupo() {
		return sbTipoCupo;
	}

	public void setSbTipoCupo(String sbTipoCupo) {
		this.sbTipoCupo = sbTipoCupo;
	}

	public String getSbCategoria() {
		return sbCategoria;
	}

	public void setSbCategoria(String sbCategoria) {
		this.sbCategoria = sbCategoria;
	}

}
