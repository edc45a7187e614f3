// Stand-in for LeanCloud's com.avos.avoscloud.AVPersistenceUtils: where the SDK keeps its files.
// The app never initialises LeanCloud with a Context, so the running application is found through
// the framework (ActivityThread.currentApplication), as the SDK finds its own.
package com.avos.avoscloud;

import android.content.Context;

import java.io.File;

public class AVPersistenceUtils {
    private AVPersistenceUtils() {
    }

    /** The application's cache folder. */
    public static File getCacheDir() {
        return application().getCacheDir();
    }

    static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running application", e);
        }
    }
}
