/*
 * Stand-in for the face SDK (camera, native detector and licence; no registry serves it).
 * The liveness actions a user can be asked for.
 */
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye, Mouth, HeadUp, HeadDown, HeadLeft, HeadRight
}
