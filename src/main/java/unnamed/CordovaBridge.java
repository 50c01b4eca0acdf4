package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.cordova.CordovaInterfaceImpl;

/**
 * Cordova's interface to the hosting activity; also hands every Cordova message on to the
 * activity ({@link StatusBarHost#onMessage}).
 */
public class CordovaBridge extends CordovaInterfaceImpl {
    private final StatusBarHost host;

    public <T extends AppCompatActivity & StatusBarHost> CordovaBridge(T activity) {
        super(activity);
        this.host = activity;
    }

    @Override
    public Object onMessage(String id, Object data) {
        host.onMessage(id, data);
        return super.onMessage(id, data);
    }
}
