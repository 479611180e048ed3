/*
 * BufferedWriter constructors over a file or a stream that encode with the platform default
 * charset. The size argument sets the buffer length.
 */
package com.galnovex.mipm.sdk.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class TextFileWriter extends BufferedWriter {
    public TextFileWriter(File aFile, int size) throws IOException {
        super(new FileWriter(aFile), size);
    }

    /**
     * With append true, writes go to the end of the file; with append false, the file is truncated
     * first.
     */
    public TextFileWriter(File aFile, boolean append) throws IOException {
        super(new FileWriter(aFile, append));
    }

    public TextFileWriter(OutputStream out, int size) throws IOException {
        super(new OutputStreamWriter(out), size);
    }

}
