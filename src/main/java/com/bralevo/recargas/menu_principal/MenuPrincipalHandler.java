/*
 * Receives taps on the main menu list and keeps the MenuPrincipalActivity it was built with;
 * onItemClick has an empty body, so a tap runs no code here.
 */
package com.bralevo.recargas.menu_principal;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

public class MenuPrincipalHandler implements AdapterView.OnItemClickListener {
	// Variables Declaration ======================
    private MenuPrincipalActivity objMenuActivity;
    private Intent objIntent;
    
	// Public Functions Declaration =========================
	public MenuPrincipalHandler(MenuPrincipalActivity objMenuActivity){
		this.objMenuActivity = objMenuActivity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int posicion, long id) {
	}
}
