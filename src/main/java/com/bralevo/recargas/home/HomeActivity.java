package com.bralevo.recargas.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.TextView;

import com.bralevo.recargas.R;
import com.bralevo.recargas.login.LoginADT;
import com.bralevo.recargas.login.LoginActivity;
import com.bralevo.recargas.reports.ReportsADT;
import com.bralevo.recargas.suppliers.SuppliersActivity;
import com.bralevo.recargas.utilities.AlertDialogManager;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HomeActivity extends Activity {

	public GridView gvHome;
	public TextView tvIconMessage;
	public static HomeActivity instance;
	
	final Context context = this;
	final Calendar currentCalendar = Calendar.getInstance();
	private ArrayList<Home> items;
	private AlertDialogManager objAlert;
	private HomeHandler objHomeHandler;
	private TextView tvInfoUsuario;
	private TextView tvInfoCupoAmpliacion;
	private TextView tvInfoCupoVenta;
	private int mYear;
	private int mMonth;
	private int mDay;
	private Date dtFechaConvertidaDesde;
	private Date dtFechaConvertidaHasta;
	private Date dtFechaConvertidaDesdeRetiros;
	private Date dtFechaConvertidaHastaRetiros;
	private String sbFechaDesde;
	private String sbFechaHasta;
	private String sbFechaDesdeRetiros;
	private String sbFechaHastaRetiros;
	private SuppliersActivity objSuppliersActivity;
	public static final int DATE_UNTIL = -2;
	public static final int DATE_DIALOG_ID = 0;
	public static final int DATE_FROM = 7;
	public static final int DATE_FROM_RETIROS = 11;

	@Override
	protected void onCreate(Bundle inSavedInstanceState) {
		super.onCreate(inSavedInstanceState);
		setContentView(R.layout.activity_home);
		load();
		loadOptions();
		// Set after the views are loaded, so the date dialogs open on today's date until a date is
		// chosen.
		mYear = currentCalendar.get(Calendar.YEAR);
        mMonth = currentCalendar.get(Calendar.MONTH);
        mDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * Carga de variables iniciales, tales como listeners y temas o configuraciones.
	 * 
	 */
	private void load() {
		// Static reference to the most recently created home screen.
		instance      = this;
		objAlert      = new AlertDialogManager();
		gvHome        = (GridView)findViewById(R.id.gvHome);
		tvInfoUsuario = (TextView)findViewById(R.id.tvInfoUsuario);
		tvInfoCupoAmpliacion  = (TextView)findViewById(R.id.tvInfoCupoAmpliacion);
		tvInfoCupoVenta   = (TextView)findViewById(R.id.tvInfoCupoVenta);
		objHomeHandler = new HomeHandler(this);
		gvHome.setOnItemClickListener(objHomeHandler);
	}
	
	/**
	 * Carga las opciones del home, cada item es un producto, servicio o sección, tales como: Recargas, Paquetes, Facturas,
	 * Ventas hoy, Historial ventas, Notas de retiro, Cambiar contraseña, Cerrar sesión
	 * 
	 */
	public void loadOptions() {
		// Runs on creation and again on each resume, so the grid and balance texts reflect the
		// current login data every time the screen returns.
		try {
			final ArrayList<Home> itemsHome  = obtenerItems();
            final HomeAdapter adapter        = new HomeAdapter(this, itemsHome);
            gvHome.setAdapter(adapter);
            
            tvInfoUsuario.setText(MessageFormat.format("{0} - {1}", LoginADT.sbFicho, LoginADT.sbVendedor));
            
    		// Branch order matters: when both quota types are non-null, both balances are shown
    		// and the later "CV"/"CA" checks are never reached. Vendors of type "D" never see
    		// balances.
    		if(!"D".equals(LoginADT.sbTipoVendedor) && LoginADT.sbTipoCupo != null && LoginADT.sbTipoCupoAmpliacion != null){
    			tvInfoCupoAmpliacion.setText(MessageFormat.format("{0}  {1}", getString(R.string.menu_balance_ampliacion),LoginADT.sbCupoAmpliacion));
    			tvInfoCupoVenta.setText(MessageFormat.format("{0}  {1}", getString(R.string.menu_balance_venta),LoginADT.sbCupoVenta));
    		}else if(!"D".equals(LoginADT.sbTipoVendedor) && "CV".equals(LoginADT.sbTipoCupo)){
    			tvInfoCupoAmpliacion.setVisibility(View.GONE);
    			tvInfoCupoVenta.setText(MessageFormat.format("{0}  {1}", getString(R.string.menu_balance_venta),LoginADT.sbCupoVenta));
    			
    		}else if(!"D".equals(LoginADT.sbTipoVendedor) && "CA".equals(LoginADT.sbTipoCupo)){
    			tvInfoCupoVenta.setVisibility(View.GONE);
    			tvInfoCupoAmpliacion.setText(MessageFormat.format("{0}  {1}", getString(R.string.menu_balance_ampliacion),LoginADT.sbCupoAmpliacion));
    		}else {
    			tvInfoCupoAmpliacion.setVisibility(View.GONE);
    			tvInfoCupoVenta.setVisibility(View.GONE);
    		}
		}catch (Exception e) {
			// Any failure is only logged; the screen stays with whatever was set before it.
			e.printStackTrace();
		}
	}
	
	/**
	 * Obtiene cada item del home de acuerdo a la imágen que tenga asignada.
	 * 
	 * @return (ArrayList) Lista de items seteados en el Home
	 * 
	 */
	private ArrayList<Home> obtenerItems() {
		try {
			items = new ArrayList<Home>();
            // Items appear in the grid in the order they are added.
            items.add(new Home(1, "Recargas", "drawable/play11", "Venta",Color.parseColor("#FF7F48")));
            
            // The extra sale items are added only for this server instance. If InstanciaServer is
            // null, the exception is caught below and the method returns null.
            if(LoginADT.InstanciaServer.equals("INSTANCIA_REDACTIVA")){            	
            	items.add(new Home(10, "Recargas internacionales", "drawable/play11", "Venta",Color.parseColor("#FF7F48"))); 
            	items.add(new Home(10, "Pines", "drawable/play11", "Venta",Color.parseColor("#FF7F48")));            
            	items.add(new Home(10, "Tarjetas internet", "drawable/play11", "Venta",Color.parseColor("#FF7F48")));
            }

            items.add(new Home(2, "Paquetes", "drawable/paquetigos", "Venta",Color.parseColor("#FF7F48")));
            items.add(new Home(3, "Facturas", "drawable/pagos", "Facturas",Color.parseColor("#10B5C2")));
            items.add(new Home(15, "Seguros", "drawable/ic_seguros", "Seguros",Color.parseColor("#10B5C2")));
            items.add(new Home(10, "Notas de retiro", "drawable/notas_retiro", "NotaRetiro",Color.parseColor("#CD4E5D")));
            items.add(new Home(14, "Anulación", "drawable/anulacion_icon", "Anulacion",Color.parseColor("#FF7F48"))); 
            items.add(new Home(5, "Ventas hoy", "drawable/play10", "Consulta",Color.parseColor("#61A21B")));
            items.add(new Home(12, "Historial ventas", "drawable/iconcomisiones", "Consulta",Color.parseColor("#C7315F")));
            items.add(new Home(13, "Histórico retiros", "drawable/play07", "Consulta",Color.parseColor("#FF7F48")));
            
            // The vendor history option is left out for vendors of type "D", so item positions
            // after this point shift by one depending on vendor type.
            if(!"D".equals(LoginADT.sbTipoVendedor))
            	 items.add(new Home(8, " Historial\nvendedor", "drawable/play07", "Consulta",Color.parseColor("#095CB6")));
            
            items.add(new Home(9, "Mensajería", "drawable/play04", "Leer",Color.parseColor("#A91D6A")));
            items.add(new Home(11, "Promociones", "drawable/promociones", "Consulta",Color.parseColor("#CD4E5D")));
            items.add(new Home(4, "Cambiar\ncontraseña", "drawable/play09", "Cambio",Color.parseColor("#10B5C2")));
            items.add(new Home(7, "Cerrar sesión", "drawable/ic_logout", "Cerrar sesión",Color.parseColor("#10B5C2")));
            return items;
			
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	// Obtiene un dialog con el título y listener asociados al onDateSet()
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			// Dialogs created here are kept by the Activity, so the title, range and button are
			// built once, on first request.
			case DATE_DIALOG_ID:
				DatePickerDialog objDatePD = new DatePickerDialog( context, saleTodayDateListener, mYear, mMonth, mDay );
				objDatePD.setTitle(getString(R.string.title_sale_today));
				objDatePD.setMessage(getString(R.string.seleccione_fecha));				
				// Crea el botón aceptar-fecha en el layout de datepickerdialog.
				objDatePD.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.consultar_btn), objDatePD);
				return objDatePD;
			case DATE_FROM: {
				Calendar calendarDesde = Calendar.getInstance();
				// Limits the "desde" picker to today and the 30 days before it.
				calendarDesde.add(Calendar.DAY_OF_YEAR, -30);
				Calendar fechaActual = Calendar.getInstance();
				DatePickerDialog desdeDatePickerDialog = new DatePickerDialog(context, R.style.CustomDatePickerTheme, desdeDateSetListener, mYear, mMonth, mDay);
				desdeDatePickerDialog.getDatePicker().setMinDate(calendarDesde.getTimeInMillis());
				desdeDatePickerDialog.getDatePicker().setMaxDate(fechaActual.getTimeInMillis());
				desdeDatePickerDialog.setTitle(R.string.fecha_desde);
				desdeDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.confirmar_btn), desdeDatePickerDialog);
				return desdeDatePickerDialog;
			}
		}
		// Any other id, such as DATE_UNTIL or DATE_FROM_RETIROS, gets no dialog.
		return null;
	}
	
    // Toma el valor obtenido de "desdeDateSetListener" y abre el calendario Hasta
		/**
		 * Obtiene el valor (fecha) elegido en el primer combo datepicker dialog ("desde") y lo toma como mínimo para poder seleccionar
		 * un valor en el segundo tipo "hasta", esto para poder ver los registros correspondientes a las fechas que establezca el usuario
		 * 
		 * @throws ParseException 
		 * 
		 */
		private void openHastaDatePickerDialog() throws ParseException {

			// Asigna el minimo valor del datepickerdialog (hasta) = valor desde.
			Calendar calendarHasta = Calendar.getInstance();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			// sbFechaDesde has just been set by desdeDateSetListener in the same format, so
			// parsing it back yields midnight of that day, and the "hasta" picker cannot start
			// before it.
			dtFechaConvertidaDesde = dateFormat.parse(sbFechaDesde);
			calendarHasta.setTime(dtFechaConvertidaDesde);
			Calendar fechaActual = Calendar.getInstance();
			DatePickerDialog hastaDatePickerDialog = new DatePickerDialog(context, R.style.CustomDatePickerTheme, hastaDateSetListener, mYear, mMonth, mDay);
			hastaDatePickerDialog.getDatePicker().setMinDate(calendarHasta.getTimeInMillis());
			hastaDatePickerDialog.getDatePicker().setMaxDate(fechaActual.getTimeInMillis());
			hastaDatePickerDialog.setTitle(getString(R.string.fecha_hasta));
			hastaDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.confirmar_btn), hastaDatePickerDialog);
			// Built fresh on each call rather than through onCreateDialog, so its minimum always
			// follows the latest "desde" date.
			hastaDatePickerDialog.show();
		}
	
		private OnDateSetListener saleTodayDateListener = new OnDateSetListener() {
				// Guarda la fecha solicitada en la variable (mDay...)
				public void onDateSet(DatePicker view, int inYear, int inMonthOfYear, int inDayOfMonth) {
					ReportsADT.nuControlMenu = 1;
					// These fields also seed the date dialogs, so they keep the picker's month,
					// counted from 0.
					mYear  = inYear;
					mMonth = inMonthOfYear;
					mDay   = inDayOfMonth;								
					// The picker reports months from 0, so one is added here, and month and day
					// are padded to two digits: month index 2 becomes "03" and day 7 becomes "07",
					// giving the yyyy-MM-dd text the query receives.
					String sbMes   = String.valueOf(mMonth + 1).length() == 1? "0"+(mMonth + 1) : String.valueOf(mMonth + 1);
					String sbDia   = String.valueOf(mDay).length() == 1? "0"+mDay : String.valueOf(mDay);
					String sbFecha = mYear + "-" + sbMes + "-" + sbDia;
					// Ejecuta la consulta de ventas de la fecha elegida en segundo plano.
					objHomeHandler.new ConsultSaleTodayAsyncTask().execute(sbFecha);
				}
			};		
		
    
		/**
		* Listener que permite obtener la fecha "desde", guardando dicha información en la variable de tipo String $sbFechaDesde,
		* en formato yyyy-MM-dd.
		* Al elegir la fecha abre un segundo datepicker dialog para elegir la fecha "hasta".
		* NOTA : El formato de visualización en el datepicker puede ser distinto pero dato obtenido será el establecido.
		*/
		private OnDateSetListener desdeDateSetListener = new OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			final Calendar calendar = Calendar.getInstance();
			// Calendar takes the 0-based month as the picker gives it, so no shift is needed; the
			// time of day kept by set() is dropped by the format below.
			calendar.set(year, monthOfYear, dayOfMonth);
			sbFechaDesde = dateFormat.format(calendar.getTime());
			try {
				openHastaDatePickerDialog();
			}catch (ParseException e) {throw new RuntimeException(e);}
		}
	};
    
	/** 
	* Listener que permite obtener la fecha "hasta", guardando dicha información en la variable de tipo String $sbFechaHasta,
	* en formato yyyy-MM-dd, y valida que no sea anterior a la fecha "desde".
	* NOTA : El formato de visualización en el datepicker puede ser distinto pero dato obtenido será el establecido.
	*/				
	private OnDateSetListener hastaDateSetListener = new OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			final Calendar calendar = Calendar.getInstance();
			calendar.set(year, monthOfYear, dayOfMonth);
			sbFechaHasta = dateFormat.format(calendar.getTime());
			// Both values are day-only strings parsed back to midnight, so the comparison is by
			// day. Equal dates are accepted; only a "desde" later than "hasta" is rejected.
			if(sbFechaDesde != null && sbFechaHasta != null){
				try {													
					dtFechaConvertidaDesde = dateFormat.parse(sbFechaDesde);
					dtFechaConvertidaHasta = dateFormat.parse(sbFechaHasta);	
				} catch (ParseException e) {throw new RuntimeException(e);}														
				if (!(dtFechaConvertidaDesde.before(dtFechaConvertidaHasta))  && !(dtFechaConvertidaDesde.equals(dtFechaConvertidaHasta))) {				
					objSuppliersActivity.showMessagePopup("Error:", "Las fechas son inválidas, no cumplen con la restricción.");
				}
			}else
				objSuppliersActivity.showMessagePopup("Error:", "Una o ambas fechas no han sido seleccionadas.");
		}								
	};
	
	/**
	 * Muestra un mensaje de progreso con el título y el contenido indicados.
	 * 
	 * @param inTitle (String) Título para el popup.
	 * @param inContent (String) Contenido para el popup.
	 * 
	 */
	public void showMessageProgress(String inTitle,String inContent) {
		objAlert.showMessageProgress(this, inTitle, inContent);
	}
	
	/**
	 * Crea un dialog para mostrar mensajes de alerta, advertencia o información relacionada a resultados.
	 * 
	 * @param inTitle (String) Título para el dialog
	 * @param inContent (String) Mensaje a mostrar en el contenido.
	 * 
	 */
	public void showMessagePopup(String inTitle,String inContent) {
		objAlert.showAlertDialog(this, inTitle, inContent);
	}
	
	public void miss() {
		objAlert.miss();
	}
	
	/**
	 * Pregunta si se desea cerrar la sesión y, de confirmarse, vuelve a la pantalla de login.
	 * 
	 */
	public void exitSession() {
		String sbMessage = getString(R.string.exit_session);
		String sbButton1 = getString(R.string.name_si);
		String sbButton2 = getString(R.string.name_no);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(sbMessage).setTitle("Recargas").setCancelable(true).
		        setPositiveButton(sbButton1,new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		            		// Closes the home screen before opening login, so back from login does
		            		// not return here.
		            		finish();
		            		Intent objIntent = new Intent (context, LoginActivity.class);
		            		startActivity (objIntent); 
		                }
		            })
		        .setNegativeButton(sbButton2,new DialogInterface.OnClickListener() {
		            // Declining leaves the session open; the dialog can also be dismissed with
		            // back.
		            public void onClick(DialogInterface dialog, int id) {
		            }
		        });
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	@Override
	public void onBackPressed() {
		// Back never closes this screen directly; it always asks for logout confirmation first.
		exitSession();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();	
		loadOptions();
	}
}
