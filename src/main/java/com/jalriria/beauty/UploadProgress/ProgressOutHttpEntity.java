/*
 * Wraps an HttpEntity so that its body is written through a FilterOutputStream that forwards the
 * bytes and then gives the listener the cumulative count. Only writeTo changes; length, content
 * type and content come from the wrapper.
 */
package com.jalriria.beauty.UploadProgress;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Wraps an entity and reports the running total of bytes written out to its listener.
 */
public class ProgressOutHttpEntity extends HttpEntityWrapper {
    private final ProgressListener listener;

    public ProgressOutHttpEntity(HttpEntity entity, ProgressListener listener) {
        super(entity);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        wrappedEntity.writeTo(new FilterOutputStream(outstream) {
            // A fresh counter for each writeTo call, so every write of the body starts again from
            // zero.
            private long transferred = 0;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // Overriding the array form matters, because FilterOutputStream's default would
                // push each byte through write(int).
                out.write(b, off, len);
                transferred += len;
                // Called on the writing thread after each chunk with the running total, for
                // example 4096 and then 8192.
                listener.transferred(transferred);
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                listener.transferred(++transferred);
            }
        });
    }
}
