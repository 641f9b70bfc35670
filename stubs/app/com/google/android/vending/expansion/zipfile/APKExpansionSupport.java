/*
 * Stand-in for the APK expansion zip library (not served as a package): opens the app's expansion
 * files where Play puts them, <external storage>/Android/obb/<package>/main.<version>.<package>.obb
 * and patch.<version>.<package>.obb.
 */
package com.google.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {
    /**
     * The main file of mainVersion and, when patchVersion is above 0, its patch file over it; null
     * when neither exists.
     */
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException {
        String packageName = ctx.getPackageName();
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
        ZipResourceFile zip = null;
        File main = new File(dir, "main." + mainVersion + "." + packageName + ".obb");
        if (mainVersion > 0 && main.isFile()) {
            zip = new ZipResourceFile(main.getPath());
        }
        File patch = new File(dir, "patch." + patchVersion + "." + packageName + ".obb");
        if (patchVersion > 0 && patch.isFile()) {
            if (zip == null) {
                zip = new ZipResourceFile(patch.getPath());
            } else {
                zip.addPatchFile(patch.getPath());
            }
        }
        return zip;
    }
}
