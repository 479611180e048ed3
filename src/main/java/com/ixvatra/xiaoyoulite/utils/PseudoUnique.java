/*
 * Tags an object as its class name, an "@" and its identity hash in hex; distinct objects can
 * share a tag.
 */
package com.ixvatra.xiaoyoulite.utils;

public class PseudoUnique {

    /**
     * A tag for the object itself (not for equal objects), kept without holding a reference to it.
     */
    public static String softReferenceTag(Object obj) {
        return obj.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(obj));
    }
}
