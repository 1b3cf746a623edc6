/*
 * Gives the app one random id that stays the same across calls and app restarts. The first call
 * writes a UUID string to a private file, and every later call reads that file back.
 */
package com.vellenex.visonicalerts.data;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/**
 * An id made once per install, kept in a file of the app.
 */
public final class Installation {
    private static final String INSTALLATION = "INSTALLATION";

    private Installation() {
    }

    /**
     * Synchronized, so two threads calling at once can't both find no file and write different
     * UUIDs. Whatever the file holds is returned as it is.
     */
    public static synchronized String id(Context context) {
        File file = new File(context.getFilesDir(), INSTALLATION);
        try {
            if (!file.exists()) {
                Files.write(file.toPath(), UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
            }
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Any read or write failure reaches the caller as an unchecked exception.
            throw new RuntimeException(e);
        }
    }
}
