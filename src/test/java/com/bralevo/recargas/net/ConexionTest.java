/*
 * Checks Conexion.sendTransaction against a raw loopback socket. The IP and port saved through
 * SessionManager decide where it connects; one line goes out and one reply line comes back. A
 * refused connection and an out-of-range port each surface as an AppException with its own
 * message.
 */
package com.bralevo.recargas.net;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.bralevo.recargas.error.AppException;
import com.bralevo.recargas.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class ConexionTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sendsOneLineToTheSavedServerAndReturnsTheReplyLine() throws Exception {
        // Port 0 picks a free ephemeral port, and loopback keeps the listener local; it is bound
        // before the client connects, so the connection cannot race it.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CompletableFuture<String> recibido = CompletableFuture.supplyAsync(() -> {
                try (Socket s = server.accept()) {
                    String linea = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
                    new PrintWriter(s.getOutputStream(), true).println("0&1.3.2");
                    return linea;
                } catch (Exception e) {
                    // Returning the exception text makes a failure in the server thread show up in
                    // the later assertion instead of hanging.
                    return e.toString();
                }
            });
            new SessionManager(context).setDataConfig("127.0.0.1", String.valueOf(server.getLocalPort()), "", "");

            assertEquals("0&1.3.2", new Conexion(context).sendTransaction("109113"));
            // The server received exactly the transaction string, with the line ending removed by
            // readLine.
            assertEquals("109113", recibido.get());
        }
    }

    @Test
    public void aServerThatDoesNotListenGivesTheConnectionError() throws Exception {
        int puerto;
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Closing the socket at once leaves a port that has no listener, so the connection is
            // refused.
            puerto = server.getLocalPort();
        }
        new SessionManager(context).setDataConfig("127.0.0.1", String.valueOf(puerto), "", "");
        try {
            new Conexion(context).sendTransaction("109113");
        } catch (AppException e) {
            assertEquals("No Se Pudo Realizar la Conexion", e.getMessage());
            return;
        }
        throw new AssertionError("no error");
    }

    @Test
    public void aSavedPortThatIsNoPortGivesTheConfigurationError() throws Exception {
        // 70000 is above 65535, the highest TCP port, so the saved value cannot serve as a port.
        new SessionManager(context).setDataConfig("127.0.0.1", "70000", "", "");
        try {
            new Conexion(context).sendTransaction("109113");
        } catch (AppException e) {
            assertEquals("Problema con la Ip y/o Puerto guardados", e.getMessage());
            return;
        }
        throw new AssertionError("no error");
    }
}
