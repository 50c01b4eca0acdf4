// Stand-in for liblinphone 3.x (org.linphone.core, old linphone-android SDK; linphone.org repository only, not Maven Central):
// a codec.
package org.linphone.core;

public interface PayloadType {

    String getMime();

    int getRate();
}
