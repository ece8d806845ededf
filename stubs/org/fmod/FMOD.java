package org.fmod;

import android.content.Context;

/** Stand-in for FMOD's Java side, which hands the native engine the Context for its audio output. */
public class FMOD {

    public static void init(Context context) {
        // The stand-in engine (JNIInterface) drives no audio output, so it needs no Context.
    }
}
