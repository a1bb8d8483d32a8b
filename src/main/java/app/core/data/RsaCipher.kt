/*
 * Encrypts text with an RSA public key block by block and returns the joined ciphertext as one
 * URL-safe Base64 string, and reads a public key from a Base64 X.509 certificate string after two
 * text replacements.
 */
package app.core.data

import android.util.Base64

import com.xtn.seapsdk.DSADF

import java.io.ByteArrayInputStream
import java.security.PublicKey

import javax.crypto.Cipher
import javax.security.cert.Certificate
import javax.security.cert.X509Certificate

object RsaCipher {
    fun encryptToBase64(key: PublicKey, text: String): String {
        val cipher = Cipher.getInstance(DSADF.dsadg("", ""))
        cipher.init(Cipher.ENCRYPT_MODE, key)

        val data = text.toByteArray()
        val chunkSize = 190
        val encryptedChunks = mutableListOf<ByteArray>()

        // Encrypts block by block; an empty text still yields one encrypted block.
        var offset = 0
        do {
            // Each block takes up to 190 bytes, so a 400-byte text is split into blocks of 190,
            // 190 and 20 bytes.
            val end = (offset + chunkSize).coerceAtMost(data.size)
            val chunk = data.copyOfRange(offset, end)
            encryptedChunks.add(cipher.doFinal(chunk))
            offset = end
        } while (offset < data.size)

        // The blocks are joined in order with no separators between them.
        val merged = ByteArray(encryptedChunks.sumOf { it.size })
        var position = 0
        for (bytes in encryptedChunks) {
            for (byte in bytes) {
                merged[position] = byte
                position++
            }
        }

        // Produces a single line with the URL-safe alphabet and no trailing padding.
        return Base64.encodeToString(merged, Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE)
    }

    fun parsePublicKey(cert: String): PublicKey? {
        val keyBytes = cert
            .replace(DSADF.dsadg("", ""), DSADF.dsadg("", ""), ignoreCase = false)
            .replace(DSADF.dsadg("", ""), DSADF.dsadg("", ""), ignoreCase = false)
            .let { Base64.decode(it, Base64.DEFAULT) }

        val certificate: Certificate = X509Certificate.getInstance(ByteArrayInputStream(keyBytes))

        return certificate.publicKey
    }

    /**
     * Same result as encryptToBase64.
     */
    fun encrypt(key: PublicKey, text: String): String = encryptToBase64(key, text)
}
