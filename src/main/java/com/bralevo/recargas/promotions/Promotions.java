package com.bralevo.recargas.promotions;

/**
 * Fila de la lista de promociones. sbLogo es la ruta del logo ("drawable/x"), pero
 * PromotionsActivity pasa ahí la fecha de la promoción.
 */
public class Promotions {

	protected long id;
	protected String sbTitulo;
	protected String sbLogo;
	protected String sbOperador;

	public Promotions(int id, String sbTitulo, String sbLogo, String sbOperador) {
		this.id = id;
		this.sbTitulo = sbTitulo;
		this.sbLogo = sbLogo;
		this.sbOperador = sbOperador;
	}

	public long getId() {
		return id;
	}

	public String getTitulo() {
		return sbTitulo;
	}

	public String getLogo() {
		return sbLogo;
	}

	public String getOperador() {
		return sbOperador;
	}
}
