/*
 * Keeps files under a temp-folder root; put overwrites any earlier file and returns a file URI.
 */
package io.ellefen.services;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Stand-in for the cloud storage service: files kept in a local folder, a file URL back. */
public class CloudStorage {

    public static File root = new File(System.getProperty("java.io.tmpdir"), "amaretto-cloud-storage");

    public static String put(String path, File local) throws IOException {
        File stored = new File(root, path);
        stored.getParentFile().mkdirs();
        Files.copy(local.toPath(), stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return stored.toURI().toString();
    }

    public static void delete(String path) throws IOException {
        Files.delete(new File(root, path).toPath());
    }
}
