package com.example.emoteselect.client;

/**
 * Why the account's skin could not be changed.
 */
public enum TreeSkinError {
    /** No signed-in session, or the account may not change its skin. */
    AUTHENTICATION_FAILED,
    /** The session's token was refused; signing in again helps. */
    SESSION_EXPIRED,
    /** The image was refused (not a PNG of skin size) or could not be read. */
    INVALID_SKIN,
    /** The service could not be reached. */
    NETWORK_ERROR,
    RATE_LIMITED,
    SERVICE_UNAVAILABLE
}
