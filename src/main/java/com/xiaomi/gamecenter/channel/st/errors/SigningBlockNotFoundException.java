/*
 * Thrown by ApkSigningBlockReader when the signing block is missing, malformed or unreadable.
 */
package com.xiaomi.gamecenter.channel.st.errors;

public class SigningBlockNotFoundException extends Exception {
    public SigningBlockNotFoundException(String message) {
        super(message);
    }
}
