package com.allanix.Utills;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtills {

    /**
     * Unpacks every entry of zip under folder, creating folders as needed. Entries that would land
     * outside folder are skipped. Returns false when the archive can't be read or written out.
     */
    public static boolean unpackZip(File zip, File folder) {
        byte[] buffer = new byte[1024];
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zip))) {
            String targetRoot = folder.getCanonicalPath() + File.separator;
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                File outFile = new File(folder, ze.getName());
                if (!outFile.getCanonicalPath().startsWith(targetRoot)) {
                    continue;
                }
                if (ze.isDirectory()) {
                    outFile.mkdirs();
                    continue;
                }
                outFile.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(outFile)) {
                    int count;
                    while ((count = zis.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            Log.e("ZipUtills", e.toString());
            return false;
        }
    }
}
