/*
 * Stores and reads app settings in private SharedPreferences files: one for the admin key, one for
 * connection and printer settings, and one for queued offline payment requests. Each method
 * fetches its own file into objShared before using it, so the methods can be called in any order.
 * Offline requests are saved under keys built from PETICION_ABONO, a separator and an index.
 * getDataPayOffline returns them by that index, and deleteRecordPay removes one by the same index.
 */
package com.bralevo.recargas.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralevo.recargas.utilities.Constante;

import java.util.Vector;

import org.json.JSONObject;

public class SessionManager {

    private Context objContext;

    /**
     * Every method reassigns this to the file it works on, so its value between calls means
     * nothing.
     */
    private SharedPreferences objShared;

    private static String _CONFIGURACION = "DATA_CONFIG";

    public static String  IP = "IP", PUERTO = "PUERTO", MAC_PRINTER = "MAC_PRINTER", NAME_PRINTER = "NAME_PRINTER",
            USER_VALID = "USUARIO", COMPANY = "EMPRESA";

    private static String CLAVE_ADMIN = "CLAVE_ADMIN", USER_ADMIN = "USER_ADMIN";

    private static String CLAVE_DEFAULT = "1234",

            IP_DEFAULT = "203.0.113.30", IP_ICELL = "app-server.example",

            PUERTO_DEFAULT = "20001", PUERTO_ICELL = "30450",

            EMPRESA_DEFAULT = "Alfared", EMPRESA_ICELL = "Betacom";

    public static String PETICION_ABONO = "ABONO", _ABONO = "PAY_OFFLINE";

    public static String URL_APK = "http://app-server.example/apk/Ventas.apk";

    public SessionManager (Context context) {
        this.objContext = context;
    }

    /**
     * Overwrites any stored admin key with the fixed default. Mode 0 keeps the file private to the
     * app, and commit writes it before returning.
     */
    public void setDataAdmin() {
        objShared = objContext.getSharedPreferences(USER_ADMIN, 0);
        SharedPreferences.Editor objEditor = objShared.edit();
        objEditor.putString(CLAVE_ADMIN, CLAVE_DEFAULT);
        objEditor.commit();
    }

    /**
     * Returns "" if setDataAdmin has never run.
     */
    public String getDataAdmin() {
        objShared =  objContext.getSharedPreferences(USER_ADMIN, 0);
        return objShared.getString(CLAVE_ADMIN, "");
    }

    public void setDataConfig(String sbIp, String sbPort, String sbMacImpresora, String sbNameImpresora) {
        objShared = objContext.getSharedPreferences(_CONFIGURACION, 0);
        SharedPreferences.Editor objEditor = objShared.edit();

        objEditor.putString(IP, sbIp);
        objEditor.putString(PUERTO, sbPort);
        objEditor.putString(MAC_PRINTER, sbMacImpresora);
        objEditor.putString(NAME_PRINTER, sbNameImpresora);

        objEditor.commit();
    }

    /**
     * Missing keys fall back to the _ICELL constants for server, port and company, and to "" for
     * user and printer. setDataConfig never writes USER_VALID or COMPANY. If building the JSON
     * throws, this returns null, so callers must check for it.
     */
    public JSONObject getDataConfig() {
        try {
            objShared = objContext.getSharedPreferences(_CONFIGURACION, 0);
            JSONObject objJsonUser = new JSONObject();
            objJsonUser.put(IP, objShared.getString(IP, IP_ICELL));
            objJsonUser.put(PUERTO, objShared.getString(PUERTO, PUERTO_ICELL));
            objJsonUser.put(USER_VALID, objShared.getString(USER_VALID, ""));
            objJsonUser.put(COMPANY, objShared.getString(COMPANY, EMPRESA_ICELL));

            objJsonUser.put(MAC_PRINTER, objShared.getString(MAC_PRINTER, ""));
            objJsonUser.put(NAME_PRINTER, objShared.getString(NAME_PRINTER, ""));

            return objJsonUser;
        } catch (Exception e) {

            return null;
        }
    }

    /**
     * Example: with indexes 0 and 2 stored, the count is 2 and index 2 is taken, so the new key
     * ends in 3.
     */
    public void setDataPayOffline(String sbCadena) {
        objShared = objContext.getSharedPreferences(_ABONO, 0);

        // The key suffix starts at the current entry count and moves past any index still stored,
        // so a new entry never replaces a pending one after deleteRecordPay left a gap.
        int nuCantidad = objShared.getAll().size();
        while (objShared.contains(PETICION_ABONO + Constante.SEPARADOR_SERIE_MANUAL + nuCantidad)) {
            nuCantidad++;
        }
        String sbLlave = PETICION_ABONO + Constante.SEPARADOR_SERIE_MANUAL + nuCantidad;

        SharedPreferences.Editor objEditor = objShared.edit();
        objEditor.putString(sbLlave, sbCadena);
        objEditor.commit();
    }

    public Vector<String> getDataPayOffline() {
        Vector<String> vcPeticiones = new Vector<String>();

        try {
            objShared = objContext.getSharedPreferences(_ABONO, 0);

            int nuCantidad = objShared.getAll().size();

            // Reads from index 0 until every stored entry is read. An index with no entry yields an
            // empty string instead of being skipped, so positions stay those of deleteRecordPay.
            for (int i = 0, nuLeidas = 0; nuLeidas < nuCantidad; i++) {
                String sbLlave = PETICION_ABONO + Constante.SEPARADOR_SERIE_MANUAL + i;
                if (objShared.contains(sbLlave)) {
                    nuLeidas++;
                }
                // Example: with indexes 0 and 2 stored, the count is 2. At i=0 one entry is read;
                // i=1 adds ""; at i=2 the second entry is read and the loop ends. That gives three
                // elements, each at its key's index.
                vcPeticiones.add(objShared.getString(sbLlave, ""));
            }
            return vcPeticiones;
        } catch (Exception e) {
            e.printStackTrace();
        }

    	// Reached only when reading throws, so callers get null rather than an empty vector.
    	return null;
    }

    /**
     * pos is an element index from getDataPayOffline. Removing it leaves a gap that both methods
     * above skip past.
     */
    public void deleteRecordPay(int pos) {
        objShared = objContext.getSharedPreferences(_ABONO, 0);

        String sbLlave = PETICION_ABONO + Constante.SEPARADOR_SERIE_MANUAL + pos;
        objShared.edit().remove(sbLlave).commit();
    }
}
