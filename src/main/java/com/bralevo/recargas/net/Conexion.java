package com.bralevo.recargas.net;

import android.content.Context;

import com.bralevo.recargas.error.AppException;
import com.bralevo.recargas.session.SessionManager;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.json.JSONObject;

public class Conexion {

    private Context objContext;
    private SessionManager objSession;
    private String sbIp;
    private String sbPuerto;
    private Socket objSocket;

    private OutputStream out = null;
    private BufferedReader in = null;
    private DataInputStream dis = null;

    /**
     * Reads IP and port from the saved config. Any failure here is ignored and leaves sbIp and
     * sbPuerto null; sendTransaction then reports the saved IP and port as the problem.
     */
    public Conexion(Context context) {
        try {
            objContext = context;
            objSession = new SessionManager(objContext);
            JSONObject obJson = objSession.getDataConfig();
            sbIp = obJson.getString(SessionManager.IP);
            sbPuerto = obJson.getString(SessionManager.PUERTO);
        } catch (Exception e) {

        }
    }


    /**
     * Opens a new socket for each request, sends one line and returns the first reply line. It
     * returns null if the peer closes before sending a line.
     */
    public String sendTransaction(String sbPeticion) throws AppException {
        try {
            objSocket = new Socket();
            // The connect timeout is 30000 ms. No read timeout is set, so readLine waits until the
            // server answers or closes.
            objSocket.connect(new InetSocketAddress(sbIp, Integer.parseInt(sbPuerto)), 30000);

            out = objSocket.getOutputStream();
            // The newline ends the request. The protocol is one line each way.
            sbPeticion = sbPeticion + "\n";
            // The request is encoded with the platform default charset, while the reply is decoded
            // as UTF-8.
            out.write(sbPeticion.getBytes());
            out.flush();
            in = new BufferedReader(new InputStreamReader(objSocket.getInputStream(), "UTF-8"));
            String sbRespuesta = in.readLine();
            in.close();
            out.close();
            if (objSocket != null)
                objSocket.close();

            return sbRespuesta;

        } catch (UnknownHostException | IllegalArgumentException e) {
            // IllegalArgumentException covers a missing IP and a port that is missing, not a
            // number or out of range.
            throw AppException.getException(10, "Problema con la Ip y/o Puerto guardados");
        } catch (IOException e) {
            throw AppException.getException(10, "No Se Pudo Realizar la Conexion");
        } finally {
            // Closes the socket on the error paths too; closing it again after a reply does nothing.
            try {
                objSocket.close();
            } catch (IOException e) {
            }
        }

    }

}
