package com.cynonex.voip.sdk;

/**
 * Error of the VoIP layer (bad arguments, no login, no call).
 */
public class EVVoipException extends Exception {

    public EVVoipException(String message) {
        super(message);
    }
}
