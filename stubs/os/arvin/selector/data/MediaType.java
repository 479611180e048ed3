/*
 * Stand-in for the arvin media selector's media kinds (os.arvin.selector, not served).
 */
package os.arvin.selector.data;

public enum MediaType {
    IMAGE, VIDEO
}
