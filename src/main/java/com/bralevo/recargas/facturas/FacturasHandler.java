/*
 * Drives the invoice screen: it checks the operator and account, sends an invoice lookup through
 * Conexion, and parses the reply into lstdata and the screen. On confirmation it sends the
 * payment, stores the ticket data and balances, and prints a receipt. The operator code, the
 * number and the total pass between these steps through SaleADT static fields. lstdata holds the
 * parsed invoices for the list, the confirmation dialog and the receipt. Each network or printer
 * call runs in an AsyncTask whose onPostExecute either shows the error or continues the chain:
 * lookup, confirm, pay, print, then a reprint offer until the user declines.
 */
package com.bralevo.recargas.facturas;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralevo.recargas.CabeceraTicket.CabeceraTicketADT;
import com.bralevo.recargas.R;
import com.bralevo.recargas.error.AppException;
import com.bralevo.recargas.error.MensajeError;
import com.bralevo.recargas.login.LoginADT;
import com.bralevo.recargas.messages.MessagesADT;
import com.bralevo.recargas.net.Conexion;
import com.bralevo.recargas.sale.SaleADT;
import com.bralevo.recargas.suppliers.ListSuppliers;
import com.bralevo.recargas.utilities.Constante;
import com.bralevo.recargas.utilities.GeneralMetodos;
import com.bralevo.recargas.utilities.Parser;
import com.bralevo.recargas.utilities.Printer;
import com.bralevo.recargas.utilities.Servicios;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FacturasHandler implements
		AdapterView.OnItemClickListener, View.OnFocusChangeListener,
		View.OnClickListener {
	/**
	 * Activity whose public views this handler reads and writes directly.
	 */
	private Facturas_activity objFacturaActivity;
	/**
	 * Receipt data from the last payment reply. It is replaced by an empty instance when a payment
	 * is rejected, so a later print never shows an older sale.
	 */
	private FacturaADT objFacturaADT;
	/**
	 * Ticket header and footer texts, filled from the payment reply and passed to the ticket
	 * formatter.
	 */
	private CabeceraTicketADT objCabeceraTicketADT;
	/**
	 * Invoices from the last successful lookup. actionLimpiar empties it and cargarFacturas
	 * refills it; the confirmation dialog and the receipt loop read it.
	 */
	ArrayList<FacturaDTO> lstdata = new ArrayList<>();

	public FacturasHandler(Facturas_activity objFacturaActivity) {
		this.objFacturaActivity = objFacturaActivity;
		objFacturaADT = new FacturaADT();
		objCabeceraTicketADT = new CabeceraTicketADT();
	}

	@Override
	public void onClick(View v) {

		try {
			// Lookup and payment both go through ValidarCampos first. Payment also needs a
			// non-empty invoice list, checked in mostrarModalConfirmacion.
			switch (v.getId()) {

			case R.id.actvOperador:

				objFacturaActivity.actvOperador.showDropDown();
				break;
			case R.id.btnConsultarFacturas:

				if (ValidarCampos()) {
					new consultarFacturasAsynctaks().execute();
				}
				break;

			case R.id.btnLimpiar:

				// Passing true also drops the chosen operator, so the next lookup is blocked until
				// one is picked again.
				actionLimpiar(true);
				break;
			case R.id.btnPagar:

				if (ValidarCampos()) {
					mostrarModalConfirmacion();
				}
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			ListSuppliers selectedSupplier = (ListSuppliers) parent.getItemAtPosition(position);
			objFacturaActivity.actvOperador.setText(selectedSupplier.getHeader());

			// The supplier id becomes the product code sent in both the lookup and the payment
			// request. The name is printed on the receipt.
			SaleADT.sbCodPaquete = selectedSupplier.getSbId();
			SaleADT.sbNombrePaquete = selectedSupplier.getHeader();

			// Called with false so the operator just chosen is kept. It disables the account
			// field, which is why the field is enabled only after this call.
			actionLimpiar(false);

			objFacturaActivity.edtNumCuenta.setEnabled(true);
			objFacturaActivity.edtNumCuenta.requestFocus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void cargarFacturas(String sbRespuesta) throws AppException {
		try {

			String sbNumeroFactura, sbNombre, sbApellido;
			MensajeError objError = new MensajeError(sbRespuesta);

			if (objError.esExitosa()) {

				// The first two characters of the reply are skipped. The remaining fields are, in
				// order: invoice number, first name, last name, the invoice block and the total.
				String s = sbRespuesta.substring(2);

				Parser objParseCampo = new Parser(s, Constante.SEPARADOR_CAMPO);

				sbNumeroFactura = objParseCampo.nextString();
				sbNombre = objParseCampo.nextString();
				sbApellido = objParseCampo.nextString();

				// ValidarCampos overwrites this with the typed account text before any payment, so
				// the payment request carries that text.
				SaleADT.sbNumero = sbNumeroFactura;

				// The invoice block is split into lines. Each line is split into tilde-separated
				// tokens, read two at a time, and each pair becomes one FacturaDTO.
				Parser objParseFactura = new Parser(objParseCampo.nextString(),
						Constante.SEPARADOR_LINEA);

				this.lstdata.clear();

				while (objParseFactura.hasMoreTokens()) {

					String sbFactura = objParseFactura.nextString();

					if (sbFactura != null) {

						Parser objParseInfo = new Parser(sbFactura,
								Constante.SEPARADOR_VIRGULILLA);

						while (objParseInfo.hasMoreTokens()) {

							FacturaDTO objFacturaDTO = new FacturaDTO(
									objParseInfo.nextString(),
									objParseInfo.nextString());

							 
							this.lstdata.add(objFacturaDTO);
						}

					}
				}

				String  sbValorTotalFacturas = objParseCampo.nextString();
			
				// Kept as received; the payment request strips commas from it later.
				SaleADT.sbValor = sbValorTotalFacturas;

				// The list and the holder's data are replaced before the empty check, so a lookup
				// with no invoices also removes the earlier results from screen.
				objFacturaActivity.adapterFacturas.clear();
				objFacturaActivity.adapterFacturas.notifyDataSetChanged();

				objFacturaActivity.tvNombreCliente.setText(MessageFormat
						.format("{0} {1}", sbNombre, sbApellido));
				objFacturaActivity.tvNumFactura.setText(sbNumeroFactura);
				objFacturaActivity.tvTotalFacturas
						.setText(GeneralMetodos
								.formatearDoubleConDosDecimales(sbValorTotalFacturas));

				// Validacion  
				if (this.lstdata.isEmpty()) {

					objFacturaActivity.showMessagePopup("Error",
							"No se encontraron facturas.");
				} else {
							
					objFacturaActivity.adapterFacturas.addAll(this.lstdata);
					objFacturaActivity.adapterFacturas.notifyDataSetChanged();
				}

			} else {
				// A rejected lookup clears everything, including the operator, before showing the
				// server's code and description.
				actionLimpiar(true);
				objFacturaActivity.showMessagePopup(
						String.valueOf(objError.nuCodigoError),
						objError.sbDescripcion);
			}
		} catch (Exception e) {
			// Parse failures are caught here and shown as a generic message, so they never reach
			// the task's own catch.
			e.printStackTrace();
			objFacturaActivity.showMessagePopup("Error",
					"Error al cargar facturas.");
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Showing the list on focus lets the user pick an operator without typing.
		if (hasFocus) {
			objFacturaActivity.actvOperador.showDropDown();
		}
	}

	private void actionLimpiar(boolean blFlag) {

		// The payment request sends these two values, so clearing them along with the screen keeps
		// a later payment from using stale ones.
		SaleADT.sbValor = null;
		SaleADT.sbNumero = null;

		objFacturaActivity.tvNumFactura.setText("");
		objFacturaActivity.tvNombreCliente.setText("");
		objFacturaActivity.tvTotalFacturas.setText("");

		if (blFlag) {
			objFacturaActivity.actvOperador.setText("");
			SaleADT.sbCodPaquete = null;
		}

		objFacturaActivity.edtNumCuenta.setText("");
		objFacturaActivity.edtNumCuenta.setEnabled(false);
		objFacturaActivity.edtNumCuenta.clearFocus();

		objFacturaActivity.adapterFacturas.clear();
		objFacturaActivity.adapterFacturas.notifyDataSetChanged();
		// Emptying lstdata also empties what the confirmation dialog and the receipt would use.
		lstdata.clear();
	}

	/**
	 * Returns true only when the account field is non-empty and an operator code is set. Each
	 * missing item adds its own line to a single toast, so with both missing the toast has two
	 * lines. Any exception gives false.
	 */
	private boolean ValidarCampos() {
		try {

			String sbMensaje = objFacturaActivity.getString(R.string.complete_fields);
			boolean blSubmit = true;

			// Side effect: the typed text replaces SaleADT.sbNumero, including the number set by a
			// previous lookup.
			SaleADT.sbNumero = objFacturaActivity.edtNumCuenta.getText()
					.toString();

			if (SaleADT.sbNumero.equals("")) {
				sbMensaje += "\n- "
						+ objFacturaActivity.getString(R.string.hintContrato);
				blSubmit = false;
			}

			if (SaleADT.sbCodPaquete == null) {
				sbMensaje += "\n- "
						+ objFacturaActivity.getString(R.string.hintProducto);
				blSubmit = false;
			}

			if (blSubmit) {
				return true;
			} else {
				Toast.makeText(objFacturaActivity.getApplicationContext(),
						sbMensaje, Toast.LENGTH_SHORT).show();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	private void mostrarModalConfirmacion() {
		// Checks the on-screen list rather than lstdata; cargarFacturas fills both together.
		if (objFacturaActivity.lvFacturas.getAdapter().getCount() == 0) {
			Toast.makeText(objFacturaActivity.getApplicationContext(),
					objFacturaActivity.getString(R.string.no_tienes_facturas),
					Toast.LENGTH_SHORT).show();

			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(
				objFacturaActivity);

		// Inflar la vista personalizada
		View view = LayoutInflater.from(objFacturaActivity).inflate(
				R.layout.modal_confirmacion_factura, null);

		// Llenar los datos en el modal
		TextView tvNumFacturaModal = (TextView) view
				.findViewById(R.id.tvNumFacturaModal);
		tvNumFacturaModal.setText(objFacturaActivity.tvNumFactura.getText()
				.toString());

		TextView tvNombreUsuarioModal = (TextView) view
				.findViewById(R.id.tvNombreUsuarioModal);
		tvNombreUsuarioModal.setText(objFacturaActivity.tvNombreCliente
				.getText().toString());

		TextView tvTotalPagarModal = (TextView) view
				.findViewById(R.id.tvTotalPagarModal);
		tvTotalPagarModal.setText(GeneralMetodos
				.formatearDoubleConDosDecimales(objFacturaActivity.tvTotalFacturas
						.getText().toString()));

		ListView lvFacturasModal = (ListView) view
				.findViewById(R.id.lvFacturasModal);

		// A second adapter over the same lstdata with the confirmation row layout, so the dialog
		// shows exactly the invoices that will be printed.
		FacturaAdapter adapterFacturas = new FacturaAdapter(objFacturaActivity, lstdata,

					R.layout.item_factura_confirmacion);


		lvFacturasModal.setAdapter(adapterFacturas);

		builder.setView(view);

		// Agregar botones: Aceptar y Cancelar
		builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Aquí se define la lógica cuando se acepta
						new pagarFacturaAsynctaks().execute();
					}
				});

		builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Simplemente cerramos el diálogo
						dialog.dismiss();
					}
				});

		// Crear y mostrar el modal
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Sends the lookup request built from SaleADT fields and hands the reply to cargarFacturas.
	 */
	public class consultarFacturasAsynctaks extends AsyncTask<String, Void, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			objFacturaActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					objFacturaActivity.showMessageProgress("Recargas","Consultando...");
				}
			});
		}

		@Override
		protected Object doInBackground(String... params) {

			try {
				StringBuilder sbPeticion = new StringBuilder();
				Conexion objConexion = new Conexion(objFacturaActivity.context);
				// Request shape: service code, record separator, then product code, account number
				// and the current consecutive, joined by field separators.
				sbPeticion.append(Servicios.CONSULTAR_FACTURAS_POR_CONTRATO)
						.append(Constante.SEPARADOR_REGISTRO)
						.append(SaleADT.sbCodPaquete)
						.append(Constante.SEPARADOR_CAMPO)
						.append(SaleADT.sbNumero)
						.append(Constante.SEPARADOR_CAMPO)
						.append(LoginADT.nuConsecutivoActual);

				return objConexion.sendTransaction(String.valueOf(sbPeticion));
			} catch (Exception e) {
				// The exception is returned instead of thrown, so onPostExecute can report it
				// through validateTypeError on the UI thread.
				return e;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				objFacturaActivity.miss();

				// A non-empty text means the result was an error. An empty text lets the reply
				// string be parsed.
				String sbError = MensajeError.validateTypeError(result);

				if (!sbError.equals("")) {
					objFacturaActivity.showMessagePopup("Error:", sbError);
				} else {
					cargarFacturas(result.toString());
				}

			} catch (Exception ex) {
				objFacturaActivity.showMessagePopup("Error:", ex.getMessage());
			}
		}
	}

	/**
	 * Sends the payment for the looked-up invoices and hands the reply to processPaqo.
	 */
	public class pagarFacturaAsynctaks extends AsyncTask<String, Void, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			objFacturaActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					objFacturaActivity.showMessageProgress("Recargas","Pagando...");
				}
			});
		}

		@Override
		protected Object doInBackground(String... params) {

			try {
				StringBuilder sbPeticion = new StringBuilder();
				Conexion objConexion = new Conexion(objFacturaActivity.context);

				// Request shape: service code, record separator, then the login credentials,
				// number, product code and total, each followed by a field separator. The total
				// loses its commas, so "1,250.00" is sent as "1250.00".
				sbPeticion.append(Servicios.VENTA_FACTURA)
			          	.append(Constante.SEPARADOR_REGISTRO)
						.append(LoginADT.sbFicho)
						.append(Constante.SEPARADOR_CAMPO)
						.append(LoginADT.sbPassword)
						.append(Constante.SEPARADOR_CAMPO)
						.append(SaleADT.sbNumero)
						.append(Constante.SEPARADOR_CAMPO)
						.append(SaleADT.sbCodPaquete)
						.append(Constante.SEPARADOR_CAMPO)
						.append(SaleADT.sbValor.replace(",", ""))
						.append(Constante.SEPARADOR_CAMPO);

				return objConexion.sendTransaction(String.valueOf(sbPeticion));

			} catch (Exception e) {
				return e;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				objFacturaActivity.miss();

				String sbError = MensajeError.validateTypeError(result);

				if (!sbError.equals("")) {
					objFacturaActivity.showMessagePopup("Error:", sbError);
				} else {
		
					processPaqo(result.toString());
				}

			} catch (Exception ex) {
				// Also receives the AppException rethrown from processPaqo and shows its message.
				objFacturaActivity.showMessagePopup("Error:", ex.getMessage());
			}
		}
	}

	/**
	 * Parses a payment reply. The part after the record separator holds fields in a fixed order:
	 * five ticket texts, date, time, phone, total paid, new balance, reference, quota type,
	 * resolution and pending message count. Adding or moving a field therefore shifts every later
	 * read.
	 */
	private void processPaqo(String sbRespuesta) throws AppException {
		try {

			MensajeError objError = new MensajeError(sbRespuesta);

			if (objError.esExitosa()) {
				Parser objParseRegistro = new Parser(sbRespuesta,
						Constante.SEPARADOR_REGISTRO);
				// Se descarta el identificador de la transaccion
				objParseRegistro.nextString();

				Parser objParseCampo = new Parser(objParseRegistro.nextString(), Constante.SEPARADOR_CAMPO);

				objCabeceraTicketADT.setSbEncabezadoUno(objParseCampo.nextString());
				objCabeceraTicketADT.setSbEncabezadoDos(objParseCampo.nextString());
				objCabeceraTicketADT.setSbEncabezadoTres(objParseCampo.nextString());
				objCabeceraTicketADT.setSbMensaje(objParseCampo.nextString());
				objCabeceraTicketADT.setSbPieDePagina(objParseCampo.nextString());

				objFacturaADT.setSbFecha(objParseCampo.nextString());
				objFacturaADT.setSbHora(objParseCampo.nextString());
				objFacturaADT.setSbTelefono(objParseCampo.nextString());
				objFacturaADT.setSbTotalPago(objParseCampo.nextString());
				// The new balance updates both balance fields here and, below, exactly one of the
				// two quota fields.
				LoginADT.sbSaldoDisponibleFacturas = objParseCampo.nextString();
				LoginADT.dbSaldoDisponible = LoginADT.sbSaldoDisponibleFacturas;
				objFacturaADT.setSbReferencia(objParseCampo.nextString());

				String sbTipoCupo = objParseCampo.nextString();

				// "CA" sends the balance to sbCupoAmpliacion. Any other value, including null,
				// sends it to sbCupoVenta.
				if ("CA".equals(sbTipoCupo)) {
					LoginADT.sbCupoAmpliacion = LoginADT.sbSaldoDisponibleFacturas;
				} else {
					LoginADT.sbCupoVenta = LoginADT.sbSaldoDisponibleFacturas;
				}

				// Refreshes the header so it shows the balance just stored.
				objFacturaActivity.actualizarActionBar();

				objFacturaADT.setSbResolucion(objParseCampo.nextString());
				MessagesADT.sbCantidadMensajesPendientes = objParseCampo
						.nextString();

				AlertDialog.Builder builder = new AlertDialog.Builder(
						objFacturaActivity.context);

				// The dialog cannot be cancelled, so the only way out is Aceptar, which always
				// starts printing.
				builder.setMessage(
						objFacturaActivity
								.getString(R.string.msj_venta_exitosa))
						.setTitle("Recargas")
						.setCancelable(false)
						.setPositiveButton("Aceptar",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										new ImprimirVentaAsyncTask()
												.execute();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();

			} else {
				// Reset so the receipt cannot reuse data from an earlier successful sale.
				objFacturaADT = new FacturaADT();
				objFacturaActivity.showMessagePopup(
						String.valueOf(objError.nuCodigoError),
						objError.sbDescripcion);
			}
		} catch (Exception e) {
			// Wrapped and rethrown; the payment task's onPostExecute shows its message.
			throw AppException.getException(e);
		}
	}

	/**
	 * Offered after each successful print. Yes prints again with the same data, no clears the
	 * whole form, and dismissing the dialog leaves the form as it is.
	 */
	public void Reimprimir() {
		String sbMessage;
		String sbButton1;
		String sbButton2;

		sbMessage = objFacturaActivity.getString(R.string.reload_printer);
		sbButton1 = objFacturaActivity.getString(R.string.name_si);
		sbButton2 = objFacturaActivity.getString(R.string.name_no);

		AlertDialog.Builder builder = new AlertDialog.Builder(
				objFacturaActivity.context);

		builder.setMessage(sbMessage)
				.setTitle("Recargas")
				.setCancelable(true)
				.setPositiveButton(sbButton1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								new ImprimirVentaAsyncTask().execute();
							}
						})
				.setNegativeButton(sbButton2,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								actionLimpiar(true);
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Parses HH:mm:ss and reformats it as hh:mm:ss with an AM/PM marker. For example, "14:05:09"
	 * becomes "02:05:09 PM" in an English locale. Input that cannot be parsed yields null.
	 */
	public String convert24HourTo12Hour(String sbHora) {
		try {
			// Crear un SimpleDateFormat para el formato de 24 horas
			SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm:ss",
					Locale.getDefault());
			// Parsear la cadena de tiempo a un objeto Date
			Date date = inputFormat.parse(sbHora);

			// Crear un SimpleDateFormat para formatear al formato de 12 horas
			SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm:ss a",
					Locale.getDefault());
			// Formatear el objeto Date a una cadena en formato de 12 horas
			return outputFormat.format(date);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Builds the receipt lines, padded for a 32-character printer width, and prints them with the
	 * ticket header. It runs on the print task's background thread.
	 */
	public void ImprimirOnLine() throws Exception {
		try {

			ArrayList<String> lstCadena = new ArrayList<String>();

			lstCadena.add(objFacturaActivity.getString(R.string.name_fecha)
					+ ": " + objFacturaADT.getSbFecha());
			lstCadena.add(objFacturaActivity.getString(R.string.name_hora)
					+ ": " + objFacturaADT.getSbHora());
			lstCadena.add(objFacturaActivity.getString(R.string.name_id) + ": "
					+ objFacturaADT.getSbReferencia());
			lstCadena.add("--------------------------------");

			lstCadena.add(objFacturaActivity.getString(R.string.title_recibo_factura));
			lstCadena.add(SaleADT.sbNombrePaquete);
			lstCadena.add(objFacturaActivity.getString(R.string.subtitle_contrato) + ": "+ SaleADT.sbNumero);
			lstCadena.add(objFacturaActivity.getString(R.string.subtitle_usuario) + ": " + objFacturaActivity.tvNombreCliente.getText().toString());

			String lineFactura;

			// Invoices are numbered from 1, so lines read "Factura 1:", "Factura 2:" and so on,
			// with the value padded to the right edge.
			int x = 1;

			for (FacturaDTO item : lstdata) {
				lineFactura =  GeneralMetodos.agregarEspacios("Factura "+ x + ":",
						GeneralMetodos.formatearDoubleConDosDecimales(String.valueOf(item.getNuValor())), 32);

				lstCadena.add(lineFactura);
				x++;
			}

			lstCadena.add("--------------------------------");


			String lineTotalPagado = GeneralMetodos.agregarEspacios(objFacturaActivity.getString(R.string.txt_monto_pagado) + ":",
					objFacturaADT.getSbTotalPago(), 32);

			lstCadena.add(lineTotalPagado);

			// The width 32 matches the dash separators and the padding used above.
			Printer.print(GeneralMetodos.formatoTicket(objCabeceraTicketADT, lstCadena), 32);

		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Prints the receipt in the background. A null result means the print finished, and the
	 * reprint prompt follows.
	 */
	private class ImprimirVentaAsyncTask extends AsyncTask<String, Void, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			objFacturaActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					objFacturaActivity.showMessageProgress("Recargas",
							"Imprimiendo...");
				}
			});
		}

		@Override
		protected Object doInBackground(String... params) {
			try {
				// Any failure is returned rather than thrown, so onPostExecute can show it.
				ImprimirOnLine();
				return null;
			} catch (Exception e) {
				return e;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				objFacturaActivity.miss();

				String sbError = MensajeError.validateTypeError(result);

				if (!sbError.equals("")) {
					objFacturaActivity.showMessagePopup("Error:", sbError);
				} else {
					Reimprimir();
				}
			} catch (Exception ex) {
				objFacturaActivity.showMessagePopup("Error:", ex.getMessage());
			}
		}
	}
}
