/*
 * Declares no members; AppEnv.levelFieldName reflects over its public fields.
 */
package com.galnovex.mipm.sdk.util;

final class LogLevel {
}
