/*
 * Stand-in for the Luban image compressor (top.zibin.luban, not served): decides by its path
 * whether an image is compressed.
 */
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
