package stubs;

import static stubs.BackendStub.*;

/** Stand-in services of Recargas and Paquetes. */
public class VentasServices {

    static void registrar(BackendStub stub) {
    }
}
