// Stand-in for the game's native library, which is not part of this code: a Robolectric shadow of
// jni whose Handlesound keeps each level it receives, in order, for a run to read.
package com.lansarix.jni;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(jni.class)
public class ShadowJni {
	public static final List<Float> levels = new CopyOnWriteArrayList<Float>();

	@Implementation
	protected static void Handlesound(float db) {
		levels.add(db);
	}
}
