/*
 * Encrypts text with a key held in a platform KeyStore, using GCMParameterSpec, and returns Base64
 * ciphertext that decrypt reverses. getOrCreateKey supplies the key to every cipher, paired with
 * the shared iv and a 128-bit tag. getPassphrase and generatePassphrase keep a random passphrase
 * in preferences, stored encrypted through encrypt and read back through decrypt.
 */
package app.security.crypto

import app.core.data.PrefsHelper

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.zaldetra.global.telrerio.application.FcaApplication
import com.xtn.seapsdk.DSADF
import java.security.Key
import java.security.KeyStore
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.GCMParameterSpec

object KeystoreCipher {
    /**
     * Tag length in bits, so doFinal appends a 16-byte authentication tag to each ciphertext.
     */
    private const val GCM_TAG_SIZE = 128

    // Fixed GCM nonce shared by every cipher built here
    val iv = DSADF.dsadg("", "").toByteArray()

    // Loads the key stored under the alias, or generates a new one in the keystore
    fun getOrCreateKey(alias: String): Key? {
        val keyStore = KeyStore.getInstance(DSADF.dsadg("", "")).apply { load(null) }
        if (keyStore.containsAlias(alias)) {
            // A failed lookup returns null rather than creating a new key, so cipher.init then
            // receives a null key.
            val key = try {
                keyStore.getKey(alias, null)
            } catch (e: Exception) {
                null
            }
            return key
        }

        val keyGen = KeyGenerator.getInstance(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
        // Turning off randomized encryption lets encryption accept the caller-supplied iv, which
        // the keystore otherwise refuses.
        keyGen.init(
            KeyGenParameterSpec.Builder(
                alias,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            )
                .setBlockModes(DSADF.dsadg("", ""))
                .setEncryptionPaddings(DSADF.dsadg("", ""))
                .setRandomizedEncryptionRequired(false)
                .build()
        )
        return keyGen.generateKey()
    }

    /**
     * Any failure, including a null key, yields null, so callers must check before passing the
     * cipher to encryptWith or decryptWith.
     */
    fun createCipher(alias: String, encrypt: Boolean): Cipher? {
        return try {
            val cipher = Cipher.getInstance(DSADF.dsadg("", ""))
            cipher.init(
                if (encrypt) Cipher.ENCRYPT_MODE else Cipher.DECRYPT_MODE,
                getOrCreateKey(alias),
                GCMParameterSpec(GCM_TAG_SIZE, iv)
            )
            cipher
        } catch (e: Exception) {
            null
        }
    }

    /**
     * After deletion, getOrCreateKey makes a fresh key, and text encrypted under the old key no
     * longer decrypts.
     */
    fun deleteKey(alias: String) {
        val ks = KeyStore.getInstance(DSADF.dsadg("", "")).apply { load(null) }
        if (ks.containsAlias(alias)) {
            ks.deleteEntry(alias)
        }
    }

    // Returns the stored passphrase, or a freshly generated one if none can be read
    fun getPassphrase(initDb: Boolean): CharArray {
        // initDb = true always skips the stored value and overwrites it with a new passphrase.
        return if (!initDb && PrefsHelper.getPreferences().contains(DSADF.dsadg("", ""))) {
            val stored =
                PrefsHelper.getPreferences().getString(DSADF.dsadg("", ""), null)!!
            try {
                decrypt(DSADF.dsadg("", ""), stored).toCharArray()
            } catch (e: Exception) {
                // A failed decrypt, such as a tag mismatch, silently replaces the stored
                // passphrase.
                generatePassphrase()
            }
        } else {
            generatePassphrase()
        }
    }

    // Creates a random passphrase and stores it encrypted in the preferences
    fun generatePassphrase(): CharArray {
        // 64 bytes encode to 88 Base64 characters, and the line breaks that DEFAULT adds stay in
        // the returned passphrase.
        val bytes = ByteArray(64)
        SecureRandom().nextBytes(bytes)
        val value = Base64.encodeToString(bytes, Base64.DEFAULT)
        // apply writes in the background, so the passphrase is returned before the write is
        // guaranteed to be on disk.
        PrefsHelper.getPreferences().edit()
            .putString(DSADF.dsadg("", ""), encrypt(DSADF.dsadg("", ""), value))
            .apply()
        return value.toCharArray()
    }

    fun encrypt(alias: String, plainText: String): String {
        val cipher = Cipher.getInstance(DSADF.dsadg("", ""))
        cipher.init(
            Cipher.ENCRYPT_MODE,
            getOrCreateKey(alias),
            GCMParameterSpec(GCM_TAG_SIZE, iv)
        )
        return Base64.encodeToString(cipher.doFinal(plainText.toByteArray()), Base64.DEFAULT)
    }

    fun decrypt(alias: String, cipherText: String): String {
        val cipher = Cipher.getInstance(DSADF.dsadg("", ""))
        cipher.init(
            Cipher.DECRYPT_MODE,
            getOrCreateKey(alias),
            GCMParameterSpec(GCM_TAG_SIZE, iv)
        )
        val decoded = Base64.decode(cipherText, Base64.DEFAULT)
        // doFinal checks the GCM tag and throws if the ciphertext or key does not match.
        return String(cipher.doFinal(decoded))
    }

    fun encryptWith(cipher: Cipher, plainText: String): String {
        return Base64.encodeToString(
            cipher.doFinal(plainText.toByteArray()),
            Base64.DEFAULT
        )
    }

    fun decryptWith(cipher: Cipher, cipherText: String): String {
        val decoded = Base64.decode(cipherText, Base64.DEFAULT)
        return String(cipher.doFinal(decoded))
    }
}
