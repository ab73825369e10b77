/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's HyphenateException: the checked exception that
 * the in-memory chat world (see com.hyphenate.chat.EMClient) throws when a call cannot be done.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    public HyphenateException(String message) {
        super(message);
    }
}
