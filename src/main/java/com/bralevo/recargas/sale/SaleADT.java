/*
 * Static fields hold the current sale's entered values, shared by all code that reads them.
 */
package com.bralevo.recargas.sale;

public class SaleADT {
	public static  String sbNumero;
	public static  String sbValor;
	public static  String sbDocumento;
	public static  String sbCodPaquete;
	public static  String sbNombrePaquete;
}
