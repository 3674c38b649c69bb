package stubs;

import static stubs.BackendStub.*;

/** Stand-in services of Facturas and Anulación. */
public class FacturasServices {

    static void registrar(BackendStub stub) {
    }
}
