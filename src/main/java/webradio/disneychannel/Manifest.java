/*
 * Holds the fully qualified name of the package's C2D_MESSAGE permission as a string constant.
 */
package webradio.disneychannel;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="webradio.disneychannel.permission.C2D_MESSAGE";
    }
}
