package com.dralatix.conference13;

/**
 * Manifest information.  Makes it possible to reference manifest information from code.
 */
public final class Manifest {

  public static final class permission {
    /**
     * Permission name string from the app manifest, readable from code.
     */
    public static final java.lang.String C2D_MESSAGE="com.dralatix.dowjones16.permission.C2D_MESSAGE";
  }
}
