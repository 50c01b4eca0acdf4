/*
 * Scans for Bluetooth LE devices that advertise one fixed service UUID, connects to one of them,
 * writes the bytes of `data` to one characteristic of that service, then disconnects, reporting
 * each outcome through `callback`. `scanAndConnect` first calls `initBluetooth`, which resets the
 * shared state and builds the GATT and scan callbacks. It then checks that Bluetooth and GPS are
 * on and scans for 3 seconds, blocking the calling thread. Afterwards it picks a device according
 * to `scanMode`. The GATT steps run in order: connect, discover services, write, report success,
 * disconnect, close.
 */
package unnamed;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.ParcelUuid;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.telnevio.community.util.RequestCode;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleDeviceConnector {

    /**
     * Sent as `data.getBytes()`, so it is encoded with the platform's default charset.
     */
    public String data;

    public Context context;

    /**
     * Set only in mode 0, to the signal strength of the device being connected; nothing in this
     * class reads it.
     */
    public int rssi;

    // 0: connect to the first device in range; 1: connect to the strongest device found after the scan
    public int scanMode = 1;

    /**
     * In mode 1 it holds at most one entry, the strongest result so far. In mode 0 it collects
     * every result and is cleared when a connection starts, so a non-empty list after the scan
     * means devices were seen but all were too weak.
     */
    public List<ScanResult> scanResults = new ArrayList<>();

    /**
     * Becomes true only after a successful characteristic write; it separates the normal
     * disconnect after a write from a failed connection.
     */
    public boolean connected;

    /**
     * Written on the scan callback thread and read by the thread sleeping in `scanAndConnect`,
     * hence volatile; it stops the post-scan check from reporting an error while a mode 0
     * connection is in progress.
     */
    private volatile boolean connecting;

    public BleCallback callback;

    public BluetoothAdapter bluetoothAdapter;
    public LocationManager locationManager;
    public BluetoothLeScanner scanner;
    public BluetoothGattCallback gattCallback;
    public ScanCallback scanCallback;

    public BleDeviceConnector(BleCallback bleCallback, Activity context, String data) {
        this.callback = bleCallback;
        this.data = data;
        this.context = context;
    }

    /**
     * Resets the results and flags, so the connector can be reused for another run. When BLE or
     * the adapter is missing it calls `onError` and returns before the callbacks and scanner are
     * set.
     */
    public final void initBluetooth() {

        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            callback.onError("不支持蓝牙");
            return;
        }

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (bluetoothAdapter == null) {
            callback.onError("未找到蓝牙适配器");
            return;
        }
        scanResults.clear();
        connected = false;
        connecting = false;

        gattCallback = new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);
                // Set before disconnecting, so the STATE_DISCONNECTED that follows is not reported
                // as a failure. A failed write leaves connected false, so the drop is reported.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    connected = true;
                    Logger.d("写入成功");
                    callback.onResult(RequestCode.SUCCESS);
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Runs after every write, failed or not, so each run ends in STATE_DISCONNECTED
                // and `close`.
                gatt.disconnect();
            }

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                // The write is not done here: it waits for `onServicesDiscovered`.
                if (newState == BluetoothGatt.STATE_CONNECTED) {
                    Logger.d("连接成功");
                    gatt.discoverServices();
                } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                    Logger.d("连接失败");
                    // Still false when the connection failed, service discovery failed or the
                    // write failed, and any of these is reported as STATE_DISCONNECTED; `close`
                    // releases the GATT client in every case.
                    if (!connected) {
                        callback.onResult(RequestCode.STATE_DISCONNECTED);
                    }
                    gatt.close();
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // The same UUID is used as the scan filter, so every device found should offer
                    // this service.
                    BluetoothGattService service = gatt.getService(UUID.fromString("00002396-0000-1000-8000-00805F9B34FB"));
                    if (service != null) {
                        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString("00003234-0000-1000-8000-00805F9B34FB"));
                        characteristic.setValue(data.getBytes());
                        Logger.d("开始写入");
                        gatt.writeCharacteristic(characteristic);
                        // Returning skips the disconnect below; for this path the disconnect
                        // happens in `onCharacteristicWrite` instead.
                        return;
                    }
                }
                gatt.disconnect();
            }
        };

        scanner = bluetoothAdapter.getBluetoothLeScanner();

        scanCallback = new ScanCallback() {
            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                super.onBatchScanResults(results);
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
                Log.i("weiju_sdk", "errorCode:" + errorCode);
                callback.onError("扫描设备失败");
            }

            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                Log.i("weiju_sdk", "onScanResult:" + result.getDevice().getName());
                Log.i("weiju_sdk", "onScanResult:" + result.getRssi());
                // Results weaker than -80 dBm are recorded and skipped: for example -85 is
                // ignored, while -70 stops the scan and connects at once. Clearing the list and
                // setting `connecting` keeps `scanAndConnect` from reporting an error after its
                // sleep.
                if (scanMode == 0) {
                    scanResults.add(result);
                    if (result.getRssi() < -80) {
                        return;
                    }
                    rssi = result.getRssi();
                    connecting = true;
                    scanResults.clear();
                    scanner.stopScan(scanCallback);
                    result.getDevice().connectGatt(context, false, gattCallback);
                } else if (scanMode == 1) {
                    // Keeps only the strongest result. For example, -75 followed by -60 leaves
                    // -60, and a later -60 does not replace it because the comparison is strict.
                    if (scanResults.isEmpty()) {
                        scanResults.add(result);
                    } else {
                        int rssi = scanResults.get(0).getRssi();
                        if (result.getRssi() > rssi) {
                            scanResults.set(0, result);
                        }
                    }
                }
            }
        };
    }

    /**
     * Blocks the calling thread for about 3 seconds while scan results arrive on the scan
     * callback.
     */
    public void scanAndConnect() {

        initBluetooth();

        if (bluetoothAdapter == null) {
            return;
        }

        // These three branches cover every case where Bluetooth or the GPS provider is off, so
        // only the case where both are on goes on to scan.
        if (!bluetoothAdapter.isEnabled() && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            callback.onError("蓝牙未开启");
            return;
        } else if (bluetoothAdapter.isEnabled() && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            callback.onError("GPS未开启");
            return;
        } else if (!bluetoothAdapter.isEnabled() && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            callback.onError("蓝牙和GPS未开启");
            return;
        }

        List<ScanFilter> filters = new ArrayList<>();
        ScanFilter deviceFilter = new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString("00002396-0000-1000-8000-00805F9B34FB")).build();
        filters.add(deviceFilter);

        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        try {
            // Any exception from `startScan` ends the run with a scan-failure error.
            scanner.startScan(filters, settings, scanCallback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError("扫描设备失败");
            return;
        }

        Logger.d("开始扫描");
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            // `stopScan` can throw IllegalStateException when the adapter has been switched off;
            // that error is reported, but the result check below still runs.
            scanner.stopScan(scanCallback);
        } catch (IllegalStateException e) {
            callback.onError("蓝牙未开启");
        }

        if (scanMode == 0) {
            // This branch is reached only when no mode 0 connection was started: a non-empty list
            // means every device seen was weaker than -80, and an empty list means none was seen.
            if (!connected && !connecting) {
                if (scanResults != null) {
                    if (!scanResults.isEmpty()) {
                        callback.onError("超出距离");
                    } else {
                        callback.onError("没有扫描到设备");
                    }
                }
            }
        } else if (scanMode == 1) {
            if (scanResults != null && !scanResults.isEmpty()) {
                ScanResult device = scanResults.get(0);
                Log.i("weiju_sdk", "max rssi:" + device.getRssi());
                // Uses the same -80 dBm limit as mode 0, applied to the strongest result: -82
                // gives an error, while -70 connects.
                if (device.getRssi() < -80) {
                    callback.onError("当前位置离设备太远，请靠近开锁");
                } else {
                    int rssi = device.getRssi();
                    Logger.d("开始连接");
                    Logger.d("设备信息开始打印");
                    Logger.d(device.getDevice().getName());
                    Logger.d(device.getDevice().getAddress());
                    Logger.d(device.getDevice().getAlias());
                    device.getDevice().connectGatt(context, false, gattCallback);
                }
            } else {
                Logger.d("未找到设备");
                callback.onError("未找到设备");
            }
        }
    }

    /**
     * Both callbacks and the post-scan check read this value, so set it before `scanAndConnect`;
     * values other than 0 or 1 scan but never connect or report.
     */
    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }
}
