package stubs;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * STAND-IN for the paired Bluetooth ticket printer, on Robolectric's Bluetooth shadows: every
 * RFCOMM socket the app opens to a device is a new Robolectric socket, and what the app writes to
 * it is kept as printed text. Registered in src/test/resources/robolectric.properties.
 */
@Implements(BluetoothDevice.class)
public class ImpresoraBluetooth extends ShadowBluetoothDevice {

    private static final StringBuffer IMPRESO = new StringBuffer();

    @Implementation
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
        return nuevoSocket();
    }

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocket(int canal) {
        return nuevoSocket();
    }

    private static BluetoothSocket nuevoSocket() {
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        InputStream salida = ((ShadowBluetoothSocket) Shadow.extract(socket)).getOutputStreamSink();
        Thread lector = new Thread(() -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                for (int b; (b = salida.read()) != -1; ) {
                    bytes.write(b);
                }
            } catch (IOException e) {
                // the app closed the socket
            }
            IMPRESO.append(bytes.toString(StandardCharsets.UTF_8));
        }, "impresora");
        lector.setDaemon(true);
        lector.start();
        return socket;
    }

    /** What was printed since the last call, and forgets it. */
    public static String tomarImpreso() {
        synchronized (IMPRESO) {
            String texto = IMPRESO.toString();
            IMPRESO.setLength(0);
            return texto;
        }
    }
}
