// Stand-in for mediastreamer2's Java side (org.linphone.mediastream, old linphone-android SDK; linphone.org
// repository only, not Maven Central): logging; the arguments are joined (a Throwable's trace is logged too).
package org.linphone.mediastream;

public final class Log {

    private static final String TAG = "Linphone";

    private Log() {
    }

    private static String join(Object... objects) {
        StringBuilder sb = new StringBuilder();
        for (Object o : objects) {
            if (!(o instanceof Throwable)) {
                sb.append(o);
            }
        }
        return sb.toString();
    }

    private static Throwable throwable(Object... objects) {
        for (Object o : objects) {
            if (o instanceof Throwable) {
                return (Throwable) o;
            }
        }
        return null;
    }

    public static void d(Object... objects) {
        android.util.Log.d(TAG, join(objects), throwable(objects));
    }

    public static void i(Object... objects) {
        android.util.Log.i(TAG, join(objects), throwable(objects));
    }

    public static void w(Object... objects) {
        android.util.Log.w(TAG, join(objects), throwable(objects));
    }

    public static void e(Object... objects) {
        android.util.Log.e(TAG, join(objects), throwable(objects));
    }
}
