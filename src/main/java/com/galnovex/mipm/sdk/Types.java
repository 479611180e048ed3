package com.galnovex.mipm.sdk;

/**
 * Short codes that identify the kind of a log record.
 */
public class Types {
    /**
     * Native log.
     */
    public final static String NATIVE = "ntl";

    /**
     * Default log type, same as NATIVE.
     */
    public final static String DEFAULT = NATIVE;

    /**
     * Resource load info.
     */
    public final static String RESOURCE = "web";

    /**
     * Business msg log.
     */
    public final static String BUSINESS = "bsl";

    /**
     * Http call log.
     */
    public final static String HTTP = "htp";

    /**
     * Api call log.
     */
    public final static String API = "api";

    /**
     * System crash log.
     */
    public final static String CRASH = "crash";

    /**
     * System performance log.
     */
    public final static String PERFORMANCE = "performance";

    /**
     * Javascript log.
     */
    public final static String JS = "jsl";

}
