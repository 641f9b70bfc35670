/*
 * Stand-in for the APK expansion zip library (the library is not part of this build): opens the
 * app's main expansion file where Play puts it, <external storage>/Android/obb/<package>/
 * main.<version>.<package>.obb.
 */
package com.google.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {
    /** The main file of mainVersion; null when it doesn't exist. */
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException {
        String packageName = ctx.getPackageName();
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
        File main = new File(dir, "main." + mainVersion + "." + packageName + ".obb");
        if (mainVersion > 0 && main.isFile()) {
            return new ZipResourceFile(main.getPath());
        }
        return null;
    }
}
