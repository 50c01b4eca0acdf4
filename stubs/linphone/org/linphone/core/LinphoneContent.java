// Stand-in for liblinphone 3.x (org.linphone.core, old linphone-android SDK; linphone.org repository only, not Maven Central):
// a typed message body.
package org.linphone.core;

public class LinphoneContent {

    private final String type;
    private final String subtype;
    private final String data;

    public LinphoneContent(String type, String subtype, String data) {
        this.type = type;
        this.subtype = subtype;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public String getSubtype() {
        return subtype;
    }

    public String getDataAsString() {
        return data;
    }
}
