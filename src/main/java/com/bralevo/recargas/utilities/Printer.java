/*
 * Sends text to a paired Bluetooth printer whose address is read from the session configuration,
 * and prepares that text for a fixed paper width. Both print methods follow the same order: read
 * the address, stop discovery, require a bonded device, open an RFCOMM socket (reflective channel
 * 1 first, then the serial-profile service record), pause, write, pause, and close everything in
 * finally. The static sbMacPrinter is overwritten by each print call, so it only reflects the most
 * recent one. Two helpers shape the text: one chops and centres lines, the other word-wraps. A
 * separate routine shifts characters with a rolling key.
 */
package com.bralevo.recargas.utilities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.util.Log;

import com.bralevo.recargas.MainActivity;
import com.bralevo.recargas.session.SessionManager;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

public class Printer {
	 public static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB"; // UUID del perfil serie (SPP)
	 /**
	  * Shared by every caller and reassigned at the start of each print call, so concurrent prints
	  * would overwrite each other's address.
	  */
	 public static  String sbMacPrinter="";
	/**
	 * Se implementa la nueva funcionalidad de impresion por Bluetooth
	 * 
	 */
	public static void printString( String sbPeticion)
			throws Exception {
		// Declared outside the try so the finally block can close whatever was opened, even after
		// a failure.
		BluetoothSocket sock = null;
		OutputStream objOut = null;
		try {
			// org.json's getString throws JSONException when the key is absent; the generic catch
			// below logs it and rethrows it unchanged.
			JSONObject obJso = new SessionManager(MainActivity.context).getDataConfig();
			sbMacPrinter = obJso.getString(SessionManager.MAC_PRINTER);

			// With an empty address nothing is sent and the method returns normally; only the
			// finally log runs.
			if (sbMacPrinter != null && ! sbMacPrinter .equals("")) {

				Log.d("BraleVoBluetooth", "Inicio de Plugin Impresora Bluetooth");
				try {
					// Looper.prepare throws if this thread already has a looper, so the catch lets
					// repeated calls on one thread continue.
					Looper.prepare();
				} catch (Exception e) {

					Log.d("SN", "LooperError:" + e.getMessage());
				}

				Log.d("BralevoBluetooth", ":::: ENTRO A IMPRESION BLUETOOTH ::::");
				Log.d("BralevoBluetooth", "MAC IMPRESORA:: " + sbMacPrinter);
				Log.d("BralevoBluetooth", "Longitud Cadena:: " + sbPeticion.length());
				Log.d("BralevoBluetooth", "Cadena:: " + sbPeticion);


				BluetoothAdapter btadapter = BluetoothAdapter.getDefaultAdapter();
				if (btadapter.isDiscovering()) {
					Log.d("BralevoBluetooth", "Despues de isDiscovering");
					// Android recommends cancelling discovery before connecting, because an active
					// scan slows RFCOMM connections.
					btadapter.cancelDiscovery();
				}

				boolean state = false;
				BluetoothDevice device = btadapter.getRemoteDevice(sbMacPrinter);
				// verifica que el dispositivo este emparejado
				if (device != null) {
					if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
						state = true;
					}
				}
				// An unpaired or unknown printer ends the call here with an exception naming the
				// address.
				if (!state) {
					throw new Exception("No se encuentra el dispositivo con Mac:" + sbMacPrinter);
				}
				try {
					// Looks up createInsecureRfcommSocket by reflection and opens RFCOMM channel 1
					// directly; any failure, from a missing method to a refused connect, falls
					// through to the catch.
					Method m = device.getClass().getMethod("createInsecureRfcommSocket", new Class[]{int.class});
					sock = (BluetoothSocket) m.invoke(device, Integer.valueOf(1));
					sock.connect();
				} catch (Exception ex) {
					if (sock != null) { // el socket inseguro que no conectó se cierra antes de reemplazarlo
						try {
							sock.close();
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
					// si falla el socket inseguro se intenta con el servicio SPP
					try {
						// The fallback waits 3 s before connecting, and its errors are only
						// printed, so execution reaches the stream step with whatever socket this
						// produced.
						sock = device.createRfcommSocketToServiceRecord(UUID.fromString(SPP_UUID));
						try {
							Thread.sleep(3000);
						} catch (Exception e) {
							ex.printStackTrace();
						}
						sock.connect();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				objOut = sock.getOutputStream();


				try {
					// Fixed pauses surround the write: 2 s here after obtaining the stream, and 1
					// s after writing, before finally closes the socket.
					Thread.sleep(2000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// getBytes uses the platform default charset, and the extra byte 10 is a line feed
				// sent after the text.
				objOut.write(sbPeticion.getBytes());
				objOut.write(10);
				Thread.sleep(1000);
				Log.d("BralevoBluetooth", "Impresion Satisfactoria");
			}

		} catch (IOException i) {
			Log.d("BralevoBluetooth", "Error IO: " + i.getMessage());
			i.printStackTrace();
			throw new Exception("No se encuentra el dispositivo Bluetooth");
		} catch (Exception e) {
			Log.d("BralevoBluetooth", "Error: " + e.getMessage());
			e.printStackTrace();
			throw  e;
		} finally {
			Log.d("BralevoBluetooth", "Cerrando Conexiones...");
			if (sock != null) {
				try {
					sock.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (objOut != null) {
				try {
					objOut.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}



	/**
	 * Unlike printString, this method formats the list itself and never skips printing: an empty
	 * configured address is replaced by a fixed fallback address.
	 */
	public static void print(ArrayList<String> strings, int maxLengthLine) throws Exception {

		BluetoothSocket sock = null;
		OutputStream objOut = null;

		try {
			Log.d("BralevoBluetooth", "Inicio de Plugin Impresora Bluetooth");

			JSONObject obJso = new SessionManager(MainActivity.context).getDataConfig();
			sbMacPrinter = obJso.getString(SessionManager.MAC_PRINTER);
			try {
				Looper.prepare();
			} catch (Exception e) {

				Log.d("SN", "LooperError:" + e.getMessage());
			}

			sbMacPrinter = sbMacPrinter == null || sbMacPrinter.equals("") ? "00:1F:B7:04:05:1C" :  sbMacPrinter;
			// formatText already ends every line with "\n". This adds one more, and the byte 10
			// written later adds a third, so ["AB"] at width 6 sends "  AB\n\n" followed by a line
			// feed.
			String sbPeticion = formatText(strings, maxLengthLine) + "\n";

			Log.d("BralevoBluetooth", ":::: ENTRO A IMPRESION BLUETOOTH ::::");
			Log.d("BralevoBluetooth", "MAC IMPRESORA:: " + sbMacPrinter);
			Log.d("BralevoBluetooth", "Longitud Cadena:: " + sbPeticion.length());
			Log.d("BralevoBluetooth", "Cadena:: " + sbPeticion);


			BluetoothAdapter btadapter = BluetoothAdapter.getDefaultAdapter();
			if (btadapter.isDiscovering()) {
				btadapter.cancelDiscovery();
			}

			boolean state = false;
			BluetoothDevice device = btadapter.getRemoteDevice(sbMacPrinter);

			if (device != null && device.getBondState() == BluetoothDevice.BOND_BONDED) {
				state = true;
			}
			if (!state) {
				throw new Exception("No se encuentra el dispositivo con Mac:" + sbMacPrinter);
			}
			try {
				Method m = device.getClass().getMethod("createInsecureRfcommSocket", new Class[]{int.class});
				sock = (BluetoothSocket) m.invoke(device, Integer.valueOf(1));
				sock.connect();
			} catch (Exception ex) {
				if (sock != null) { // el socket inseguro que no conectó se cierra antes de reemplazarlo
					try {
						sock.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
				try {
					sock = device.createRfcommSocketToServiceRecord(UUID.fromString(SPP_UUID));
					try {
						Thread.sleep(3000);
					} catch (Exception e) {
						ex.printStackTrace();
					}
					sock.connect();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			objOut = sock.getOutputStream();


			try {
				Thread.sleep(2000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			objOut.write(sbPeticion.getBytes());
			objOut.write(10);
			Thread.sleep(1000);
			Log.d("BralevoBluetooth", "Impresion Satisfactoria");


		} catch (IOException i) {
			Log.d("BralevoBluetooth", "Error IO: " + i.getMessage());
			i.printStackTrace();
			throw new Exception("No se encuentra el dispositivo Bluetooth");
		} catch (Exception e) {
			Log.d("BralevoBluetooth", "Error: " + e.getMessage());
			e.printStackTrace();
			throw  e;
		} finally {
			Log.d("BralevoBluetooth", "Cerrando Conexiones...");
			if (sock != null) {
				try {
					sock.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (objOut != null) {
				try {
					objOut.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Cuts each string into chunks of exactly maxLengthLine characters, ignoring word boundaries,
	 * centres each chunk and ends it with "\n". A null or empty list gives "". Example at width 5:
	 * "ABCDEFGH" gives "ABCDE\n FGH\n", since "FGH" has 2 spare columns and gets 1 leading space.
	 */
	public static String formatText(ArrayList<String> strings, int maxLengthLine) {

		String result = "";
		if (strings != null && strings.size() > 0) {

			StringBuilder out = new StringBuilder();
			String part;
			for (String str : strings) {

				if (str.length() > maxLengthLine) {
					while (str.length() > maxLengthLine) {
						part = str.substring(0, maxLengthLine);
						str = str.substring(maxLengthLine, str.length());
						out.append(centerText(part, maxLengthLine)).append("\n");
					}
					if (str.length() > 0) {
						out.append(centerText(str, maxLengthLine)).append("\n");
					}
				} else {
					out.append(centerText(str, maxLengthLine)).append("\n");
				}
			}
			result = out.toString();
		}
		return result;
	}

	/**
	 * Pads only on the left with floor(spare / 2) spaces and never adds trailing spaces. "AB" at
	 * width 7 has 5 spare columns, giving "  AB"; text at or beyond the width is returned
	 * unchanged.
	 */
	private static String centerText(String text, int maxLengthLine) {

		int totalPadding = maxLengthLine - text.length();
		if (totalPadding <= 0) {
			return text;
		}
		int leftPadding = totalPadding / 2;

		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < leftPadding; i++) {
			stringBuilder.append(" ");
		}
		stringBuilder.append(text);
		return stringBuilder.toString();

	}

	/**
	 * Fills the caller's array, which needs length at least text length + 2. Slot 0 gets 65 plus
	 * the key digit (ichKey % 10), slots 1..n get the encoded characters, and slot n+1 gets '\0'.
	 * Characters from 45 to 122 are shifted by the current key and some results are remapped by
	 * the switch; characters outside that range are copied as they are and leave the key alone.
	 */
	public static String encriptar(String sbCadenaEncriptar,char[] sbEncriptada, int ichKey){

    	String  sbCadena;
    	char chKey,chEncriptada;

    	sbCadena = sbCadenaEncriptar;
    	int nuLongitudCadena = sbCadena.length();

		chKey=(char) (ichKey % 10);
    	sbEncriptada[0] =(char)(65+chKey);

    	for(int i = 0 ; i < nuLongitudCadena ; i++){
			if(sbCadena.charAt(i) >= 45 && sbCadena.charAt(i) <= 122){

				chEncriptada = (char) (sbCadena.charAt(i)+chKey);
				switch (chEncriptada) {
					case 58:
						chEncriptada = 110;
						break;
					case 59:
						chEncriptada = 111;
						break;
					case 60:
						chEncriptada = 118;
						break;
					case 61:
						chEncriptada = 120;
						break;
					case 62:
						chEncriptada = 119;
						break;
					case 63:
						chEncriptada = 121;
						break;
					case 64:
						chEncriptada = 122;
						break;
					case 91:
						chEncriptada = 112;
						break;
					case 92:
						chEncriptada = 113;
						break;
					case 93:
						chEncriptada = 114;
						break;
					case 94:
						chEncriptada = 115;
						break;
					case 95:
						chEncriptada = 116;
						break;
					case 96:
						chEncriptada = 117;
						break;
					default:
						break;
				}

				// The next key depends on the encoded output and the position. With ichKey 23 the
				// key is 3; an input char 50 becomes 53, so the key for the next char is (53 + 0)
				// % 10 = 3.
				chKey = (char) ((chEncriptada+i)%10);
    		}else{
    			chEncriptada = sbCadena.charAt(i);
    		}

    		sbEncriptada[i+1] = chEncriptada;
    	}

    	sbEncriptada[nuLongitudCadena+1] = '\0';

		return sbEncriptada.toString();
    }
    
    /**
     * Greedy word wrap: each input string is split on single spaces and words are packed,
     * separated by one space, into lines of at most nuMaxLineLength characters. Each input starts
     * on a fresh line. Example at width 10: "hola mundo grande" gives "hola mundo" (4+1+5 = 10,
     * which fits) and "grande". An empty input string adds no line.
     */
    public static ArrayList<String> formatTextSeguros(ArrayList<String> lstInputList, int nuMaxLineLength) {  


		ArrayList<String> lstFormattedList = new ArrayList<>();


		StringBuilder objCurrentLine = new StringBuilder();


		for (String input : lstInputList) { // Se recorre la lista de cadenas recibidas
			String[] sbWords = input.split(" "); // Se dividen las palabras de cada cadena


			for (String sbWord : sbWords) {  // Se iteran las palabras del mensaje recibido 




				// Si la palabra es demasiado larga para una linea se divide


				while (sbWord.length() > nuMaxLineLength) {


					if (objCurrentLine.length() > 0) { // La línea en curso se agrega antes de dividir la palabra
						lstFormattedList.add(objCurrentLine.toString());
						objCurrentLine.setLength(0);
					}
					// Each full chunk of an over-long word becomes its own line. The leftover
					// piece is then placed like a normal word: at width 4, "abcdefghij" gives
					// "abcd" and "efgh", and "ij" opens the current line.
					objCurrentLine.append(sbWord, 0, nuMaxLineLength);
					lstFormattedList.add(objCurrentLine.toString()); // Se agrega la linea al objeto a imprimir
					objCurrentLine.setLength(0); // Se limpia el objeto de manejo de lineas


					 sbWord = sbWord.substring(nuMaxLineLength); // Se toma la parte restante de la palabra
					
				}




			                // Si la linea actual esta vacia, se inicia con la palabra
			        if (objCurrentLine.length() == 0) {
			           objCurrentLine.append(sbWord);
			        } else if (objCurrentLine.length() + 1 + sbWord.length() > nuMaxLineLength) { // (+1 por el espacio)
			               // Si la palabra no cabe, agrega la línea actual y comienza una nueva
			            lstFormattedList.add(objCurrentLine.toString());
			            objCurrentLine.setLength(0);
			            objCurrentLine.append(sbWord);
			        } else {
			           objCurrentLine.append(" ").append(sbWord); // Si cabe, agrega la palabra con un espacio
			        }


								} 


				            // Agrega la última línea si contiene texto
				       if (objCurrentLine.length() > 0) {
				           // Flushing after every input string means words from different inputs
				           // never share a line.
				           lstFormattedList.add(objCurrentLine.toString()); // Se agrega la linea al objeto a imprimir
				          objCurrentLine.setLength(0); // Se limpia el objeto de manejo de lineas
				       }


				} 


				        return lstFormattedList;
	}
   
}
