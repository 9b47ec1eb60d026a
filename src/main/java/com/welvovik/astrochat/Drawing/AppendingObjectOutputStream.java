package com.welvovik.astrochat.Drawing;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Use this only when the target already begins with a stream header. On an empty file, readers
 * fail because no header exists.
 */
public class AppendingObjectOutputStream
        extends ObjectOutputStream {

    public AppendingObjectOutputStream(OutputStream out) throws IOException {
        super(out);
    }

    @Override
    protected void writeStreamHeader() throws IOException {
        // do not write a header, so objects can be appended to an existing stream
    }
}
