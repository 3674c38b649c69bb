package com.bralevo.recargas.home;

/**
 * Opción del home. El id es el número de opción que atiende HomeHandler; la ruta es el nombre de
 * la imagen en forma "drawable/nombre" y el color el del nombre en la cuadrícula.
 */
public class Home {

	protected long id;
	protected String nombre;
	protected String ruta;
	protected String tipo;
	protected int color;

	public Home(long id, String nombre, String ruta, String tipo, int color) {
		this.id = id;
		this.nombre = nombre;
		this.ruta = ruta;
		this.tipo = tipo;
		this.color = color;
	}

	public long getId() {
		return id;
	}

	public String getNombre() {
		return nombre;
	}

	public String getRuta() {
		return ruta;
	}

	public String getTipo() {
		return tipo;
	}

	public int getColor() {
		return color;
	}
}
