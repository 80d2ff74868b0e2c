/*
 * Holds one compile-time constant, DEBUG, which is set to false.
 */
package ixsator.zfz;

public final class BuildFlags {
    public static final boolean DEBUG = false;
}
