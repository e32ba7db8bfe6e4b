/*
 * Carries only a message: either the cause's message or the reply's error text.
 */
package com.dralatix.quickstart.jsonrpc;

public class JSONRPCException extends Exception {

    public JSONRPCException(String message) {
        super(message);
    }
}
