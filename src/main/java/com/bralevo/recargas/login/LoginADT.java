/*
 * Plays two roles in one class. The static fields are process-wide values that any screen can read
 * or write, and each instance is a plain record whose getters and setters only read or write one
 * field, with no checks. The static Vectors vcSuppliers, vcPromotions, vcPaquetes and
 * vcGrupoOperadores hold such instances, so lists and single records share one type. Static fields
 * start null, or 0 for the ints, until some code assigns them, and they are lost whenever the
 * process ends.
 */
package com.bralevo.recargas.login;

import com.bralevo.recargas.recargas.PaisesDTO;

import java.util.List;
import java.util.Vector;

public class LoginADT {

	//-- General Info Screen
	public static String InstanciaServer;
	public static String sbSaldoDisponibleFacturas;
	public static String sbImei;
	public static String sbUser;
	public static String sbSerie;
	public static String sbTerminal;
	public static String sbMensajeInicial;
	
	public static String sbMensajeInicial2;
	
	public static String sbFecha;
	public static String sbHora;
	public static String sbTipoCupo;
	public static String sbCupoVenta;
	public static String sbVentasCV;
	public static String sbTipoCupoAmpliacion;
	public static String sbCupoAmpliacion;
	public static String sbVentasCA;
	/**
	 * Unlike the other collections this one is declared as a List, and it has no initial value, so
	 * it is null until something assigns it.
	 */
	public static List<String> vcStringTipo;
	public static String sbTipoVendedor;
	public static String sbVendedor;
	/**
	 * This and the two int counters nuConsecutivoActual and nuConsecutivoFinal default to 0, so a
	 * stored 0 cannot be told apart from a value never set.
	 */
	public static int nuCodigoUsuario;
	/**
	 * These four Vectors hold LoginADT records. Every record carries all the instance fields, so
	 * which ones are filled depends on the code that builds each list.
	 */
	public static Vector<LoginADT> vcSuppliers;
	public static Vector<LoginADT> vcPromotions;
	public static Vector<LoginADT> vcPaquetes;
	public static Vector<LoginADT> vcGrupoOperadores;

	/**
	 * Element types differ from the Vectors above: plain Strings here and PaisesDTO objects in
	 * vcPaises.
	 */
	public static Vector<String> vcValoresRecarga;
	public static Vector<PaisesDTO> vcPaises;
	public static String sbTipoSelectedFacturas;
	
	public static String sbTipoSelectedRecargas;
	public static String sbTipoSelectedPaquetes;
	public static String sbPaisSelected;
	/**
	 * Declared as a String despite its prefix, so any arithmetic on the balance first needs
	 * parsing.
	 */
	public static String dbSaldoDisponible;
	public static String sbOperadorPaquete;
	public static int nuConsecutivoActual;
	public static int nuConsecutivoFinal;
	public static String sbFicho;
	public static String sbPassword;
	
	/**
	 * The first seven instance fields default to 0 or an empty string, so their getters return
	 * null only if a setter was given null; the fields after them start null, or 0 for the ints.
	 */
	public int nuCodigoProveedores = 0;
	public String sbNombreProveedor = "";
	public String sbId = "";
	public String sbFechaPromocion = "";
	public String sbCodigo = "";
	public String sbOperador = "";
	public String sbDescripcion = "";
	public int nuCodigoGrupoOperador;
	public String sbNombreGrupoOperador;					 	
	public String sbTipoGrupoOperador;
	public String sbEstadoGrupoOperador;
	public String sbImagenProveedor;
	/**
	 * A separate field from nuCodigoGrupoOperador with its own getter and setter, so setting one
	 * leaves the other unchanged.
	 */
	public int nuCodigoGrupoOperadorSuppliers;
	public String sbTipoProducto;
	public String sbTipoSuppliers;
	public String sbCodPais;
	public String sbValor;
	public String sbCodigoPaquete;
	public String sbNombrePaquete;
	public String sbValorPaquete;
	public String sbPrioridad;
	
	/**
	 * @return the nuCodigoProveedor
	 */
	public int getCodigoProveedor() {
		// Reads nuCodigoProveedores; the accessor pair uses the singular name while the field name
		// is plural.
		return nuCodigoProveedores;
	}
	/**
	 * @param nuCodigoProveedor the nuCodigoProveedor to set
	 */
	public void setCodigoProveedor(int nuCodigoProveedor) {
		this.nuCodigoProveedores = nuCodigoProveedor;
	}

	public String getNombreProveedor() {
		return sbNombreProveedor;
	}
	public void setNombreProveedor(String name) {
		this.sbNombreProveedor = name;
	}
	public String getId() {
		return sbId;
	}
	public void setId(String id) {
		this.sbId = id;
	}
	public String getFecha() {
		// getFecha and setFecha work on sbFechaPromocion, not on the static sbFecha.
		return sbFechaPromocion;
	}
	public void setFecha(String fecha) {
		this.sbFechaPromocion = fecha;
	}
	public String getCodigo() {
		return sbCodigo;
	}
	public void setCodigo(String codigo) {
		this.sbCodigo = codigo;
	}
	public String getOperador() {
		return sbOperador;
	}
	public void setOperador(String operador) {
		this.sbOperador = operador;
	}
	public String getDescripcion() {
		return sbDescripcion;
	}
	public void setDescripcion(String descripcion) {
		this.sbDescripcion = descripcion;
	}
	/**
	 * @return the nuCodigoGrupoOperador
	 */
	public int getCodigoGrupoOperador() {
		return nuCodigoGrupoOperador;
	}
	/**
	 * @param nuCodigoGrupoOperado the nuCodigoGrupoOperador to set
	 */
	public void setCodigoGrupoOperador(int nuCodigoGrupoOperado) {
		// The parameter name drops the field's last letter, so the plain assignment needs no this.
		// to reach the field.
		nuCodigoGrupoOperador = nuCodigoGrupoOperado;
	}
	/**
	 * @return the sbNombreGrupoOperador
	 */
	public String getNombreGrupoOperador() {
		return sbNombreGrupoOperador;
	}
	/**
	 * @param sbNombreGrupoOperado the sbNombreGrupoOperador to set
	 */
	public void setNombreGrupoOperador(String sbNombreGrupoOperado) {
		sbNombreGrupoOperador = sbNombreGrupoOperado;
	}
	/**
	 * @return the sbTipoGrupoOperador
	 */
	public String getTipoGrupoOperador() {
		return sbTipoGrupoOperador;
	}
	/**
	 * @param sbTipoGrupoOperado the sbTipoGrupoOperador to set
	 */
	public void setTipoGrupoOperador(String sbTipoGrupoOperado) {
		sbTipoGrupoOperador = sbTipoGrupoOperado;
	}
	/**
	 * @return the sbEstadoGrupoOperador
	 */
	public String getEstadoGrupoOperador() {
		return sbEstadoGrupoOperador;
	}
	/**
	 * @param sbEstadoGrupoOperado the sbEstadoGrupoOperador to set
	 */
	public void setEstadoGrupoOperador(String sbEstadoGrupoOperado) {
		sbEstadoGrupoOperador = sbEstadoGrupoOperado;
	}

	public String getImagenProveedor() {
		return sbImagenProveedor;
	}
	public void setImagenProveedor(String sbImagenProveedor) {
		this.sbImagenProveedor = sbImagenProveedor;
	}
	
	/**
	 * From here on the accessor names keep the Sb or Nu prefix, unlike the ones above.
	 */
	public String getSbTipoProducto() {
		return sbTipoProducto;
	}
	public void setSbTipoProducto(String sbTipoProducto) {
		this.sbTipoProducto = sbTipoProducto;
	}
	public String getSbTipoSuppliers() {
		return sbTipoSuppliers;
	}
	public void setSbTipoSuppliers(String sbTipoSuppliers) {
		this.sbTipoSuppliers = sbTipoSuppliers;
	}
	public String getSbCodPais() {
		return sbCodPais;
	}
	public void setSbCodPais(String sbCodPais) {
		this.sbCodPais = sbCodPais;
	}
	public String getSbValor() {
		return sbValor;
	}
	public void setSbValor(String valor) {
		this.sbValor = valor;
	}
	public String getSbCodigoPaquete() {
		return sbCodigoPaquete;
	}
	public void setSbCodigoPaquete(String sbCodigoPaquete) {
		this.sbCodigoPaquete = sbCodigoPaquete;
	}
	public String getSbNombrePaquete() {
		return sbNombrePaquete;
	}
	public void setSbNombrePaquete(String sbNombrePaquete) {
		this.sbNombrePaquete = sbNombrePaquete;
	}
	public String getSbValorPaquete() {
		return sbValorPaquete;
	}
	public void setSbValorPaquete(String sbValorPaquete) {
		this.sbValorPaquete = sbValorPaquete;
	}
	public int getNuCodigoGrupoOperadorSuppliers() {
		return nuCodigoGrupoOperadorSuppliers;
	}
	public void setNuCodigoGrupoOperadorSuppliers(int nuCodigoGrupoOperadorSuppliers) {
		this.nuCodigoGrupoOperadorSuppliers = nuCodigoGrupoOperadorSuppliers;
	}
	public String getSbPrioridad() {
		return sbPrioridad;
	}
	public void setSbPrioridad(String sbPrioridad) {
		this.sbPrioridad = sbPrioridad;
	}
}
