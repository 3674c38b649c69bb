package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.bralevo.recargas.session.SessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * STAND-IN for the Android device around the app, on Robolectric: the part of the host that the
 * start command and the tests share. It points the app's server setting at the backend stand-in,
 * grants the permissions the app asks for, pairs the printer, gives a location, runs the main
 * looper and the app's background work, starts the activities and services the app asks for, and
 * draws a screen at the size of the device that robolectric.properties describes.
 */
public class Dispositivo {

    public static final String MAC_IMPRESORA = "00:11:22:33:44:55";

    public static void preparar(int puertoServidor) {
        Application app = RuntimeEnvironment.getApplication();
        new SessionManager(app).setDataConfig("127.0.0.1", String.valueOf(puertoServidor), MAC_IMPRESORA, "Impresora");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADMIN);

        BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice impresora = adaptador.getRemoteDevice(MAC_IMPRESORA);
        ShadowBluetoothDevice sombra = shadowOf(impresora);
        sombra.setName("Impresora");
        sombra.setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adaptador).setBondedDevices(Set.of(impresora));

        LocationManager ubicacion = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(ubicacion).setLocationEnabled(true);
        shadowOf(ubicacion).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(ubicacion).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location lugar = new Location(LocationManager.GPS_PROVIDER);
        lugar.setLatitude(18.4861);
        lugar.setLongitude(-69.9312);
        lugar.setTime(System.currentTimeMillis());
        shadowOf(ubicacion).simulateLocation(lugar);
    }

    /** Runs the main looper (its clock too) and lets background work go on until the condition holds. */
    public static void esperar(BooleanSupplier condicion, long milisegundos) {
        long limite = System.currentTimeMillis() + milisegundos;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            arrancarServicios();
            if (condicion.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > limite) {
                throw new AssertionError("waited " + milisegundos + " ms in vain");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Creates each service that the app started since the last call and hands it its intent, as Android would. */
    static void arrancarServicios() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(clase, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The next activity the app started, created and shown as Android would, or null. */
    public static Activity siguiente() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : abrir(intent);
    }

    /** Creates and shows the activity of an explicit intent. */
    public static Activity abrir(Intent intent) {
        try {
            Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(clase, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the app starts another activity and returns its intent. */
    public static Intent esperarIntent(long milisegundos) {
        Intent[] intent = new Intent[1];
        esperar(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, milisegundos);
        return intent[0];
    }

    /** Waits until the app starts another activity, then opens it. */
    public static Activity esperarSiguiente(long milisegundos) {
        return abrir(esperarIntent(milisegundos));
    }

    /** Draws the activity's window into a PNG file (needs @GraphicsMode(NATIVE)). */
    public static void dibujar(Activity actividad, Path archivo) throws IOException {
        View vista = actividad.getWindow().getDecorView();
        int ancho = actividad.getResources().getDisplayMetrics().widthPixels;
        int alto = actividad.getResources().getDisplayMetrics().heightPixels;
        vista.measure(View.MeasureSpec.makeMeasureSpec(ancho, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(alto, View.MeasureSpec.EXACTLY));
        vista.layout(0, 0, ancho, alto);
        Bitmap imagen = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
        vista.draw(new Canvas(imagen));
        Files.createDirectories(archivo.getParent());
        try (FileOutputStream out = new FileOutputStream(archivo.toFile())) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
