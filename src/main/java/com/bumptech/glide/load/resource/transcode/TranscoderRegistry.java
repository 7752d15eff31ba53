/*
 * Maps a pair of decoded and transcoded classes to a registered transcoder. Equal classes return
 * the shared UnitTranscoder. Any other pair is looked up with a static reusable key, filled in
 * while holding its lock, and an unregistered pair throws IllegalArgumentException.
 */
package com.bumptech.glide.load.resource.transcode;

import com.bumptech.glide.util.MultiClassKey;

import java.util.HashMap;
import java.util.Map;

public class TranscoderRegistry {
    // Shared key reused for lookups, guarded by synchronizing on itself
    private static final MultiClassKey lookupKey = new MultiClassKey();
    private final Map<MultiClassKey, ResourceTranscoder<?, ?>> transcoders = new HashMap();

    public <Z, R> void register(Class<Z> decodedClass, Class<R> transcodedClass, ResourceTranscoder<Z, R> transcoder) {
        // Registering the same class pair again replaces the earlier transcoder.
        this.transcoders.put(new MultiClassKey(decodedClass, transcodedClass), transcoder);
    }

    public <Z, R> ResourceTranscoder<Z, R> get(Class<Z> decodedClass, Class<R> transcodedClass) {
        // For example, get(Bitmap.class, Bitmap.class) never reads the map, even when a transcoder
        // was registered for that pair.
        if (decodedClass.equals(transcodedClass)) {
            return (ResourceTranscoder<Z, R>) UnitTranscoder.get();
        }
        ResourceTranscoder<Z, R> transcoder;
        synchronized (lookupKey) {
            lookupKey.set(decodedClass, transcodedClass);
            transcoder = (ResourceTranscoder) this.transcoders.get(lookupKey);
        }
        if (transcoder != null) {
            return transcoder;
        }
        throw new IllegalArgumentException("No transcoder registered for " + decodedClass + " and " + transcodedClass);
    }
}
