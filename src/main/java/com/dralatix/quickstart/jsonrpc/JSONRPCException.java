package com.dralatix.quickstart.jsonrpc;

/**
 * A JSON-RPC call that failed: the server's error, or no answer.
 */
public class JSONRPCException extends Exception {

    public JSONRPCException(String message) {
        super(message);
    }
}
