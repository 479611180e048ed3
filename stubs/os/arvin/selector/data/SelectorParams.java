/*
 * Stand-in for the arvin media selector's parameters (os.arvin.selector, not served).
 */
package os.arvin.selector.data;

import java.io.Serializable;

public class SelectorParams implements Serializable {

    public MediaType mediaType = MediaType.IMAGE;
    /** At most this many items are picked. */
    public int chooseSize = 1;
    /** 1 when the picked images may be edited first. */
    public int useEdit;
}
