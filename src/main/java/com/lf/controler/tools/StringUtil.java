/*
 * Converts between streams, files and UTF-8 strings: readBytes drains a stream into memory, the
 * from overloads decode what it returns, and to encodes a string into a file, creating missing
 * parent directories first.
 */
package com.lf.controler.tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes UTF-8 text.
 */
public class StringUtil {
    public static String from(InputStream in) throws IOException {
        return new String(readBytes(in), "UTF-8");
    }

    public static String from(File file) throws IOException {
        // try-with-resources closes the file stream even when reading fails; from(InputStream)
        // itself leaves closing to its caller.
        try (InputStream in = new FileInputStream(file)) {
            return from(in);
        }
    }

    public static void to(String text, File file, boolean append) throws IOException {
        // A bare file name has no parent, so directories are created only when the path has a
        // directory part.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Reads 8 KB at a time until end of stream and holds the whole content in memory.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
