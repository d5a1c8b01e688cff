package com.veltetor.carlogo.dbs;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBUtils {

    /**
     * Copies the asset at assetPath to dbPath/dbName, creating dbPath when it is missing and
     * overwriting any file already there.
     */
    public static void copyDatabaseFromAssets(Context context, String assetPath, String dbPath, String dbName) throws IOException {
        // mkdirs also returns false when the folder already exists, so its result is not checked.
        new File(dbPath).mkdirs();
        // Both streams are closed even when the copy throws. In that case the target may hold only
        // part of the asset.
        try (InputStream in = context.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(new File(dbPath, dbName))) {
            byte[] buffer = new byte[8192];
            int read;
            // read() returns -1 at the end of the asset, which ends the loop.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }
}
