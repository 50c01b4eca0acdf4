/*
 * Tracks network state for the app through one shared instance created by getOrCreate.
 * Construction stores the Context in the companion and registers a ConnectivityReceiver, which
 * pushes the active network's type, or -1, into connectionSubject. The Context and WifiManager
 * live in the companion, so every query reads the same state. getOrCreate sets the WifiManager
 * right after construction, and isWifiEnabled fetches it again while it is still null. ipAddress
 * and isConnected combine ConnectivityManager's active network with either the WifiManager or the
 * eth0 interface found by getEthernetInfo.
 */
package com.telnevio.aihomelib.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import com.telnevio.aihomelib.BuildConfig
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import io.reactivex.subjects.PublishSubject
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Locale

class WifiUtils private constructor(context: Context) {

    //网络状态发生变化
    val connectionSubject: PublishSubject<Int> = PublishSubject.create()

    init {
        // The context must be stored before registerReceiver runs, because registration goes
        // through the companion appContext.
        appContext = context
        registerReceiver()
    }

    inner class ConnectivityReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // NETWORK_STATE_CHANGED_ACTION broadcasts also reach this receiver through the shared
            // filter, but they produce no emission.
            if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo = connectivityManager.activeNetworkInfo
                if (networkInfo != null && networkInfo.isAvailable) {
                    connectionSubject.onNext(networkInfo.type)
                } else {
                    connectionSubject.onNext(-1)
                }
            }
        }
    }

    val ipAddress: String?
        /**
         * 获取 IP地址
         * */
        get() {
            // In debug builds the address is built even when isConnected is false.
            return if (BuildConfig.DEBUG || isConnected()) {
                if (isEthernetConnected()) {
                    getEthernetInfo().first
                } else {
                    var ipAddress: Int
                    ipAddress = wifiManager?.connectionInfo?.ipAddress ?: 0
                    (ipAddress and 0xFF).toString() + "." +
                            (ipAddress shr 8 and 0xFF) + "." +
                            (ipAddress shr 16 and 0xFF) + "." +
                            (ipAddress shr 24 and 0xFF)
                }
            } else {
                null
            }
        }

    val uniqueScanResults: List<ScanResult>
        /**
         * 获取不重复ScanResult
         */
        get() {
            val found = wifiManager?.scanResults
            val uniques: MutableList<ScanResult> = ArrayList<ScanResult>()
            if (found == null || found.isEmpty()) return uniques
            val ssids: MutableMap<String, Int> = HashMap<String, Int>()
            var i = 0
            while (i < found.size) {
                val result = found[i]
                if (result.SSID.length > 0) {
                    // Results with an empty SSID are skipped. SSID plus capabilities forms the
                    // key, so one name offered with two security types is listed twice, and the
                    // first result in scan order wins.
                    val ss = result.SSID+" "+result.capabilities
                    if (!ssids.containsKey(ss)) {
                        ssids[ss] = i
                        uniques.add(result)
                    }
                }
                i++
            }
            return uniques
        }

    /**
     * 获取当前连接的SSID
     */
    val ssid: String?
        get() {
            var ssid: String = wifiManager?.connectionInfo?.ssid ?: return null
            // Only a value wrapped in double quotes is trimmed, so a quoted Home comes back as
            // Home; any other value passes through unchanged.
            if (ssid.startsWith("\"") && ssid.endsWith("\"")) ssid = ssid.substring(1, ssid.length - 1)
            return ssid
        }

    /**
     *  获取以太网连接信息
     * @return <String, String> ip ,mac
     */
    fun getEthernetInfo(): Pair<String, String> {
        var ip = ""
        var mac = ""
        try {
            val en = NetworkInterface.getNetworkInterfaces()
            while (en.hasMoreElements()) {
                val nif: NetworkInterface = en.nextElement()
                val name: String? = nif.displayName
                Logger.info("tag", "网络名字" + name)
                if (name == "eth0") {
                    val inetAddresses = nif.inetAddresses
                    val macBytes: ByteArray? = nif.hardwareAddress
                    val res1 = StringBuffer()
                    // eth0 must report a hardware address; a null one throws NullPointerException,
                    // which the SocketException handler does not catch.
                    for (i in macBytes!!.indices) {
                        if (i != 0) {
                            res1.append(':')
                        }
                        // Masking with 0xFF turns the signed byte into 0..255, so -1 prints as ff.
                        // One-digit results get a leading zero, so bytes 0x0A and 0xFF read 0A:FF
                        // after uppercasing.
                        var byteStr = Integer.toHexString(macBytes[i].toInt() and 0xFF)
                        if (byteStr.length == 1) {
                            byteStr = "0$byteStr"
                        }
                        res1.append(byteStr)
                    }
                    mac = res1.toString().uppercase(Locale.getDefault())
                    while (inetAddresses.hasMoreElements()) {
                        val ip1 = inetAddresses.nextElement()
                        if (!ip1.isLoopbackAddress && ip1 is Inet4Address) {
                            ip = ip1.hostAddress
                            Logger.info("tag", "$ip   ")
                            // Returns on the first non-loopback IPv4 address of eth0; IPv6
                            // addresses are passed over.
                            return Pair(ip, mac)
                        }
                    }

                }
            }
        } catch (ex: SocketException) {
            ex.printStackTrace()
        }
        // Both fields come back empty when there is no eth0, when eth0 has no qualifying IPv4
        // address, or after a SocketException; in those cases the MAC built above is dropped.
        return Pair("", "")
    }

    /**
     * 判断当前是否有以太网连接
     */
    fun isEthernetConnected(): Boolean {
        val connectivityManager: ConnectivityManager? =
            appContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (connectivityManager == null) return false
        val networkInfo: NetworkInfo? = connectivityManager?.activeNetworkInfo
        val isEthernet = if (networkInfo != null) {
            val typeName = networkInfo!!.typeName
            // Upper-casing lets the type name match ETHERNET in any letter case.
            typeName.uppercase(Locale.getDefault()).equals("ETHERNET")
        } else {
            false
        }
        return isEthernet
    }
    /**
     * 判断网络是否连接
     */
    fun isConnected(): Boolean {
        // A Wi-Fi radio that is merely switched on counts as connected, even when no network has
        // been joined.
        return isWifiEnabled() || isEthernetConnected()
    }

    /**
     * 判断wifi是否打开
     */
    fun isWifiEnabled(): Boolean {
        if (wifiManager == null) {
            // appContext is set by the constructor, so this call needs an instance to exist first.
            updateWifiManager(appContext!!)
        }
        return if (wifiManager == null) false else wifiManager?.isWifiEnabled == true
    }

    /**
     * 判断wifi是否连接
     */
    fun isWifiConnected(): Boolean {
        val connectManager = appContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val networkInfo = connectManager?.activeNetworkInfo
        return networkInfo != null  && networkInfo.type ==ConnectivityManager.TYPE_WIFI
    }

    /**
     * 注册受到广播
     */
    fun registerReceiver() {
        // Each call builds and registers a new receiver and replaces the companion's reference to
        // the previous one.
        receiver = ConnectivityReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        appContext?.registerReceiver(receiver, intentFilter)
    }

    companion object {
        private var wifiManager: WifiManager? = null
        private var appContext: Context? = null
        var instance: WifiUtils? = null
        var receiver: ConnectivityReceiver? = null

        /**
         * 通过单例模式创建[WifiUtils]
         * @param appContext [ApplicationContext][Context.getApplicationContext]
         */
        fun getOrCreate(appContext: Context): WifiUtils? {
            if (instance == null) {
                // Only the first call's context is kept; later calls return the existing instance
                // and ignore their argument.
                instance = WifiUtils(appContext)
                updateWifiManager(appContext)
            }
            return instance
        }


        /**
         * 更新 wifiManger
         */
        private fun updateWifiManager(appContext: Context) {
            wifiManager = appContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        }

    }
}
