/*
 * Builds endpoint URLs from a base address that a system property can override.
 */
package com.telvonia.shangche.http;

public class HttpConstant {

    public static final String URL = System.getProperty("shangche.server", "https://api.backend.example");
    public static final String GETAREA = URL + "/api/area/areaall";
}
