/*
 * Stand-in for the face SDK (camera, native detector and licence; no registry serves it).
 * TIME_MODULE: how long (ms) a screen looks for a face before it reports a timeout.
 */
package com.baidu.idl.face.platform;

public class FaceEnvironment {

    public static long TIME_MODULE = 15000;
}
