/*
 * Makes the Hyphenate SDK's EMGroup Serializable by subclassing it, passing the EMAGroup adapter
 * straight to the parent.
 */
package com.pelvomex.xiaoniuandroid.model;

import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.adapter.EMAGroup;

import java.io.Serializable;

public class NiuEMGroup extends EMGroup implements Serializable {
	
	public NiuEMGroup(EMAGroup eg) {
		super(eg);
	}
}
