/*
 * Shows either the suppliers or the operator groups for the current option and passes taps to
 * SuppliersHandler. onCreate first wires the list view and dialog helper, then builds rows from
 * login data held in LoginADT. For RECARGAS and NOTA_RETIRO it lists suppliers; for any other
 * option it lists operator groups. The adapter is public so the handler can read the tapped row.
 */
package com.bralevo.recargas.suppliers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.bralevo.recargas.R;
import com.bralevo.recargas.login.LoginADT;
import com.bralevo.recargas.menu_principal.MenuPrincipalADT;
import com.bralevo.recargas.utilities.AlertDialogManager;
import com.bralevo.recargas.utilities.Constante;

import java.util.ArrayList;

public class SuppliersActivity extends Activity {

	/**
	 * SuppliersHandler uses this to build its intents.
	 */
	public Context context = this;

	private ListView lvListSuppliers;
	private SuppliersHandler objHandler;
	private AlertDialogManager objAlert;

	public ListSuppliersAdapter adapter;
	public ArrayList<ListSuppliers> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suppliers);

		load();
		loadList();
	}

	/**
	 * Creates objAlert, so the message helpers at the end work only after onCreate has run.
	 */
	private void load() {
		objHandler = new SuppliersHandler(this);
		objAlert = new AlertDialogManager();

		lvListSuppliers = (ListView) findViewById(R.id.lvListSuppliers);
		lvListSuppliers.setOnItemClickListener(objHandler);
	}

	private void loadList() {
		try {
			ListView lv = (ListView) findViewById(R.id.lvListSuppliers);

			if(Constante.CONTROL_VISTA == SuppliersADT.RECARGAS || Constante.CONTROL_VISTA == SuppliersADT.NOTA_RETIRO) { // vista de recargas o vista nota retiro
				ArrayList<ListSuppliers> itemsCreditos = obtenerItems();
				adapter = new ListSuppliersAdapter(this, itemsCreditos);
			} else {
				ArrayList<ListSuppliers> itemsCreditos = obtenerItemsGrupo();
				adapter = new ListSuppliersAdapter(this, itemsCreditos);
			}

			lv.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// listado proveedores
	private ArrayList<ListSuppliers> obtenerItems() {
		try {
			// Starts a fresh list in the items field. setDataItemLogin appends to that field, so
			// it must only run after this line.
			items = new ArrayList<ListSuppliers>();

			for (int i = 0; i < LoginADT.vcSuppliers.size(); i++) {
				LoginADT itemSuppliers = LoginADT.vcSuppliers.elementAt(i);

				// On that server instance, only suppliers whose product type equals
				// MenuPrincipalADT.NOMBRE_OPCION are listed; on any other instance every supplier
				// is.
				if(LoginADT.InstanciaServer.equals("INSTANCIA_REDACTIVA")) {
					if(itemSuppliers.getSbTipoProducto().equals(MenuPrincipalADT.NOMBRE_OPCION)) {
						setDataItemLogin(itemSuppliers);
					}
				} else {
					setDataItemLogin(itemSuppliers);
				}
			}
			return items;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Appends one row to items. Codes 1 to 10 and 1000 get a fixed local drawable; for example,
	 * code 4 gives "drawable/play41". Any other code uses the supplier's own image string, which
	 * the adapter treats as a resource name if it contains "drawable" and as base64 otherwise. The
	 * footer is always empty.
	 */
	public void setDataItemLogin(LoginADT itemSuppliers) {
		String sbHeader = itemSuppliers.getNombreProveedor(); // NOMBRE DEL PROVEEDOR
		String sbFooter = "";
		String sbImagen = itemSuppliers.getImagenProveedor(); // RUTA DE LA IMAGEN DEL PROVEEDOR
		String nuCodigo = String.valueOf(itemSuppliers.getCodigoProveedor());

		// The code becomes text for the row id and is parsed back here for the switch. Any
		// exception this throws is caught in obtenerItems.
		switch (Integer.parseInt(nuCodigo)) {
			// drawables locales
			case 1:
				items.add(new ListSuppliers("drawable/play32", nuCodigo, sbHeader, sbFooter));
				break;
			case 2:
				items.add(new ListSuppliers("drawable/play35", nuCodigo, sbHeader, sbFooter));
				break;
			case 3:
				items.add(new ListSuppliers("drawable/play33", nuCodigo, sbHeader, sbFooter));
				break;
			case 4:
				items.add(new ListSuppliers("drawable/play41", nuCodigo, sbHeader, sbFooter));
				break;
			case 5:
				items.add(new ListSuppliers("drawable/play38", nuCodigo, sbHeader, sbFooter));
				break;
			case 6:
				items.add(new ListSuppliers("drawable/play28", nuCodigo, sbHeader, sbFooter));
				break;
			case 7:
				items.add(new ListSuppliers("drawable/play31", nuCodigo, sbHeader, sbFooter));
				break;
			case 8:
				items.add(new ListSuppliers("drawable/play27", nuCodigo, sbHeader, sbFooter));
				break;
			case 9:
				items.add(new ListSuppliers("drawable/play34", nuCodigo, sbHeader, sbFooter));
				break;
			case 10:
				items.add(new ListSuppliers("drawable/play40", nuCodigo, sbHeader, sbFooter));
				break;
			case 1000:
				items.add(new ListSuppliers("drawable/logo_hondubet", nuCodigo, sbHeader, sbFooter));
				break;

			// imagen propia del proveedor
			default:
				// ruta, codigo proveedor, nombre proveedor, pie
				items.add(new ListSuppliers(sbImagen, nuCodigo, sbHeader, sbFooter));
				break;
		}
	}

	// listado de grupo de operadores
	private ArrayList<ListSuppliers> obtenerItemsGrupo() {
		try {
			items = new ArrayList<ListSuppliers>();
			for (int i = 0; i < LoginADT.vcGrupoOperadores.size(); i++) {
				String sbNombre = LoginADT.vcGrupoOperadores.elementAt(i)
						.getNombreGrupoOperador();
				int nuCodigo = LoginADT.vcGrupoOperadores.elementAt(i)
						.getCodigoGrupoOperador();

				// Every group gets the same drawable and uses its group code as the row id, so a
				// tap reports a group code where suppliers report a supplier code.
				items.add(new ListSuppliers("drawable/play25", String.valueOf(nuCodigo), sbNombre, ""));
			}
			return items;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * These three helpers pass through to objAlert.
	 */
	public void showMessageProgress(String title, String description) {
		objAlert.showMessageProgress(this, title, description);
	}

	public void showMessagePopup(String title, String message) {
		objAlert.showAlertDialog(this, title, message);
	}

	public void miss() {
		objAlert.miss();
	}
}
