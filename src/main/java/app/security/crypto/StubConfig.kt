package app.security.crypto

/** Decrypted stub configuration: the list of cached entries read from the encrypted asset (a JSON array). */
class StubConfig : java.util.ArrayList<String>()
