/*
 * Static slots for the current password and the new one typed twice.
 */
package com.bralevo.recargas.password;

public class PasswordADT
{
    public static String sbClaveActual, sbClaveNueva, sbClaveNueva2;
}
