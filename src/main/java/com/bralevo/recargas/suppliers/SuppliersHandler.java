/*
 * Handles taps on the supplier list. It records the tapped row in SuppliersADT, then opens
 * NotaRetiroActivity for NOTA_RETIRO or SaleActivity for any other option.
 */
package com.bralevo.recargas.suppliers;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bralevo.recargas.NotaRetiro.NotaRetiroActivity;
import com.bralevo.recargas.sale.SaleActivity;
import com.bralevo.recargas.utilities.Constante;

public class SuppliersHandler implements AdapterView.OnItemClickListener {

	private SuppliersActivity objSuppliersActivity;

	public SuppliersHandler(SuppliersActivity objActivity) {
		objSuppliersActivity = objActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		try {
			SuppliersADT.nuControlVisual = 1;
			SuppliersADT.nuPositionProveedor = pos;
			// id is the row's parsed sbId from getItemId, so it holds a supplier or group code
			// rather than the position.
			SuppliersADT.sbCodeProveedor = String.valueOf(id);
			SuppliersADT.sbNombreProveedor = ((ListSuppliers) objSuppliersActivity.adapter.getItem(pos)).getHeader();


			Intent objIntent;

			if(Constante.CONTROL_VISTA == SuppliersADT.NOTA_RETIRO) { // nota retiro
				objIntent = new Intent(objSuppliersActivity.context, NotaRetiroActivity.class);
				objSuppliersActivity.startActivity(objIntent);
			} else {
				objIntent = new Intent(objSuppliersActivity.context, SaleActivity.class);
				// SaleActivity gets the integer extra "sbTipoPaquete": 1 for RECARGAS, and 2 for
				// any other option, which here means the operator group list.
				if(Constante.CONTROL_VISTA == SuppliersADT.RECARGAS) {
					objIntent.putExtra("sbTipoPaquete", 1);
					objSuppliersActivity.startActivity(objIntent);
				} else {
					objIntent.putExtra("sbTipoPaquete", 2);
					objSuppliersActivity.startActivity(objIntent);
				}
			}

		} catch (Exception e) {
			// Any exception is only logged, and no screen opens.
			e.printStackTrace();
		}
	}

}
