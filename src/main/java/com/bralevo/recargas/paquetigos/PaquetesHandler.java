/*
 * Drives the package sale screen of PaquetesActivity, keeping its choices in static fields of
 * LoginADT, SuppliersADT, SaleADT and PaquetesActivity. Changing the type, country or operator
 * spinner clears any chosen package and records the new selection. The packages button fills
 * LoginADT.vcPaquetes, either from a server query when no country is selected or by filtering the
 * held supplier list, and then opens ModalPaquetesActivity. The recharge button needs a chosen
 * package, asks for confirmation and sends the sale. It then parses the receipt into the ticket
 * objects, refreshes balances and prints, offering reprints until the user declines.
 */
package com.bralevo.recargas.paquetigos;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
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
import com.bralevo.recargas.suppliers.SuppliersADT;
import com.bralevo.recargas.utilities.Constante;
import com.bralevo.recargas.utilities.GeneralMetodos;
import com.bralevo.recargas.utilities.Parser;
import com.bralevo.recargas.utilities.Printer;
import com.bralevo.recargas.utilities.Servicios;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * One instance serves as click and spinner listener for the activity's views, telling them apart
 * by view id in each callback.
 */
public class PaquetesHandler implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemSelectedListener{

	private PaquetesActivity objPaquetesActivity;
	/**
	 * Receipt fields of the last successful sale: date, time, phone, amount and reference. They
	 * are filled by SaleAsyncTask.Process and read by ImprimirOnLine, so each reprint uses the
	 * same data.
	 */
	private PaquetesADT objPaquetesADT;
	/**
	 * Ticket header and footer lines from the same sale reply, passed with the body lines to
	 * GeneralMetodos.formatoTicket.
	 */
	private CabeceraTicketADT objCabeceraTicketADT;

	public PaquetesHandler(PaquetesActivity objActivity){
		this.objPaquetesActivity = objActivity;
		this.objPaquetesADT = new PaquetesADT();
		this.objCabeceraTicketADT = new CabeceraTicketADT();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Any exception from a spinner change is only printed, so the screen keeps whatever state
		// was set before the failure.
		try{
			switch (parent.getId()) {
				case R.id.spOperadores:
			    	limpiarCamposPaqueteOperador();
					ListSuppliers operadorSeleccionado = (ListSuppliers) objPaquetesActivity.spOperadores.getAdapter().getItem(position);
					// Stores id, header and footer of the chosen operator for later use: the id is
					// sent in the server query and matched by the local filter, and the header is
					// printed on non-international tickets.
					SuppliersADT.nuCodOperador = operadorSeleccionado.getSbId();
					SuppliersADT.sbNombreProveedor = operadorSeleccionado.getHeader();
					SuppliersADT.sbCodeProveedor = operadorSeleccionado.getFooter();
					break;

				case R.id.spPaises:
			    	limpiarCamposPaqueteOperador();
				    // A disabled country spinner means the chosen type is not international, and
				    // "-1" then marks "no country" for the button handler and the local filter.
				    if (objPaquetesActivity.spPaises.isEnabled()) {
				    	ListSuppliers paisSeleccionado = (ListSuppliers) objPaquetesActivity.spPaises.getAdapter().getItem(position);
			    		LoginADT.sbPaisSelected = paisSeleccionado.getFooter();
				    }else {
						LoginADT.sbPaisSelected = "-1";
					}

				    // Reloads the activity's lists after each country change. The chosen package
				    // was already cleared above, so a package from the old country cannot be sold.
				    objPaquetesActivity.loadList();
					break;
				case R.id.spTipoPaquete:
			    	limpiarCamposPaqueteOperador();
					ListSuppliers tipoPaquete = (ListSuppliers) objPaquetesActivity.spTipoPaquete.getAdapter().getItem(position);
					LoginADT.sbTipoSelectedPaquetes = tipoPaquete.getFooter();
					// Footer "PI" switches to international mode: countries become selectable and
					// the operator spinner is hidden. The current country is read at once so
					// sbPaisSelected is correct even if no country event follows.
					if(LoginADT.sbTipoSelectedPaquetes .equals("PI")){
						objPaquetesActivity.spPaises.setEnabled(true);
						objPaquetesActivity.spOperadores.setVisibility(View.INVISIBLE);
						objPaquetesActivity.spPaises.setAdapter(objPaquetesActivity.adapterPaises);
						int posPais = (int)objPaquetesActivity.spPaises.getSelectedItemId();
						ListSuppliers paisSeleccionado = (ListSuppliers) objPaquetesActivity.spPaises.getAdapter().getItem(posPais);
						LoginADT.sbPaisSelected = paisSeleccionado.getFooter();
					}else{
						// Any other type swaps in adapterHome, forces the country to "-1", shows
						// the operator spinner and stores the current operator's footer.
						objPaquetesActivity.spPaises.setEnabled(false);
						objPaquetesActivity.spPaises.setAdapter(objPaquetesActivity.adapterHome);
						LoginADT.sbPaisSelected = "-1";
						objPaquetesActivity.spOperadores.setVisibility(View.VISIBLE);
						int posOperador = (int)objPaquetesActivity.spOperadores.getSelectedItemId();
						ListSuppliers operadorSelect = (ListSuppliers) objPaquetesActivity.spOperadores.getAdapter().getItem(posOperador);
						LoginADT.sbOperadorPaquete = operadorSelect.getFooter();
					}
			    	objPaquetesActivity.loadList();
				default:
					break;
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}


	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()){
				case R.id.btnLimpiar:
				    LimpiarCampos();
					break;
				case R.id.btnPaquetes:
					SaleADT.sbNumero = objPaquetesActivity.edtNumero.getText().toString();
					if (ValidarCampos(false)) {

						// A country of "-1" sends an operator query to the server with product
						// type "P". Any other country uses the locally held supplier list with
						// type "PI".
						if("-1".equals(LoginADT.sbPaisSelected)){
							SuppliersADT.sbTipoProducto = "P";
							new buscarPaquetesApi().execute();
						}else if(!"-1".equals(LoginADT.sbPaisSelected)){
							SuppliersADT.sbTipoProducto = "PI";
							buscarPaquetesLocales();
						}
						else{
							SuppliersADT.sbTipoProducto = "P";
							buscarPaquetesLocales();
						}
					}
					break;
				case R.id.btnRecargar:
					// Recharge validation also requires a package to have been picked, which is
					// detected from the packages button text.
					if (ValidarCampos(true)) {
						mostrarModalConfirmacion();
					}
					break;
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Full reset after a sale or the clear button. Moving the spinners back to position 0 can fire
	 * onItemSelected again for any spinner whose position changes, which repeats the package reset
	 * and reloads the lists.
	 */
	private void LimpiarCampos(){
		objPaquetesActivity.edtNumero.setText("");
		objPaquetesActivity.edtSaldo.setText("");
	    objPaquetesActivity.edtNumero.requestFocus();
		objPaquetesActivity.btnPaquetes.setText("Paquetes");
		PaquetesActivity.sbTexto = null;
		PaquetesActivity.sbValor = "Ej.$100";

		objPaquetesActivity.spTipoPaquete.setSelection(0);
		objPaquetesActivity.spPaises.setSelection(0);
		objPaquetesActivity.spOperadores.setSelection(0);
	}

	/**
	 * Clears only the package choice. The button text goes back to "Paquetes", which
	 * ValidarCampos(true) reads as "no package chosen yet", so this must run on every spinner
	 * change.
	 */
	private void limpiarCamposPaqueteOperador(){
		objPaquetesActivity.edtSaldo.setText("");
		objPaquetesActivity.btnPaquetes.setText("Paquetes");
		PaquetesActivity.sbTexto = null;
		PaquetesActivity.sbValor = "Ej.$100";

	}

	/**
	 * Builds one message naming every missing field. For example, an empty number and no package
	 * on recharge adds both lines and returns false after one toast. It also copies the typed
	 * number into SaleADT.sbNumero, and any exception yields false.
	 */
	private boolean ValidarCampos(boolean blValidation){
		try {
			String sbMensaje = objPaquetesActivity.getString(R.string.complete_fields);
			boolean blSubmit = true;

			SaleADT.sbNumero = objPaquetesActivity.edtNumero.getText().toString();

			String sbPaquetes = objPaquetesActivity.btnPaquetes.getText().toString();


			if(SaleADT.sbNumero.equals("")) {
				sbMensaje += "\n- "+objPaquetesActivity.getString(R.string.name_numero);
				blSubmit = false;
			}
			// The "Paquetes" literal must match the text set in LimpiarCampos and
			// limpiarCamposPaqueteOperador, or this check cannot detect a missing package.
			if(sbPaquetes.equals("Paquetes") && blValidation) {
				sbMensaje += "\n- "+objPaquetesActivity.getString(R.string.st_paquetes);
				blSubmit = false;
			}

			if (blSubmit) {
				return true;
			}else {
				Toast.makeText(objPaquetesActivity.getApplicationContext(), sbMensaje, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	private void mostrarModalConfirmacion() {
		AlertDialog.Builder builder = new AlertDialog.Builder(objPaquetesActivity);
		builder.setTitle(objPaquetesActivity.getString(R.string.confirmar_recarga));
		// The dialog shows the number and the value held in SaleADT; the sale is sent only from
		// the positive button, and the negative button just closes it.
		String sbMensaje = objPaquetesActivity.getString(R.string.name_numero)+": "+
				SaleADT.sbNumero+ "\n"+
				objPaquetesActivity.getString(R.string.name_valor)+": "+
				SaleADT.sbValor;
		
		builder.setMessage(sbMensaje);
		
		builder.setPositiveButton(objPaquetesActivity.getString(R.string.aceptar_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
		   		new SaleAsyncTask().execute();
			}
		});
		builder.setNegativeButton(objPaquetesActivity.getString(R.string.name_cancelar), null);
		builder.show();
		
	}

	private void mostrarModalPaquetes(){
		Intent intent = new Intent(objPaquetesActivity,  ModalPaquetesActivity.class);
		objPaquetesActivity.startActivity(intent);
	}

	/**
	 * Rebuilds vcPaquetes from scratch, so packages from an earlier search never carry over. The
	 * modal opens even when nothing matched, and it then gets an empty list.
	 */
	private void buscarPaquetesLocales() {
		LoginADT.vcPaquetes = new Vector<LoginADT>();
		String sbTipoPaquete = "";
		try {

			for(int i = 0; i < LoginADT.vcSuppliers.size(); i++){
				LoginADT itemSuppliers = LoginADT.vcSuppliers.elementAt(i);

				// sbTipoPaquete is "P" only when the stored type text is "Paquetes", otherwise
				// "PI". Only suppliers of that type are considered.
				if("Paquetes".equals(LoginADT.sbTipoSelectedPaquetes)){
					sbTipoPaquete = "P";
				}else{
					sbTipoPaquete = "PI";
				}

			    if(sbTipoPaquete.equals(itemSuppliers.getSbTipoSuppliers())){
			    	LoginADT item = new LoginADT();
				     // With no country, an item matches when its operator group code, as text,
				     // equals the chosen operator id. Otherwise its country code must equal
				     // sbPaisSelected. Example: country "-1", operator "7" and an item with group
				     // code 7 is added; an item with group code 9 falls to the country test and is
				     // added only if its country code is "-1".
				     if("-1".equals(LoginADT.sbPaisSelected) &&
				    		 SuppliersADT.nuCodOperador.equals(String.valueOf(itemSuppliers.getNuCodigoGrupoOperadorSuppliers()))){
				    	 setCamposPaquetes(item, itemSuppliers);
				     }else if(LoginADT.sbPaisSelected.equals(itemSuppliers.getSbCodPais())){
				    	 setCamposPaquetes(item, itemSuppliers);
				    }
			    }
			 }

			mostrarModalPaquetes();
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Copies code, name and value from the supplier row into a new package item and appends it to
	 * the shared LoginADT.vcPaquetes list that the modal reads.
	 */
	public void setCamposPaquetes(LoginADT item,LoginADT itemSuppliers){
		item.setSbCodigoPaquete(String.valueOf(itemSuppliers.getCodigoProveedor()));
		item.setSbNombrePaquete(itemSuppliers.getNombreProveedor());
		item.setSbValorPaquete(itemSuppliers.getSbValor());
		LoginADT.vcPaquetes.add(item);
	}

	// Formats a 24-hour "HH:mm" time as "hh:mm a"; returns null if it cannot be parsed
	public String convert24HourTo12Hour(String sbHora) {
		try {
			// The am/pm marker comes from the default locale; with an English locale, "14:05"
			// becomes "02:05 PM".
			SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
			Date date = inputFormat.parse(sbHora);
			SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
			return outputFormat.format(date);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Queries the server for an operator's packages. The progress dialog opens before the request
	 * and closes in onPostExecute.
	 */
	private class buscarPaquetesApi extends AsyncTask<String, Void, Object>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			objPaquetesActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					objPaquetesActivity.showMessageProgress("Recargas", "Consultando...");
				}
			});
		}
		@Override
		protected Object doInBackground(String... params) {
			try {
				// Request layout: service code, record separator, then operator id, product type,
				// number and country separated by the field separator.
				StringBuilder sbPeticion = new StringBuilder();
				Conexion objConexion = new Conexion(objPaquetesActivity.context);

				sbPeticion.append(Servicios.CONSULTAR_PAQUETES_POR_OPERADOR);
				sbPeticion.append(Constante.SEPARADOR_REGISTRO);
				sbPeticion.append(SuppliersADT.nuCodOperador);
				sbPeticion.append(Constante.SEPARADOR_CAMPO);
				sbPeticion.append(SuppliersADT.sbTipoProducto);
				sbPeticion.append(Constante.SEPARADOR_CAMPO);
				sbPeticion.append(SaleADT.sbNumero);
				sbPeticion.append(Constante.SEPARADOR_CAMPO);
				sbPeticion.append(LoginADT.sbPaisSelected);

		        return objConexion.sendTransaction(String.valueOf(sbPeticion));
			} catch (Exception e) {
				// An exception is returned rather than thrown, so onPostExecute, on the UI thread,
				// can report it through MensajeError.validateTypeError. A non-empty result from
				// that call is shown as an error.
				return e;
			}
		}

		@Override
	    protected void onPostExecute(Object result) {
	        try {
	 			objPaquetesActivity.miss();
	 			String sbError = MensajeError.validateTypeError(result);
	 			if(!sbError.equals("")) {
	 				objPaquetesActivity.showMessagePopup("Error:", sbError);
				}else{
					Process(result.toString());
				}
		    } catch (Exception ex) {
		    	objPaquetesActivity.showMessagePopup("Error:", ex.getMessage());
		    }
	    }

		private void Process(String sbRespuesta) throws AppException {
		    try{
				MensajeError objError = new MensajeError(sbRespuesta);
				if(objError.esExitosa()){
					// The first two characters of the reply are dropped before splitting it into
					// records. Null records are skipped.
					Parser objParseRegistro = new Parser(sbRespuesta.substring(2), Constante.SEPARADOR_REGISTRO);
					LoginADT.vcPaquetes = new Vector<LoginADT>();
					while(objParseRegistro.hasMoreTokens()){
						String cadena = objParseRegistro.nextString();
						if(cadena != null){
							Parser objParseCampo = new Parser(cadena,Constante.SEPARADOR_CAMPO);
							LoginADT objConsultaPaquetes = new LoginADT();
							// Each record yields fields one, three and six; the others are read
							// and discarded to keep position. Example: record a|b|c|d|e|f gives
							// code a, name c and value f.
							objConsultaPaquetes.setSbCodigoPaquete(objParseCampo.nextString());
							objParseCampo.nextString();

							objConsultaPaquetes.setSbNombrePaquete(objParseCampo.nextString());
							objParseCampo.nextString();
							objParseCampo.nextString();

							objConsultaPaquetes.setSbValorPaquete(objParseCampo.nextString());
							LoginADT.vcPaquetes.addElement(objConsultaPaquetes);
						}
					}


					// The modal opens only after the list is fully rebuilt. A reply that is not
					// successful shows its error code and description instead.
					mostrarModalPaquetes();
				}else{
					objPaquetesActivity.showMessagePopup(String.valueOf(objError.nuCodigoError), objError.sbDescripcion);
				}
		    }catch(Exception e){
		    	throw AppException.getException(e);
		    }
			
		}
	}

	/**
	 * Sends the confirmed sale, parses the receipt reply and offers to print it.
	 */
	private class SaleAsyncTask extends AsyncTask<String, Void, Object>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			objPaquetesActivity.runOnUiThread(new Runnable(){
				public void run(){
					objPaquetesActivity.showMessageProgress("Recargas", "Registrando...");
				}
			});
		}
		@Override
		protected Object doInBackground(String... params) {
			try {
				StringBuilder sbPeticion = new StringBuilder();
				Conexion objConexion = new Conexion(objPaquetesActivity.context);

				sbPeticion.append(Servicios.VENTA_PAQUETES);
				sbPeticion.append(Constante.SEPARADOR_REGISTRO);
				// Request layout: ficho, password and the typed number. For "PI" the package code
				// goes in the next field, otherwise the operator id. Then come package code,
				// value, an empty field from the doubled separator, latitude and longitude.
				sbPeticion.append(LoginADT.sbFicho);
				sbPeticion.append(Constante.SEPARADOR_CAMPO);
				sbPeticion.append(LoginADT.sbPassword);
				sbPeticion.append(Constante.SEPARADOR_CAMPO);
				sbPeticion.append(objPaquetesActivity.edtNumero.getText().toString());
				sbPeticion.append(Constante.SEPARADOR_CAMPO);

				sbPeticion.append("PI".equals(SuppliersADT.sbTipoProducto)
						? SaleADT.sbCodPaquete : SuppliersADT.nuCodOperador);

				sbPeticion.append(Constante.SEPARADOR_CAMPO);
				sbPeticion.append(SaleADT.sbCodPaquete);
				sbPeticion.append(Constante.SEPARADOR_CAMPO);
				sbPeticion.append(SaleADT.sbValor);
				sbPeticion.append(Constante.SEPARADOR_CAMPO);
				sbPeticion.append(Constante.SEPARADOR_CAMPO);
				sbPeticion.append(Constante.LATITUD);
				sbPeticion.append(Constante.SEPARADOR_CAMPO);
				sbPeticion.append(Constante.LONGITUD);

		        return objConexion.sendTransaction(String.valueOf(sbPeticion));
			} catch (Exception e) {
				return e;
			}
		}

		@Override
	    protected void onPostExecute(Object result) {
	        try {
	 			objPaquetesActivity.miss();
	 			String sbError = MensajeError.validateTypeError(result);
	 			if(!sbError.equals("")) {
	 				objPaquetesActivity.showMessagePopup("Error:", sbError);
				}else{
					Process(result.toString());
				}
		    } catch (Exception ex) {
		    	objPaquetesActivity.showMessagePopup("Error:", ex.getMessage());
		    }
	    }

		private void Process(String sbRespuesta) throws AppException {
		    try{
				MensajeError objError = new MensajeError(sbRespuesta);
				if(objError.esExitosa()){
					// Reply fields are read strictly in order: five ticket texts, date, time,
					// phone, amount, a skipped field, balance, reference and quota type. After a
					// skipped field comes the pending message count. Adding or removing a read
					// shifts every field after it.
					Parser objParseCampo = new Parser(sbRespuesta.substring(2), Constante.SEPARADOR_CAMPO);
					objCabeceraTicketADT.setSbEncabezadoUno(objParseCampo.nextString());
					objCabeceraTicketADT.setSbEncabezadoDos(objParseCampo.nextString());
					objCabeceraTicketADT.setSbEncabezadoTres(objParseCampo.nextString());
					objCabeceraTicketADT.setSbMensaje(objParseCampo.nextString());
					objCabeceraTicketADT.setSbPieDePagina(objParseCampo.nextString());

					objPaquetesADT.setSbFecha(objParseCampo.nextString());
					objPaquetesADT.setSbHora(objParseCampo.nextString());

					objPaquetesADT.setSbTelefono(objParseCampo.nextString());
					objPaquetesADT.setSbValorRecarga(objParseCampo.nextString());
					objParseCampo.nextString();

					// The new balance replaces both the sales and bills balances, and then either
					// the extension quota or the sale quota, chosen by the type "CA".
					LoginADT.dbSaldoDisponible = objParseCampo.nextString();
					LoginADT.sbSaldoDisponibleFacturas = LoginADT.dbSaldoDisponible;

					objPaquetesADT.setSbReferencia(objParseCampo.nextString());

					String sbTipoCupo = objParseCampo.nextString();
					if("CA".equals(sbTipoCupo)){
						LoginADT.sbCupoAmpliacion = LoginADT.dbSaldoDisponible;
					}else{
						LoginADT.sbCupoVenta = LoginADT.dbSaldoDisponible;
					}
					// The action bar is refreshed here so the new balances show before the success
					// dialog appears.
					objPaquetesActivity.actuaizarActionBar();

			    	objParseCampo.nextString();

					MessagesADT.sbCantidadMensajesPendientes = objParseCampo.nextString();

					// The dialog cannot be cancelled, so it closes only through Aceptar, and that
					// always starts printing the ticket.
					AlertDialog.Builder builder = new AlertDialog.Builder(objPaquetesActivity.context);
					builder.setMessage(objPaquetesActivity.getString(R.string.msj_venta_exitosa))
					       .setTitle("Recargas")
					       .setCancelable(false)
					       .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					        	   new ImprimirVentaAsyncTask().execute();
					           }
					       });
					AlertDialog alert = builder.create();
					alert.show();

				}else{
					objPaquetesActivity.showMessagePopup(String.valueOf(objError.nuCodigoError), objError.sbDescripcion);
				}
		    }catch(Exception e){
		    	throw AppException.getException(e);
		    }

		}
	}


	/**
	 * Prints the current receipt off the UI thread and then asks whether to print again. Each
	 * reprint runs a new instance.
	 */
	private class ImprimirVentaAsyncTask extends AsyncTask<String, Void, Object>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			objPaquetesActivity.runOnUiThread(new Runnable(){
				public void run(){
					objPaquetesActivity.showMessageProgress("Recargas", "Imprimiendo...");
				}
			});
		}
		
		@Override
		protected Object doInBackground(String... params) {
			try {
				// Success returns null. A thrown exception is returned so onPostExecute can show
				// it, and the reprint prompt appears only when the error text is empty.
				ImprimirOnLine();
				return null;
			} catch (Exception e) {
				return e;
			}
		}

		@Override
	    protected void onPostExecute(Object result) {
	        try {
	 			objPaquetesActivity.miss();
	 			String sbError = MensajeError.validateTypeError(result);
	 			if(!sbError.equals("")) {
	 				objPaquetesActivity.showMessagePopup("Error:", sbError);
				}else{
					Reimprimir();
				}
		    } catch (Exception ex) {
		    	objPaquetesActivity.showMessagePopup("Error:", ex.getMessage());
		    }
	    }

	}

	/**
	 * Builds the ticket body from the stored receipt and SaleADT. The operator name line is added
	 * only for non-international sales, and every line targets the 32-character width passed to
	 * the printer.
	 */
	public void ImprimirOnLine() throws Exception {
		try {
			ArrayList<String> lstCadena = new ArrayList<String>();
			lstCadena.add(objPaquetesActivity.getString(R.string.name_fecha)+": "+objPaquetesADT.getSbFecha());
			lstCadena.add(objPaquetesActivity.getString(R.string.name_hora)+": "+objPaquetesADT.getSbHora());
			lstCadena.add(objPaquetesActivity.getString(R.string.name_id)+": "+objPaquetesADT.getSbReferencia());
			lstCadena.add("--------------------------------");
			lstCadena.add("PI".equals(SuppliersADT.sbTipoProducto) ? "PAQUETES INTERNACIONALES" : "PAQUETES");
			if(!"PI".equals(SuppliersADT.sbTipoProducto)){
				lstCadena.add(SuppliersADT.sbNombreProveedor);
			}
			lstCadena.add(SaleADT.sbNombrePaquete);
			lstCadena.add(SaleADT.sbNumero);
			lstCadena.add("--------------------------------");
			// Pads the paid-amount label and the sale amount together to the same 32-character
			// width as the printer.
			String lineTotalPagado = GeneralMetodos.agregarEspacios(objPaquetesActivity.getString(R.string.txt_monto_pagado)+":",
					objPaquetesADT.getSbValorRecarga(), 32);
			lstCadena.add(lineTotalPagado);

			Printer.print(GeneralMetodos.formatoTicket(objCabeceraTicketADT, lstCadena), 32);

        }catch(Exception e){
        	// Exceptions are rethrown so ImprimirVentaAsyncTask returns them and shows the error
        	// instead of the reprint prompt.
        	throw e;
        }
	}
	
	public void Reimprimir(){
		String sbMessage = objPaquetesActivity.getString(R.string.reload_printer);
		String sbButton1 = objPaquetesActivity.getString(R.string.name_si);
		String sbButton2 = objPaquetesActivity.getString(R.string.name_no);

		AlertDialog.Builder builder = new AlertDialog.Builder(this.objPaquetesActivity.context);
		// Dismissing this dialog with back leaves the form as it is. "No" clears it, and "Sí"
		// prints the same ticket again from the stored sale data (clearing first would reset the
		// operator name that the ticket reads), then asks again.
		builder.setMessage(sbMessage)
		       .setTitle("Recargas")
		       .setCancelable(true)
		       .setPositiveButton(sbButton1, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   new ImprimirVentaAsyncTask().execute();
		           }
		       })
		       .setNegativeButton(sbButton2, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
							LimpiarCampos();
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show();
	}


}
