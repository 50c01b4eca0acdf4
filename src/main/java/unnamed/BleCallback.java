package unnamed;

import com.telnevio.community.util.RequestCode;

/**
 * Reports the Bluetooth door opening of {@link BleDeviceConnector}: a message when it fails, the
 * state when it connected (SUCCESS) or disconnected (STATE_DISCONNECTED).
 */
public interface BleCallback {
    void onError(String message);

    void onResult(RequestCode code);
}
