package com.pelvomex.xiaoniuandroid.json;

/**
 * The "content" object of a reply body. Its keys differ per service, and DoResponse only checks
 * that it is there, so no fields are mapped.
 */
public class Content {
}
