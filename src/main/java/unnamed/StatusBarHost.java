package unnamed;

/**
 * A screen hosting a Cordova web view: receives the messages Cordova sends to its host (e.g.
 * "onPageFinished") through {@link CordovaBridge}.
 */
public interface StatusBarHost {
    void onMessage(String id, Object data);
}
