/*
 * Unit-tests the reading of a server reply without Robolectric. MensajeError decides success and
 * splits the code from the description at Constante.SEPARADOR_REGISTRO. Parser walks the fields
 * split by Constante.SEPARADOR_CAMPO.
 */
package com.bralevo.recargas.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralevo.recargas.error.AppException;
import com.bralevo.recargas.error.MensajeError;

import org.junit.Test;

/** How a reply is read: its status by MensajeError, its fields by Parser. */
public class ProtocoloTest {

    @Test
    public void successAndErrorRepliesAreToldApart() {
        MensajeError exito = new MensajeError("0" + Constante.SEPARADOR_REGISTRO + "1.3.2");
        // A status of 0 before the record separator marks success.
        assertTrue(exito.esExitosa());

        MensajeError error = new MensajeError("171" + Constante.SEPARADOR_REGISTRO + "Clave incorrecta");
        assertFalse(error.esExitosa());
        // The leading number becomes the error code, and the rest becomes the description.
        assertEquals(171, error.nuCodigoError);
        assertEquals("Clave incorrecta", error.sbDescripcion);

        // Text with no separator, such as an exception string, counts as a failure.
        assertFalse(new MensajeError("java.net.ConnectException: refused").esExitosa());
    }

    @Test
    public void validateTypeErrorGivesTheExceptionMessageOnly() {
        assertEquals("", MensajeError.validateTypeError("0" + Constante.SEPARADOR_REGISTRO));
        // Both a success reply and null give an empty message.
        assertEquals("", MensajeError.validateTypeError(null));
        assertEquals("No Se Pudo Realizar la Conexion",
                MensajeError.validateTypeError(AppException.getException(10, "No Se Pudo Realizar la Conexion")));
    }

    @Test
    public void parserReadsFieldsAndStopsAtTheEnd() {
        String c = Constante.SEPARADOR_CAMPO;
        Parser parser = new Parser("7" + c + "2.5" + c + c + "fin", c);
        assertEquals(7, parser.nextInt());
        assertEquals(2.5f, parser.nextFloat(), 0f);
        // Two separators in a row yield an empty field, not a skipped one.
        assertEquals("", parser.nextString());
        assertEquals("fin", parser.nextString());
        assertFalse(parser.hasMoreTokens());
        // Past the end, nextString returns null, while nextInt throws NumberFormatException, as
        // the last test shows.
        assertNull(parser.nextString());

        // Empty input and null input both have no tokens.
        assertFalse(new Parser("", c).hasMoreTokens());
        assertFalse(new Parser(null, c).hasMoreTokens());
    }

    @Test(expected = NumberFormatException.class)
    public void nextIntPastTheEndFails() {
        new Parser("", Constante.SEPARADOR_CAMPO).nextInt();
    }
}
