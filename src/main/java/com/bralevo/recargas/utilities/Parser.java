package com.bralevo.recargas.utilities;

import java.util.regex.Pattern;

/**
 * Recorre los campos de un texto separados por uno de los separadores de Constante. Un campo vacío
 * entre dos separadores se entrega como ""; pasado el último campo, nextString devuelve null.
 */
public class Parser {

    private final String[] vcTokens;
    private int nuPosicion;

    public Parser(String sbTexto, String sbSeparador) {
        vcTokens = sbTexto == null || sbTexto.isEmpty() ? new String[0] : sbTexto.split(Pattern.quote(sbSeparador));
    }

    public boolean hasMoreTokens() {
        return nuPosicion < vcTokens.length;
    }

    public String nextString() {
        return hasMoreTokens() ? vcTokens[nuPosicion++] : null;
    }

    public int nextInt() {
        return Integer.parseInt(String.valueOf(nextString()).trim());
    }

    public float nextFloat() {
        return Float.parseFloat(String.valueOf(nextString()).trim());
    }
}
