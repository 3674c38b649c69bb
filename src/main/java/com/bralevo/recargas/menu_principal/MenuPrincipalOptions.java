package com.bralevo.recargas.menu_principal;

/**
 * Opción del menú principal: id, nombre, tipo de opción y ruta de la imagen ("drawable/nombre").
 */
public class MenuPrincipalOptions {

	protected long id;
	protected String nombre;
	protected String tipo;
	protected String ruta;

	public MenuPrincipalOptions(long id, String nombre, String tipo, String ruta) {
		this.id = id;
		this.nombre = nombre;
		this.tipo = tipo;
		this.ruta = ruta;
	}

	public long getId() {
		return id;
	}

	public String getNombre() {
		return nombre;
	}

	public String getTipo() {
		return tipo;
	}

	public String getRuta() {
		return ruta;
	}
}
