/*
 * Shares one SecureRandom instance with every caller.
 */
package app.security

import java.security.SecureRandom

internal object SecureRandomHolder {
    private val secureRandom: SecureRandom = SecureRandom()
    fun getInstance(): SecureRandom = secureRandom
}
