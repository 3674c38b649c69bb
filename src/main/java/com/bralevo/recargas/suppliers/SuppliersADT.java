/*
 * Holds static state shared across screens: SuppliersHandler stores the tapped supplier here, and
 * the option constants are compared with Constante.CONTROL_VISTA to choose lists and target
 * screens.
 */
package com.bralevo.recargas.suppliers;

public class SuppliersADT {
	public static int nuPositionProveedor = -999999;
	public static String sbCodeProveedor, nuCodOperador ="-1", sbNombreProveedor = "-1", sbTipoProducto = "-1";
	public static String sbCodeFactura, sbCodePaquetigo;
	public static int nuControlVisual = -999999; 
	
	// Options constants
	public static final int RECARGAS = 1;
	public static final int PAQUETES = 2;
	public static final int SERVICIOS = 3;	
	public static final int NOTA_RETIRO = 10;	
}
