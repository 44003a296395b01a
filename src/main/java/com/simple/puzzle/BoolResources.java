/*
 * Integer resource ids for the tablet and landscape boolean flags that App and Act read.
 */
package com.simple.puzzle;

public final class BoolResources {
    public static int tabletFlag=2131099648;
    public static int landscapeFlag=2131099649;
};
