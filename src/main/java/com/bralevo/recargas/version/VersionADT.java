package com.bralevo.recargas.version;

/** Versión de la aplicación que publica el servidor (servicio 109113). */
public class VersionADT {

    private String sbVersion = "";

    public String getSbVersion() {
        return sbVersion;
    }

    public void setSbVersion(String sbVersion) {
        this.sbVersion = sbVersion;
    }
}
