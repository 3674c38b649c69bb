/*
 * Declares one block of public int constants, each a numeric code named after a service operation,
 * grouped under Spanish section comments. The class has no methods or state; callers only read
 * these values.
 */
package com.bralevo.recargas.utilities;

/**
 * These are compile-time constants, so Java inlines their values into every class that reads them.
 * Changing a code therefore needs those classes to be recompiled too, or they keep the old number.
 */
public class Servicios {
	
	/**
	 * All names share this single public final static int declaration, separated by commas; a new
	 * code must go before the closing semicolon with a comma after the previous entry. Values are
	 * not unique by construction: CONSULTA_SALDO_MOVILCARGA and SER_CONSUL_TOTAL_VENTA both equal
	 * 500004. They compare as equal, and Java rejects both as separate case labels in one switch.
	 */
	public final static int  SERV_INFO_EMPRESA = 400,
							 VALIDAR_USUARIO=790,
							  
	 //SERVICIOS INTERNOS
	                         CARGAR_GRUPO_PROVEEDORES =      80066,
	                      	 ACTUALIZAR_CLIENTE_MOVIL =      80106,
		                     CONSULTAR_COLORES_SEGUROS =     109112,
		                     CAMBIO_PASSWORD 		   =     80128,
		                     CONSULTAR_CUPO_DEUDA_POR_FICHO= 80124,
		                     CONSULTAR_RECARGAS_FECHA_ACTUAL_FICHO = 80126,
		                     CONSULTAR_COMISIONES_FECHA_ACTUAL_FICHO=109758,
		                     CONSULTA_TOTAL_VENTA_HOY	 = 80130,
					         BUSCAR_BOLETA_MOVIL         = 80102,
					         CONSULTAR_FICHO_BOLETA_MOVIL= 80103,
					         CONSULTAR_RIFAS_MOVIL       = 80100,
		                     CONSULTAR_CLIENTE_POR_CEDULA_MOVIL = 80104, 
		                     CARGAR_PROVEEDORES 	             = 109023,
		                     ACTULIZAR_VENTA_BOLETA_MOVIL        = 80108,
		                     CONSULTAR_BOLETAS_POR_CLIENTE_MOVIL = 80110, 
		                     ACTUALIZAR_ABONOS_MOVIL             = 80112,
		                     ACTULIZAR_DATOS_CLIENTE_MOVIL       = 80113,
		                     CONSULTA_PROMOCIONES                = 109070,
		                     CONSULTA_SALDO_MOVILCARGA           = 500004,
							 VENTA_PAQUETES = 500006,
	 		                 VENTA_FACTURA = 500007,
	                         CONSULTAR_PAQUETES_POR_OPERADOR =	                 109024,
	                         //NUEVOS SERVICIOS WS
							 SER_VENTA_RECARGA=                                  500001,
							 SER_CONSUL_ULTIMA_RECARGA=							 500002,
							 SER_CONSUL_TOTAL_VENTA = 							 500004,
							 CONSULTAR_RECARGAS_REALIZADAS = 	                 109025,
							 OBTENER_DETALLADO_VENDEDOR	=		                 109094,
							 CONSULTAR_HISTORICO_PRODUCTOS = 	                 109093,
							 CONSULTAR_LISTA_PAISES = 	                         109089,
							 CONSULTAR_VALORES_RESCARGAS =   		             108070,
		                     CONSULTAR_MENSAJES_PENDIENTES =	                 109032,
							
	                         //NUEVOS SERVICIOS SEGUROS
	                         CONSULTAR_LISTA_PROVINCIAS =	                     109104,
							 CONSULTAR_TIPO_VEHICULO =		                     109110,
							 CONSULTAR_OPERADORES_SEGUROS =                      109103,
							 CONSULTAR_LISTA_MARCAS =                            109105,
							 CONSULTAR_LISTA_MODELOS_POR_MARCA =                 109106,
							 CONSULTAR_COBERTURA_SEGUROS =                       109111,
							 CONSULTAR_COTIZACION_POLIZA =                       109108,
							 CONSULTAR_SEGUROS_POR_OPERADOR =                    109107,
							 VENTA_SEGURO = 										 109102,
							 CONSULTAR_VERSIONAMIENTO = 109113,
	                         
							 CONSULTAR_TIPO_CUPO  =                              109085,
							 
							 //DEVOLUCION DE RECARGAS.
							 ANULACION_RECARGA = 109087,
							 
							 //SERVICIO DE CONSULTA DE FACTURAS
							 CONSULTAR_FACTURAS_POR_CONTRATO = 109099, 
							 
							//SERVICIO DE CONSULTA DE ANULACIONES DE RECARGAS.
							 CONSULTAR_ANULACIONES	 = 109091,
							
							RECARGA_PIN_VALIDDA =24,
								
							CONSULTAR_O_PAGAR_RETIROS = 109761,
								
							CONSULTAR_HISTORICO_RETIROS = 109759,
								
							RETIRO_CREDITOS_HONDURAS = 109757,
								
							CONSULTAR_NOTA_RETIRO_HONDURAS = 109756;
    	
}
