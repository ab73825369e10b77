/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMContactListener. The chat SDK and its server are
 * not available here; the stand-in keeps a small in-memory chat world on this device (see EMClient).
 */
package com.hyphenate;

/**
 * Contact events from the chat server. The stand-in hands a user the invitations sent to him when
 * he logs in, on the main thread.
 */
public interface EMContactListener {

    void onContactInvited(String username, String reason);
}
