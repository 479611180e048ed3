/*
 * Declares a class in this package with no members.
 */
package com.galnovex.mtlpush;

public class JsonUtils {
}
