/*
 * Holds MODULESLIST, a shared string array that is empty here.
 */
package com.pelratra.sports.common.app;

public class ModuleConfig {
    public static final String[] MODULESLIST = {};

}
