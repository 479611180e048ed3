/*
 * Holds one value returned to JavaScript and encodes it as a string whose two-character tag gives
 * its type. The shown constructors set only type 1 (a string) or type 6 (null).
 */
package com.galnovex.mipm.sdk.web.bridge;

public class JsReturnValue {

    private int type;

    private Object value;

    public JsReturnValue() {
        this(null);
    }

    public JsReturnValue(String value) {
        this.type = value == null ? 6 : 1;
        this.value = value;
    }

    public final String encode() {
        StringBuilder sb = new StringBuilder();
        String prefix;
        // Examples: new JsReturnValue("ok") encodes as "[sok" and new JsReturnValue() as "[N"; the
        // boolean type writes only "[t" or "[f".
        switch (type) {
            case 1:
                prefix = "[s";
                sb.append(prefix);
                sb.append(value);
                break;

            case 4:
                prefix = "[n";
                sb.append(prefix);
                sb.append(value);
                break;

            case 5:
                prefix = ((Boolean)value).booleanValue() ? "[t" : "[f";
                sb.append(prefix);
                break;

            case 6:
                prefix = "[N";
                sb.append(prefix);
                break;

            default:
                sb.append("[J");
                sb.append(value);
                break;
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return encode();
    }
}
