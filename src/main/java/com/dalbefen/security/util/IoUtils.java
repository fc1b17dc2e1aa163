/*
 * A static helper for closing any Closeable quietly, letting a finally block call it without a
 * null check or catch of its own.
 */
package com.dalbefen.security.util;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {

    /**
     * Closes the stream if there is one. An IOException from close is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
