// Stand-in for the library copy the app was built with (no registry serves it): transfer progress that
// AQuery reports from its worker thread while it uploads or downloads.
package com.external.activeandroid.util;

public interface OnProgressListener {
    /** total is 0 and unknown true when the length is not known. */
    void onProgress(boolean unknown, long total, long current);
}
