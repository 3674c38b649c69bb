/*
 * Shows the main menu as a ListView of fixed options built in obtenerItems and drawn by
 * MenuPrincipalAdapter, with item taps routed to MenuPrincipalHandler. loadControls creates the
 * handler and the AlertDialogManager and attaches the listener. The dialog methods at the end
 * forward to that manager, so they work only after onCreate has called loadControls.
 */
package com.bralevo.recargas.menu_principal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.bralevo.recargas.R;
import com.bralevo.recargas.utilities.AlertDialogManager;

import java.util.ArrayList;
import java.util.Calendar;

public class MenuPrincipalActivity extends Activity {   
	// Variables Declaration ======================
    private MenuPrincipalHandler objMenuHandler;
	private AlertDialogManager objAlert;
    /**
     * Refers to the activity itself.
     */
    public Context context = this;
    /**
     * Assigned by obtenerItems, which replaces the whole list on each call.
     */
    public ArrayList<MenuPrincipalOptions> items;    
    public ListView lvMenuPrincipal;
    
    public static final int DATE_DIALOG_ID = 0;
    public static final int DATE_FROM = 7;
    public static final int DATE_FROM_RETIROS = 11;
    
    private int mYear;
	private int mMonth;
	private int mDay;

    /**
     * Created when the activity object is constructed, so mYear, mMonth and mDay reflect that
     * moment rather than the time of onCreate; mMonth stays zero-based, as Calendar returns it.
     */
    final Calendar c = Calendar.getInstance();
    
	// Public Functions Declaration =========================
    // Screen loading
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_principal);
        
        loadControls();
        loadOptions();
        
    	//Obtenemos la fecha actual (año, mes y dia)
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }
    private ArrayList<MenuPrincipalOptions> obtenerItems() {
        try{
        	items = new ArrayList<MenuPrincipalOptions>();            
            
            // The ids run 1 to 9 and then jump to 14, so for the last entry the list position (9)
            // and the id (14) differ; the fourth argument of each entry is a resource-style path
            // string.
            items.add(new MenuPrincipalOptions(1L, "Recargas", "Venta", "drawable/ic_launcher"));
            items.add(new MenuPrincipalOptions(2L, "Contraseña", "Cambio", "drawable/ic_launcher"));
            items.add(new MenuPrincipalOptions(3L, "Venta Hoy", "Consulta", "drawable/ic_launcher"));
            items.add(new MenuPrincipalOptions(4L, "Total Venta Recarga", "Consulta", "drawable/ic_launcher"));
            items.add(new MenuPrincipalOptions(5L, "Ultima Recarga", "Consulta", "drawable/ic_launcher"));
            items.add(new MenuPrincipalOptions(6L, "Historial Recarga", "Consulta", "drawable/ic_launcher"));
            items.add(new MenuPrincipalOptions(7L, "Mensajes", "Leer", "drawable/ic_launcher"));
            items.add(new MenuPrincipalOptions(8L, "Paquetigos", "Venta", "drawable/ic_launcher"));
            items.add(new MenuPrincipalOptions(9L, "Promociones", "Consulta", "drawable/ic_launcher"));
            items.add(new MenuPrincipalOptions(14L, "Seguros", "Venta", "drawable/ic_seguros"));
            
            return items;        
        }catch(Exception ex){
            ex.printStackTrace();
            // On an exception the method returns null, and loadOptions passes that result to the
            // adapter as it is.
            return null;
        }
      }
    private void loadOptions() 
    {
        try
        {
            // The same ListView as lvMenuPrincipal, looked up again by R.id.lvOpciones; the click
            // listener attached in loadControls stays in place after setAdapter.
            ListView lv = (ListView) findViewById(R.id.lvOpciones);            
            //items
            ArrayList<MenuPrincipalOptions> itemsCompra = obtenerItems();
            MenuPrincipalAdapter adapter = new MenuPrincipalAdapter(this, itemsCompra);
            lv.setAdapter(adapter);            
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }         
    }
    private void loadControls() {
        objMenuHandler = new MenuPrincipalHandler(this);
        objAlert = new AlertDialogManager();
        
        lvMenuPrincipal = (ListView) findViewById(R.id.lvOpciones);
        lvMenuPrincipal.setOnItemClickListener(objMenuHandler);
    }
    public void showMessageProgress(String title, String message) {
        objAlert.showMessageProgress(this, title, message);
    }
    public void showMessagePopup(String title, String message) {
        objAlert.showAlertDialog(this, title, message);
    }
    /**
     * Delegates to objAlert, which exists only once loadControls has run.
     */
    public void miss(){objAlert.miss();};
}
