/*
 * Holds the app's custom permission name as a constant for use in code.
 */
package com.example.fundacionhdlorena.fundacionhdlorena;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.fundacionhdlorena.fundacionhdlorena.permission.C2D_MESSAGE";

    }

}
