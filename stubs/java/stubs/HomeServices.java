package stubs;

import static stubs.BackendStub.*;

/** Stand-in services of the home menu: messages and password. */
public class HomeServices {

    static void registrar(BackendStub stub) {
    }
}
