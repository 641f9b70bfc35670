/*
 * Stand-in for the APK expansion zip library (the library is not part of this build): every entry
 * of one zip file, folder entries included, and the content of each.
 */
package com.google.android.vending.expansion.zipfile;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {
    public static final class ZipEntryRO {
        /** The entry's name inside the zip; a folder's ends in "/". */
        public final String mFileName;

        ZipEntryRO(String fileName) {
            mFileName = fileName;
        }
    }

    private final File mZipFile;
    private final List<ZipEntryRO> mEntries = new ArrayList<ZipEntryRO>();

    public ZipResourceFile(String zipFileName) throws IOException {
        mZipFile = new File(zipFileName);
        try (ZipFile zip = new ZipFile(mZipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                mEntries.add(new ZipEntryRO(entries.nextElement().getName()));
            }
        }
    }

    public ZipEntryRO[] getAllEntries() {
        return mEntries.toArray(new ZipEntryRO[0]);
    }

    /** The entry's content, or null when there is no such entry; closing it closes the zip. */
    public InputStream getInputStream(String assetPath) throws IOException {
        final ZipFile zip = new ZipFile(mZipFile);
        ZipEntry entry = zip.getEntry(assetPath);
        if (entry == null) {
            zip.close();
            return null;
        }
        return new FilterInputStream(zip.getInputStream(entry)) {
            @Override
            public void close() throws IOException {
                super.close();
                zip.close();
            }
        };
    }
}
