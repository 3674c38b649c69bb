/*
 * Screen for looking up and paying invoices. It builds the views, the invoice list and the
 * operator drop-down, then registers FacturasHandler as the listener for all of them. Its view
 * fields are public because the handler reads and fills them directly. It also exposes the dialog
 * helpers and the action bar refresh that the handler calls.
 */
package com.bralevo.recargas.facturas;

import android.content.Context;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralevo.recargas.R;
import com.bralevo.recargas.login.LoginADT;
import com.bralevo.recargas.sale.SaleADT;
import com.bralevo.recargas.suppliers.ListSuppliers;
import com.bralevo.recargas.utilities.AlertDialogManager;
import com.bralevo.recargas.utilities.GeneralMetodos;

import java.util.ArrayList;
import java.util.List;

public class Facturas_activity extends AppCompatActivity {
	/**
	 * Context handed to Conexion and to the dialog builders by the handler.
	 */
	public Context context = this;

	public Button btnConsultarFacturas, btnLimpiar, btnPagar;

	public EditText edtNumCuenta;
	public TextView tvNumFactura,tvNombreCliente,tvTotalFacturas;

	public AutoCompleteTextView actvOperador;
	public CustonCompleteTextAdapter adapterOperadores;

	private AlertDialogManager objAlert;
	private FacturasHandler objFacturaHandler;

 	public ListView lvFacturas;
 	public FacturaAdapter adapterFacturas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facturas);

		init();
	}

	private void init() {

		objAlert = new AlertDialogManager();
		// Created before any listener is set, since every listener below is this handler.
		objFacturaHandler = new FacturasHandler(this);

		// lsv facturas
		lvFacturas = (ListView) findViewById(R.id.lvFacturas);
		adapterFacturas = new FacturaAdapter(this, new ArrayList<>(), R.layout.item_factura);
		lvFacturas.setAdapter(adapterFacturas);

		// AutoCompleteTextView
		actvOperador = (AutoCompleteTextView) findViewById(R.id.actvOperador);
		edtNumCuenta = (EditText) findViewById(R.id.edtNumCuenta);
		// Stays disabled until an operator is picked; the handler enables it in onItemClick.
		edtNumCuenta.setEnabled(false);
		// No operator chosen yet: the code left by a package sale is not an operator.
		SaleADT.sbCodPaquete = null;

		// Buttons
		btnConsultarFacturas = (Button) findViewById(R.id.btnConsultarFacturas);
		btnLimpiar = (Button) findViewById(R.id.btnLimpiar);
		btnPagar = (Button) findViewById(R.id.btnPagar);

		tvNumFactura = (TextView) findViewById(R.id.tvNumFactura);
		tvNombreCliente = (TextView) findViewById(R.id.tvNombreCliente);
		tvTotalFacturas = (TextView) findViewById(R.id.tvTotalFacturas);

		// Adaptador para operadores
		List<ListSuppliers> lstOperadores = obtenerOperadores();
		adapterOperadores = new CustonCompleteTextAdapter(this,android.R.layout.simple_dropdown_item_1line,lstOperadores);
		actvOperador.setAdapter(adapterOperadores);
		actvOperador.clearFocus();
		actvOperador.setOnItemClickListener(objFacturaHandler);
		actvOperador.setOnClickListener(objFacturaHandler);
		actvOperador.setOnFocusChangeListener(objFacturaHandler);

		btnConsultarFacturas.setOnClickListener(objFacturaHandler);
		btnLimpiar.setOnClickListener(objFacturaHandler);
		btnPagar.setOnClickListener(objFacturaHandler);

		actualizarActionBar();

	}

	/**
	 * Shows the invoice balance stored in LoginADT, formatted by formatearCupoFactura. It is
	 * called at start and after each payment, and does nothing when there is no support action
	 * bar.
	 */
	public void actualizarActionBar() {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setCustomView(GeneralMetodos.CustomActionBar(this,R.drawable.pagos,GeneralMetodos.formatearCupoFactura(LoginADT.sbSaldoDisponibleFacturas)));
		}
	}

	/**
	 * Filters LoginADT.vcSuppliers. Any exception is logged, and the list built so far is
	 * returned, possibly empty.
	 */
	private ArrayList<ListSuppliers> obtenerOperadores() {
		ArrayList<ListSuppliers> lstOperadores = new ArrayList<>();
		try {

			for (LoginADT itemSuppliers : LoginADT.vcSuppliers) {

				if ("S".equals(itemSuppliers.getSbTipoSuppliers())) {

					lstOperadores.add(setDataItemLogin(itemSuppliers));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lstOperadores;
	}

	/**
	 * Converts the supplier code to a String, which the handler later stores as the product code.
	 */
	public ListSuppliers setDataItemLogin(LoginADT itemSuppliers) {
		return new ListSuppliers(itemSuppliers.getImagenProveedor(),
				String.valueOf(itemSuppliers.getCodigoProveedor()),
				itemSuppliers.getNombreProveedor(),
				itemSuppliers.getSbTipoSuppliers());
	}

	public void showMessageProgress(String title, String message) {
		objAlert.showMessageProgress(this, title, message);
	}

	public void showMessagePopup(String title, String message) {
		objAlert.showAlertDialog(this, title, message);
	}

	/**
	 * Paired with showMessageProgress: the handler calls it first in every onPostExecute, after
	 * opening the progress message in onPreExecute.
	 */
	public void miss() {
		objAlert.miss();
	}
}
