/*
 * Holds one String constant naming a permission, nested in a class called permission.
 */
package com.lorvono.whatsapp;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.lorvono.whatsapp.cleanerforwhatsapp.permission.C2D_MESSAGE";
  }
}
