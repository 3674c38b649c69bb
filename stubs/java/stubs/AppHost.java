package stubs;

import android.app.Activity;

import com.bralevo.recargas.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * STAND-IN host that starts the app (the README's start command): the backend stand-in in-process,
 * then MainActivity under Robolectric, following each activity that the app starts as Android
 * would. It types and taps nothing; it prints each activity's name and writes a PNG of each screen
 * into target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void iniciarAplicacion() throws Exception {
        BackendStub servidor = new BackendStub(BackendStub.datosPorDefecto());
        int puerto = servidor.iniciar(0);
        System.out.println("Backend stand-in on 127.0.0.1:" + puerto);
        Dispositivo.preparar(puerto);
        Path pantallas = Paths.get(System.getProperty("screens", "target/screens"));

        Activity actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int n = 1; actividad != null; n++) {
            String nombre = actividad.getClass().getSimpleName();
            System.out.println("Screen " + n + ": " + actividad.getClass().getName());
            Dispositivo.esperar(() -> true, 0);
            Dispositivo.dibujar(actividad, pantallas.resolve(String.format("%02d-%s.png", n, nombre)));
            try {
                actividad = Dispositivo.esperarSiguiente(15000);
            } catch (AssertionError e) {
                actividad = null;
            }
        }
        System.out.println("No other screen was started; screens in " + pantallas.toAbsolutePath());
        servidor.detener();
    }
}
