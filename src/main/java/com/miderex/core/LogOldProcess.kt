/*
 * Builds, when invoked, a debug message naming the given process file.
 */
package com.miderex.core

import java.io.File

internal class LogOldProcess(private val file: File) : Function0<Any?> {
    override fun invoke(): Any? = "old process is=${file.name}"
}
