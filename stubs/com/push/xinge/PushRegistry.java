// Stand-in for the Xinge push registry: keeps which device UIDs get push messages, with no push server behind it.
package com.push.xinge;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PushRegistry {
    public static final Set<String> mappings = Collections.synchronizedSet(new HashSet<String>());

    public static void addMapping(Context context, String uid) {
        mappings.add(uid);
    }

    public static void removeMapping(Context context, String uid) {
        mappings.remove(uid);
    }

    /**
     * The mapping is only kept here, so there is nothing to send.
     */
    public static void syncMappings(Context context) {
    }
}
