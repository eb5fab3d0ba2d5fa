/*
 * Single-method callback handed a count, as a long, of what has been transferred.
 */
package com.jalriria.beauty.UploadProgress;

public interface ProgressListener {
    void transferred(long num);
}
