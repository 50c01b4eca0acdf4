// Stand-in for mediastreamer2's Java side (org.linphone.mediastream, old linphone-android SDK; linphone.org
// repository only, not Maven Central): the media filter factory. No media engine is here; the switches are kept.
package org.linphone.mediastream;

import java.util.HashMap;
import java.util.Map;

public class Factory {

    private final Map<String, Boolean> filters = new HashMap<>();

    public void enableFilterFromName(String name, boolean enable) {
        filters.put(name, enable);
    }

    public boolean filterFromNameEnabled(String name) {
        Boolean enabled = filters.get(name);
        return enabled != null && enabled;
    }
}
