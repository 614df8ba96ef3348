// Stand-in for the android-query (AQuery) library (no registry serves it): starts AjaxCallback requests.
// A progress set with progress(...) applies to the next request only.
package com.external.androidquery;

import android.content.Context;

import com.external.androidquery.callback.AjaxCallback;

import java.io.File;

public class AQuery {
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    private Object progress;

    /** This stand-in needs nothing from the context. */
    public AQuery(Context context) {
    }

    /** A Dialog (shown during the request) or an OnProgressListener (told the bytes moved). */
    public AQuery progress(Object progress) {
        this.progress = progress;
        return this;
    }

    public <T> AQuery ajax(AjaxCallback<T> callback) {
        if (progress != null) {
            callback.progress(progress);
            progress = null;
        }
        callback.async();
        return this;
    }

    /** GETs url into target; the callback gets target, or null when the download fails. */
    public AQuery download(String url, File target, AjaxCallback<File> callback) {
        callback.url(url).type(File.class).targetFile(target);
        return ajax(callback);
    }
}
