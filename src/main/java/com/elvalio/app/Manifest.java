/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package com.elvalio.app;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.itmp.irunner.app.permission.C2D_MESSAGE";
  }
}
