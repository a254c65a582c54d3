/*
 * Extracts each entry of a zip archive under the location folder, then calls decompressDone.
 * Folder entries are created as folders. File entries get their parent folders made first and are
 * then copied through an 8 KB buffer.
 */
package com.lantanix.wrapper;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips a file into a folder and reports when it is done.
 */
public class Decompress {

    public interface PostDecompress {
        void decompressDone();
    }

    final File zip;
    final File location;
    final PostDecompress callback;

    public Decompress(Context context, File zip, String location, PostDecompress callback) {
        this.zip = zip;
        this.location = new File(location);
        this.callback = callback;
    }

    public void unzip() {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File target = new File(location, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Needed when an archive lists a file without a separate entry for its folder.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            // An IOException ends extraction here, and any entries already written stay in place.
            Log.e("Decompress", "unzip failed", e);
        }
        // Runs after success and failure alike, on the thread that called unzip.
        callback.decompressDone();
    }
}
