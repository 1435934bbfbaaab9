/*
 * Hook that inspects a parsed response and returns an exception to throw, or null to accept it.
 */
package app.gson

import java.io.IOException

interface ErrorChecker {
    fun <T> validate(parsedResult: T): IOException?
}
