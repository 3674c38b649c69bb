/*
 * Holds one row of the supplier list: an image path or encoded image, a numeric id as text, and
 * header and footer text. ListSuppliersAdapter reads these to draw the row, and SuppliersHandler
 * reads them when the row is tapped.
 */
package com.bralevo.recargas.suppliers;

public class ListSuppliers {
	protected String sbId, sbHeader, sbFooter, sbFooterRigth, sbCodigo, sbRuteImg;
	// increment Autocomplete view
	public int nuAutoCompleteId;
	public String sbValor;

	public String getSbValor() {
		return sbValor;
	}

	public void setSbValor(String sbValor) {
		this.sbValor = sbValor;
	}

	/**
	 * Leaves sbCodigo, sbValor and nuAutoCompleteId unset. sbId must hold an integer, because the
	 * adapter parses it into the row id.
	 */
	public ListSuppliers(String sbRuteImg, String sbId, String sbHeader, String sbFooter) {
		super();
		this.sbRuteImg = sbRuteImg;
		this.sbId = sbId;
		this.sbHeader = sbHeader;
		this.sbFooter = sbFooter;
	}

	public ListSuppliers() {
	}

	public String getSbId() {
		return sbId;
	}

	public void setSbId(String sbId) {
		this.sbId = sbId;
	}

	public String getHeader() {
		return sbHeader;
	}

	public void setHeader(String sbHeader) {
		this.sbHeader = sbHeader;
	}

	public String getFooter() {
		return sbFooter;
	}

	public void setFooter(String sbFooter) {
		this.sbFooter = sbFooter;
	}

	public String getRuta() {
		return sbRuteImg;
	}

	public void setRuta(String sbRuteImg) {
		this.sbRuteImg = sbRuteImg;
	}

	public String getCodigo() {
		return sbCodigo;
	}

	public void setCodigo(String sbCodigo) {
		this.sbCodigo = sbCodigo;
	}

	public int getNuAutoCompleteId() {
		return nuAutoCompleteId;
	}

	public void setNuAutoCompleteId(int nuAutoCompleteId) {
		this.nuAutoCompleteId = nuAutoCompleteId;
	}

	/**
	 * Dumps the text fields for logging; sbValor and nuAutoCompleteId are left out.
	 */
	@Override
	public String toString() {
		return "ListSuppliers{" +
				"sbId=" + sbId +
				", sbHeader='" + sbHeader + '\'' +
				", sbFooter='" + sbFooter + '\'' +
				", sbFooterRigth='" + sbFooterRigth + '\'' +
				", sbCodigo='" + sbCodigo + '\'' +
				", sbRuteImg='" + sbRuteImg + '\'' +
				'}';
	}
}
