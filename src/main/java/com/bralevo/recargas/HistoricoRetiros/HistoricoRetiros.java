package com.bralevo.recargas.HistoricoRetiros;

/**
 * Fila de la lista del histórico de retiros. Se crea solo en obtenerItems, siempre con id 0L.
 * header, footer y footerRigth tienen dos líneas cada uno.
 */
public class HistoricoRetiros {

	protected long id;
	protected String header;
	protected String footer;
	protected String footerRigth;

	public HistoricoRetiros(long id, String header, String footer, String footerRigth) {
		this.id = id;
		this.header = header;
		this.footer = footer;
		this.footerRigth = footerRigth;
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

}
