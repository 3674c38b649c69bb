/*
 * Handles the register button. It validates the inputs into SaleADT, then sends a request on a
 * background task through Conexion: a top-up when nuControlVisual is 1, a package sale when it is
 * 2. The request joins its fields with Constante separators. A successful top-up is parsed into
 * this handler's fields, and a dialog then leads to printing a receipt, after which the user is
 * asked to reprint or go home. A successful package sale leads straight to HomeActivity. Errors at
 * any stage appear as popups through the activity. The receipt reads fields that only Process
 * fills, so printing follows a successful top-up response.
 */
package com.bralevo.recargas.sale;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.bralevo.recargas.R;
import com.bralevo.recargas.error.AppException;
import com.bralevo.recargas.error.MensajeError;
import com.bralevo.recargas.home.HomeActivity;
import com.bralevo.recargas.login.LoginADT;
import com.bralevo.recargas.messages.MessagesADT;
import com.bralevo.recargas.net.Conexion;
import com.bralevo.recargas.suppliers.SuppliersADT;
import com.bralevo.recargas.utilities.Constante;
import com.bralevo.recargas.utilities.Parser;
import com.bralevo.recargas.utilities.Printer;
import com.bralevo.recargas.utilities.Servicios;

public class SaleHandler implements View.OnClickListener {
	
	/**
	 * Activity back-reference used for views, strings, dialogs and starting HomeActivity.
	 */
	private SaleActivity objSaleActivity;
	/**
	 * These fields are filled by Process from a successful top-up response; ImprimirOnLine reads
	 * sbFecha, sbHora and flValorRecarga.
	 */
	String sbId;
	float flValorRecarga;
	String sbEmpresa;
	String sbTelefono;
	String sbFecha;
	String sbHora;
	String sbReferencia;
	/**
	 * Holds the intent extra, which is passed as params[0] into the package request.
	 */
	String sbTipoPaquete;
	String sbDocumento;
	
	public SaleHandler(SaleActivity objActivity, String sbPaquete){
		objSaleActivity = objActivity;
		sbTipoPaquete = sbPaquete;
	}
	
	@Override
	public void onClick(View v) {
		try{
			// execute() returns at once, so the finally block re-enables the button as soon as a
			// task is launched, not when the request ends.
			objSaleActivity.btnRegistrar.setEnabled(false);
			switch (v.getId()) {
				case R.id.btnRegistrarRecarga:
					if (ValidarCampos()){
							// nuControlVisual chooses the request; any other value sends nothing.
							if(SuppliersADT.nuControlVisual == 1){
				    			new SaleAsyncTask().execute();
						}else if(SuppliersADT.nuControlVisual == 2){
								new SalePaquetigosAsyncTask().execute(sbTipoPaquete);
						}
					}
					break;
			}
		}catch(Exception ex){
			objSaleActivity.showMessagePopup("Error:", ex.getMessage());
		}finally{
			objSaleActivity.btnRegistrar.setEnabled(true);
		}
	}
	
    /**
     * Copies all three inputs into SaleADT before checking them, so even a failed validation
     * overwrites SaleADT. The message starts with complete_fields and gets one line per failed
     * rule, and the toast shows them all. An exception, such as a non-numeric value, is only
     * printed, and the method returns false with no toast.
     */
    private boolean ValidarCampos(){   
        try{
        	boolean blSubmit    = true;
	        String sbMensaje    = objSaleActivity.getString(R.string.complete_fields);	
        	SaleADT.sbNumero    = objSaleActivity.txtNumero.getText().toString();
        	SaleADT.sbValor     = objSaleActivity.txtValor.getText().toString();
        	SaleADT.sbDocumento = objSaleActivity.txtDocumento.getText().toString();
        	String sbCodeProveedor = SuppliersADT.sbCodeProveedor;

            if (SaleADT.sbNumero.equals("")){
            	sbMensaje += "\n- " + objSaleActivity.getString(R.string.name_numero);
	            blSubmit = false;
            }	    		        
            if (SaleADT.sbValor.equals("")){
            	sbMensaje += "\n- " + objSaleActivity.getString(R.string.name_valor);
	            blSubmit = false;
            }
            // An empty value counts as 0; text that is not an int throws NumberFormatException,
            // which is caught below.
            int valor = SaleADT.sbValor.equals("") ? 0 : Integer.parseInt(SaleADT.sbValor);
            if(sbCodeProveedor.equals("1000") && SaleADT.sbDocumento.equals("")){
            	sbMensaje += "\n- " + objSaleActivity.getString(R.string.name_documento);
	            blSubmit = false;
            }               
	        // The minimum of 100 applies only to provider "1000": "50" adds the name_menor line,
	        // while "100" passes.
	        if(sbCodeProveedor.equals("1000") && !SaleADT.sbValor.equals("") && valor < 100){
	        	sbMensaje += "\n- " + objSaleActivity.getString(R.string.name_menor);
	            blSubmit = false;
	        }
            if (blSubmit)
            	return true;
            else
            {
            	Toast.makeText(objSaleActivity.getApplicationContext(),sbMensaje,Toast.LENGTH_SHORT).show();
            }
        }catch(Exception ex){
        	ex.printStackTrace();
        }
    	return false;
    }

	/**
	 * Builds the receipt text from the response date and time, the seller, SaleADT's number and
	 * the parsed value, then prints it. It is called on a background thread by
	 * ImprimirVentaAsyncTask.
	 */
	public void ImprimirOnLine() throws Exception{
    	try
    	{
    		String sbCadenaImp = new String("");
    		sbCadenaImp += "RECIBO DE RECARGA\n";
    		sbCadenaImp += "============================\n";
    		sbCadenaImp += "Fecha venta:       " + sbFecha + "\n";
    		sbCadenaImp += "Hora venta:        " + sbHora + "\n\n";
    		// This compares string references with ==, so the document line is added only when
    		// InstanciaServer is that same string object.
    		if (LoginADT.InstanciaServer == "INSTANCIA_REDDESERVICIOS")
    			sbCadenaImp += "Documento:   " + SaleADT.sbDocumento + "\n";
    		sbCadenaImp += "Vendedor:   " + LoginADT.sbVendedor + "\n";
    		sbCadenaImp += "No.telefono:   " + SaleADT.sbNumero + "\n";    		
    		// Uses float string form, so a value of 50 prints as "50.0".
    		sbCadenaImp += "Valor \n" + flValorRecarga + "\n\n\n";
    			   		    		
    		Printer.printString(sbCadenaImp);
    	}catch(Exception e)
    	{
    		// Rethrown so doInBackground can return it as the task result.
    		throw e;
    	}
    }
    
    /**
     * Asks whether to print again. "Yes" starts another print task, and that task calls this
     * method again on success, so the question repeats until the user picks "No", which opens
     * HomeActivity. Because the dialog is cancelable, dismissing it does neither.
     */
    public void Reimprimir(){
        String sbMessage = objSaleActivity.getString(R.string.reload_printer);
        String sbButton1 = objSaleActivity.getString(R.string.name_si);
        String sbButton2 = objSaleActivity.getString(R.string.name_no);
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(objSaleActivity.context);
    	
    	builder.setMessage(sbMessage)
    	    .setTitle("Recargas")
    	    .setCancelable(true)
    	    .setPositiveButton(sbButton1,
    	    	new DialogInterface.OnClickListener(){
    	        	public void onClick(DialogInterface dialog, int id){
    	        		new ImprimirVentaAsyncTask().execute();
    	        	}
    	    	})
    	    .setNegativeButton(sbButton2,
	    	   	new DialogInterface.OnClickListener(){
	    	   		public void onClick(DialogInterface dialog, int id){
	    	        	Intent objIntent = new Intent(objSaleActivity.context, HomeActivity.class);
	    	            
	    	        	objSaleActivity.startActivity(objIntent);
	    	    	}
	    	});

    	AlertDialog alert = builder.create();
    	alert.show();    	
    }  
    /**
     * Sends the top-up request and handles its response.
     */
    private class SaleAsyncTask extends AsyncTask<String,Void,Object>{
		@Override
        protected void onPreExecute(){
            super.onPreExecute();
			
    		// onPreExecute already runs on the main thread, where runOnUiThread runs the action at
    		// once.
    		objSaleActivity.runOnUiThread(new Runnable() {
  	  			public void run() {
  	  				objSaleActivity.showMessageProgress("Recargas", "Registrando...");
  	  			}
  			});
        }
        @Override
        protected Object doInBackground(String... params){
        	try{
            	// The service code and the record separator come first. Then these fields follow
            	// in a fixed order split by the field separator: ficho, provider, value, number,
            	// serie, consecutive, password, latitude, longitude, document. The order must
            	// match what the server expects.
            	String sbPeticion = "";
            	Conexion objConexion = new Conexion(objSaleActivity.context);
            	sbPeticion += Servicios.SER_VENTA_RECARGA;
            	sbPeticion += Constante.SEPARADOR_REGISTRO;
            	sbPeticion += LoginADT.sbFicho;
            	sbPeticion += Constante.SEPARADOR_CAMPO;
            	sbPeticion += SuppliersADT.sbCodeProveedor;
            	sbPeticion += Constante.SEPARADOR_CAMPO;
            	sbPeticion += SaleADT.sbValor;
            	sbPeticion += Constante.SEPARADOR_CAMPO;
            	sbPeticion += SaleADT.sbNumero;
            	sbPeticion += Constante.SEPARADOR_CAMPO;
            	sbPeticion += LoginADT.sbSerie;
            	sbPeticion += Constante.SEPARADOR_CAMPO;
            	sbPeticion += LoginADT.nuConsecutivoActual;
            	sbPeticion += Constante.SEPARADOR_CAMPO;
            	sbPeticion += LoginADT.sbPassword;
            	sbPeticion += Constante.SEPARADOR_CAMPO;
            	sbPeticion += Constante.LATITUD;
            	sbPeticion += Constante.SEPARADOR_CAMPO;
            	sbPeticion += Constante.LONGITUD;            	
            	sbPeticion += Constante.SEPARADOR_CAMPO;
            	sbPeticion += SaleADT.sbDocumento;
            	
                // Exceptions are returned rather than thrown, so onPostExecute can report them
                // through validateTypeError.
                return objConexion.sendTransaction(sbPeticion);
            }catch(Exception e){
                return e;
            }
        }
        @Override
        protected void onPostExecute(Object result){
            try{
            	objSaleActivity.miss();

        		// A non-empty string is taken as an error message; an empty one means the response
        		// goes on to be processed.
        		String sbError = MensajeError.validateTypeError(result);

        		if (!sbError.equals("")){            		
            		objSaleActivity.showMessagePopup("Error:", sbError);
        		}else{
        			Process(result.toString());
        		}
            }catch(Exception ex){
            	objSaleActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }	
      	
        private void Process(String sbRespuesta) throws AppException{
        	try{    			
				MensajeError objError = new MensajeError(sbRespuesta);    		
        		if (objError.esExitosa())
        		{
        			// Drops the first two characters of the response before splitting it into
        			// fields.
        			Parser objParseCampo 	= new Parser(sbRespuesta.substring(2), Constante.SEPARADOR_CAMPO);
        			// The read order must match the response layout: eleven fields in all, three
        			// of them unused.
        			sbId 					= objParseCampo.nextString();
        			sbEmpresa 				= objParseCampo.nextString();
        			sbFecha 				= objParseCampo.nextString();
        			sbHora 					= objParseCampo.nextString();
        			sbTelefono 				= objParseCampo.nextString();            			
        			flValorRecarga 			= objParseCampo.nextFloat();
        			// three fields of the response are skipped
        			objParseCampo.nextString();          			
          			objParseCampo.nextString();
        			objParseCampo.nextString();            			
        			sbReferencia 			= objParseCampo.nextString();
        			// Stores the pending-message count globally for other screens.
        			MessagesADT.sbCantidadMensajesPendientes = objParseCampo.nextString();
        			
        			AlertDialog.Builder builder = new AlertDialog.Builder(objSaleActivity.context);
        	    	
        	    	builder.setMessage(objSaleActivity.getString(R.string.proceso_exitoso))
        	    	    .setTitle("Recargas")
        	    	    .setCancelable(false)
        	    	    .setPositiveButton("Continuar",
        	    	    	new DialogInterface.OnClickListener(){
        	    	        	public void onClick(DialogInterface dialog, int id){
        	    	        		new ImprimirVentaAsyncTask().execute();        	    	        		
        	    	        	}
        	    	     });

        	    	AlertDialog alert = builder.create();
        	    	alert.show();
    			}else{
                	// On failure, the error code is the popup title and the description is the
                	// text.
                	objSaleActivity.showMessagePopup(String.valueOf(objError.nuCodigoError), objError.sbDescripcion);
    			}        			
            }catch(Exception e){
            	// Wrapped into AppException, which onPostExecute's catch shows as a popup.
            	throw AppException.getException(e);
            }
        } 		
    }
    /**
     * Follows the same flow as SaleAsyncTask, but for packages: the request carries the package
     * type and SuppliersADT.sbCodePaquetigo instead of the value and document. No receipt is
     * printed.
     */
    private class SalePaquetigosAsyncTask extends AsyncTask<String,Void,Object>{
		@Override
        protected void onPreExecute(){
            super.onPreExecute();
			
    		objSaleActivity.runOnUiThread(new Runnable() {
  	  			public void run() {
  	  				objSaleActivity.showMessageProgress("Recargas", "Registrando...");
  	  			}
  			});
        }
        @Override
        protected Object doInBackground(String... params){
        	try{
            	String sbPeticion = "";
            	Conexion objConexion = new Conexion(objSaleActivity.context);
            	// Field order: ficho, package type, package code, number, serie, consecutive,
            	// password, latitude, longitude.
            	sbPeticion += Servicios.VENTA_PAQUETES;
            	sbPeticion += Constante.SEPARADOR_REGISTRO;
            	sbPeticion += LoginADT.sbFicho;
            	sbPeticion += Constante.SEPARADOR_CAMPO;
            	sbPeticion += params[0];
            	sbPeticion += Constante.SEPARADOR_CAMPO;
            	sbPeticion += SuppliersADT.sbCodePaquetigo;
            	sbPeticion += Constante.SEPARADOR_CAMPO;
            	sbPeticion += SaleADT.sbNumero;
            	sbPeticion += Constante.SEPARADOR_CAMPO;
            	sbPeticion += LoginADT.sbSerie;
            	sbPeticion += Constante.SEPARADOR_CAMPO;
            	sbPeticion += LoginADT.nuConsecutivoActual;
            	sbPeticion += Constante.SEPARADOR_CAMPO;
            	sbPeticion += LoginADT.sbPassword;
            	sbPeticion += Constante.SEPARADOR_CAMPO;
            	sbPeticion += Constante.LATITUD;
            	sbPeticion += Constante.SEPARADOR_CAMPO;
            	sbPeticion += Constante.LONGITUD;            	
            	
                return objConexion.sendTransaction(sbPeticion);
            }catch(Exception e){
                return e;
            }
        }
        @Override
        protected void onPostExecute(Object result){
            try{
            	objSaleActivity.miss();

        		String sbError = MensajeError.validateTypeError(result);

        		if (!sbError.equals("")){            		
            		objSaleActivity.showMessagePopup("Error:", sbError);
        		}else{
        			ProcessPaquetigos(result.toString());
        		}
            }catch(Exception ex){
            	objSaleActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }	
      	
        /**
         * Checks only for success; no response fields are parsed, and Continuar opens
         * HomeActivity.
         */
        private void ProcessPaquetigos(String sbRespuesta) throws AppException{
        	try{    			
				MensajeError objError = new MensajeError(sbRespuesta);    		
        		if (objError.esExitosa())
        		{
        			AlertDialog.Builder builder = new AlertDialog.Builder(objSaleActivity.context);
        	    	
        	    	builder.setMessage(objSaleActivity.getString(R.string.proceso_exitoso))
        	    	    .setTitle("Recargas")
        	    	    .setCancelable(false)
        	    	    .setPositiveButton("Continuar",
        	    	    	new DialogInterface.OnClickListener(){
        	    	        	public void onClick(DialogInterface dialog, int id){
        	    	            	Intent objIntent = new Intent(objSaleActivity.context, HomeActivity.class);
        	    	            
        	    	            	objSaleActivity.startActivity(objIntent);        	    	        		
        	    	        	}
        	    	     });

        	    	AlertDialog alert = builder.create();
        	    	alert.show();
    			}else{
                	objSaleActivity.showMessagePopup(String.valueOf(objError.nuCodigoError), objError.sbDescripcion);
    			}        			
            }catch (Exception ex){
            	throw AppException.getException(ex);
            }
        } 		
    }
    /**
     * Prints the receipt off the main thread, returning null on success or the caught exception.
     */
    private class ImprimirVentaAsyncTask extends AsyncTask<String,Void,Object>{
		@Override
        protected void onPreExecute(){
            super.onPreExecute();
			
    		objSaleActivity.runOnUiThread(new Runnable() {
  	  			public void run() {
  	  				objSaleActivity.showMessageProgress("Recargas", "Imprimiendo...");
  	  			}
  			});    
        }
        @Override
        protected Object doInBackground(String... params){
        	try{
        		ImprimirOnLine();
        		
        		return null;
            }catch(Exception e){
                return e;
            }
        }
        @Override
        protected void onPostExecute(Object result){
            try{
            	objSaleActivity.miss();
			    // The null or exception result goes through validateTypeError, whose text decides
			    // between an error popup and the reprint offer.
			    String sbError = MensajeError.validateTypeError(result);
			    				
			    if (!sbError.equals("")) {
			        objSaleActivity.showMessagePopup("Error:", sbError);								
			    }else{
			    	// Success leads back into Reimprimir, which closes the print-and-ask loop.
			    	Reimprimir();
			    }
            }catch(Exception ex){
            	objSaleActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }
    }
}
