/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package jp.co.torrazo.magicxpa30;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "jp.co.torrazo.magicxpa30.permission.C2D_MESSAGE";
    }
}
