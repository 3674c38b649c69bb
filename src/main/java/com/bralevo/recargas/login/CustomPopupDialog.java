/*
 * Shows a dialog with one text field and an OK button. Each OK tap compares the typed text with a
 * key computed from the current date. A match starts AdministracionActivity; anything else sets an
 * error on the field.
 */
package com.bralevo.recargas.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bralevo.recargas.R;
import com.bralevo.recargas.admin.AdministracionActivity;

import java.util.Calendar;

public class CustomPopupDialog extends Dialog {
	
	EditText txtClaveAdmin;
	
	public CustomPopupDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_popup);
		
		// Kept as a field because validarClavedelDia reads it on every tap, long after onCreate
		// has returned.
		txtClaveAdmin = (EditText) findViewById(R.id.edt_txtClaveAdmin);
		
		//Get the button from the layout resource and add an event to it
	    Button buttonOK = (Button) findViewById(R.id.aceptar_btn);
	 
	    buttonOK.setOnClickListener(new android.view.View.OnClickListener(){
	 
	        @Override
	        public void onClick(View v) {
	        	validarClavedelDia();
	        }
	    });
	}
	
	private void validarClavedelDia() {
		String sbClave = txtClaveAdmin.getText().toString();
		
		//-Clave del dia
		long ahora = System.currentTimeMillis();
		Calendar calendario = Calendar.getInstance();
		calendario.setTimeInMillis(ahora);
		int año = calendario.get(Calendar.YEAR);
		int dia = calendario.get(Calendar.DATE);
		int mes = calendario.get(Calendar.MONTH) + 1;
		// Calendar.MONTH is zero-based, hence the +1 above, and DATE is the day of the month; for
		// day 10 and month index 2 the key is year*10 + 3, written as plain decimal digits.
		String passwordAdmin = String.valueOf((año * dia) + mes);
		
		// An exact string match, so surrounding spaces or leading zeros in the input make it fail
		// and show the error.
		if (passwordAdmin.equals(sbClave)) {
			Intent intent = new Intent(getContext(), AdministracionActivity.class);
			getContext().startActivity(intent);
		} else {
			txtClaveAdmin.setError("No coincide con la clave del día.");
		}
	}
}
