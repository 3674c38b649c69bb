package com.bralevo.recargas;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "bralevo.recargame.com.do";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "recargamedominicana";
  public static final int VERSION_CODE = 5;

  public static final String VERSION_NAME = "1.3.2";
  public static final String IP_ICELL = "test.backend-ventas.example";
  public static final String PUERTO_ICELL = "30450";
  public static final String URL_APK = "http://test.backend-ventas.example/descargas/Ventas.apk";
}
