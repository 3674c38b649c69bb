/*
 * Runs the sale screen. onCreate inflates the layout and reads the "sbTipoPaquete" extra, then
 * wires the views and a SaleHandler as the register button's listener. It then fills the product
 * label according to SuppliersADT.nuControlVisual: 1 for a top-up and 2 for a package. The handler
 * reads the public view fields and calls back showMessageProgress, showMessagePopup and miss. The
 * static SuppliersADT and LoginADT values must already be set before this activity starts, because
 * both load methods read them.
 */
package com.bralevo.recargas.sale;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bralevo.recargas.R;
import com.bralevo.recargas.login.LoginADT;
import com.bralevo.recargas.session.SessionManager;
import com.bralevo.recargas.suppliers.SuppliersADT;
import com.bralevo.recargas.utilities.AlertDialogManager;

public class SaleActivity extends Activity {
    public Context context = this;
    public EditText txtNumero;
    public EditText txtValor;
    public EditText txtDocumento;
    public TextView tvProducto;
    public TextView tvHelpVoike;
    public Button btnRegistrar;
    
    private AlertDialogManager objAlert;
    private SaleHandler objHandler;
    /**
     * Static, so it is shared by every instance and replaced each time loadControls runs.
     */
    public static SessionManager objSession;

    @SuppressLint("ResourceAsColor")
	protected void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale);        
        String sbTipoPaquete = getIntent().getStringExtra("sbTipoPaquete");
        
        // Must run before the load methods, which use the views found here.
        loadControls(sbTipoPaquete);
        // Any other value leaves the product label and fields as the layout defines them.
        if (SuppliersADT.nuControlVisual == 1){  
        	loadDataRecarga();
        }else if (SuppliersADT.nuControlVisual == 2)
        {
        	loadDataPaquetigos();
        }        
    }
    
    private void loadControls(String sbTipoPaquete) {
    	objSession = new SessionManager(this);
    	objAlert = new AlertDialogManager();
		objHandler = new SaleHandler(this,sbTipoPaquete);
        
        txtNumero = (EditText) findViewById(R.id.txtNumeroRecarga);
        txtValor = (EditText) findViewById(R.id.txtValorRecarga);
        txtDocumento = (EditText) findViewById(R.id.txtDocumento);
        tvProducto = (TextView) findViewById(R.id.tvProducto);
        tvHelpVoike = (TextView) findViewById(R.id.tvHelpVoike);
        btnRegistrar = (Button) findViewById(R.id.btnRegistrarRecarga);
        
        btnRegistrar.setOnClickListener(objHandler);        
	}
    
    private void loadDataRecarga(){
    	// Provider code "1000" gets a fixed product name and shows the document field, which
    	// ValidarCampos also requires for this code.
    	if (SuppliersADT.sbCodeProveedor.equals("1000")){
    		tvProducto.setText(R.string.name_hondubet);
    		txtDocumento.setVisibility(View.VISIBLE);
    	}else{
    		// nuPositionProveedor indexes LoginADT.vcSuppliers, and elementAt throws if it is out
    		// of range.
    		tvProducto.setText(LoginADT.vcSuppliers.elementAt(SuppliersADT.nuPositionProveedor).getNombreProveedor());
        	txtDocumento.setVisibility(View.INVISIBLE);             	
    	}            
    }
    
    private void loadDataPaquetigos(){    	
		String sbVoike = SuppliersADT.sbCodeProveedor;
    	tvProducto.setText(LoginADT.vcSuppliers.elementAt(SuppliersADT.nuPositionProveedor).getNombreProveedor());
    	txtDocumento.setVisibility(View.INVISIBLE);
    	// Removing the key listener stops the user typing into the value field.
    	txtValor.setKeyListener(null);
		// Only provider code "21" shows the extra help text.
		if (sbVoike.equals("21")){
			tvHelpVoike.setVisibility(View.VISIBLE);
		}    	
    }
    
	public void showMessageProgress(String sbTitle, String sbMessage) {
		objAlert.showMessageProgress(this, sbTitle, sbMessage);		
	}
	public void showMessagePopup(String sbTitle, String sbMessage){
        objAlert.showAlertDialog(this, sbTitle, sbMessage);
	}
	public void miss(){
		objAlert.miss();
	}    
}
