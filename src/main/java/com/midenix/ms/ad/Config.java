/*
 * Shares one global mutable integer, adMode, across the whole app.
 */
package com.midenix.ms.ad;

public class Config {
    public static int adMode;
}
