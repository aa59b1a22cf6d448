/*
 * Callback contract that hands a byte array to its implementer.
 */
package app.util;

public interface ByteCallback {
    void onBytes(byte[] data);
}
