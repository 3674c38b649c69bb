/*
 * Holds the menu's constant order codes and two mutable static values shared across screens.
 */
package com.bralevo.recargas.menu_principal;

public class MenuPrincipalADT {
	public static int OPCION_MENU = -999999;
	public final static String ALFABETICO = "1";
	public final static String ORDEN_RUTA = "2";
	public static String NOMBRE_OPCION = "-1";
}
