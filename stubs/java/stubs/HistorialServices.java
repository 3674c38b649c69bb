package stubs;

import static stubs.BackendStub.*;

/** Stand-in services of Notas de retiro and the histories. */
public class HistorialServices {

    static void registrar(BackendStub stub) {
    }
}
