package com.torsavik;

public final class Manifest {
  /**
   * Holds permission names; C2D_MESSAGE is the package name followed by the permission suffix.
   */
  public static final class permission {
    /** Permission to register and receive messages */
    public static final String C2D_MESSAGE = "com.torsavik.permission.C2D_MESSAGE"; 
  }
}
