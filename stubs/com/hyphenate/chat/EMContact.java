/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMContact: a chat user name with an optional
 * nick. The app's model.User extends it and sets the protected fields itself.
 */
package com.hyphenate.chat;

public class EMContact {

    protected String username;
    protected String nick;

    protected EMContact() {
    }

    public String getUsername() {
        return username;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getNick() {
        return nick;
    }
}
