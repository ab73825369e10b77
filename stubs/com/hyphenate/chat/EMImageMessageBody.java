/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMImageMessageBody: a picture sent as a message.
 * Nothing is uploaded here; the body keeps the local file's path.
 */
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMMessageBody {

    private final String localUrl;

    public EMImageMessageBody(File imageFile) {
        this.localUrl = imageFile.getAbsolutePath();
    }

    public String getLocalUrl() {
        return localUrl;
    }
}
