/*
 * Closes several streams in one call, in argument order.
 */
package com.selrono.lovet.utils.downloadUtils;

import java.io.Closeable;
import java.io.IOException;

public class DownloadIO {

    /**
     * Closes each stream, skipping nulls; a failure to close one does not stop the rest.
     */
    public static void closeAll(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
