// Stand-in for the android-query (AQuery) library (no registry serves it): how a request ended.
package com.external.androidquery.callback;

public class AjaxStatus {
    /** No answer: connection failed or timed out. */
    public static final int NETWORK_ERROR = -101;
    /** The answer could not be read as the requested type. */
    public static final int TRANSFORM_ERROR = -103;

    int code = 200;
    String message = "OK";

    /** The HTTP status message ("OK" on success). */
    public String getMessage() {
        return message;
    }
}
