/*
 * BufferedReader constructors over a file, a path or a stream. FileReader and InputStreamReader
 * decode with the platform default charset.
 */
package com.galnovex.mipm.sdk.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TextFileReader extends BufferedReader {
	public TextFileReader(File file) throws IOException {
		super(new FileReader(file));
	}

	public TextFileReader(InputStream in) throws IOException {
		super(new InputStreamReader(in));
	}

	/**
	 * The path is wrapped in a File and handled like the File constructor.
	 */
	public TextFileReader(String filePath) throws IOException {
		this(new File(filePath));
	}

}
