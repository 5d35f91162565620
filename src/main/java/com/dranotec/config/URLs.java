package com.dranotec.config;

/**
 * Base URL of the API for the current environment, read at each call from a system property.
 * Environment 0 reads "dranotec.url", environment 1 reads "dranotec.url.1"; both default to this
 * machine.
 */
public class URLs {
    private static final String DEFAULT_URL = "http://localhost:8808/";

    private static final String[] ENVORIMENT_PROPERTIES = {"dranotec.url", "dranotec.url.1"};

    private static int sEnvoriment = 0;

    public static void changeEnvoriment(int envoriment) {
        sEnvoriment = envoriment;
    }

    /**
     * Always ends with "/", so relative paths such as "entity/" can be appended.
     */
    public static String getBaseUrl() {
        String url = System.getProperty(ENVORIMENT_PROPERTIES[sEnvoriment], DEFAULT_URL);
        return url.endsWith("/") ? url : url + "/";
    }
}
