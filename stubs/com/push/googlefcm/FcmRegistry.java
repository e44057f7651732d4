// Stand-in for the Google FCM push registry: the same kept mapping as PushRegistry, used only while enabled (never here).
package com.push.googlefcm;

import com.push.xinge.PushRegistry;

public class FcmRegistry extends PushRegistry {
    public static boolean enabled = false;
}
