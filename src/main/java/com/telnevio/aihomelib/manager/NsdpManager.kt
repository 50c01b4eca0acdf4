/*
 * Owns the UDP socket used for nsdp traffic: createSocket binds a free local port and reads the
 * broadcast target from preferences, send and receive move raw text datagrams through it, and
 * close unblocks a pending receive. The init block sets up two subscriptions. Wi-Fi state changes
 * start a new search, reset the service's nsdp socket or clear the cache. Incoming messages whose
 * sn matches AccountHolder.accountToken are routed by their nts value to SessionHub property and
 * status subjects. cacheRecvMsg and reset share SessionHub.recvMessages and the recvEnabled flag,
 * which lets the refresh signal fire once per reset.
 */
package com.telnevio.aihomelib.manager

import com.telnevio.aihomelib.BuildConfig
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.model.GHDeviceProperty
import com.telnevio.aihomelib.model.GHDeviceStatusPkg
import com.telnevio.aihomelib.model.RecvMsg
import com.telnevio.aihomelib.model.decodeGHDeviceStatus
import com.telnevio.aihomelib.service.GHNsdpService
import com.telnevio.aihomelib.service.ServiceEventHub
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.aihomelib.utils.JsonUtil
import com.telnevio.aihomelib.utils.SharePreferenceHelper
import com.telnevio.aihomelib.utils.WifiUtils
import unnamed.AccountHolder
import unnamed.RxBus
import unnamed.SessionHub
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

class NsdpManager(private val nsdpService: GHNsdpService) {

    private var socket : DatagramSocket? = null
    private var broadcastAddress: InetAddress? = null
    /**
     * Replaced by the port parsed in createSocket when socket creation succeeds; send uses
     * whatever value it holds at the time.
     */
    private var broadcastPort = Constants.baseYear
    private val wifiUtils = WifiUtils.getOrCreate(nsdpService)
    /**
     * Holds the port the socket was bound to and stays -1 until createSocket binds one.
     */
    var localPort : Int? = -1
        private set
    /**
     * True only after createSocket reaches its last step without an exception.
     */
    var available = false
        private set
    /**
     * Arms the one-shot refresh in cacheRecvMsg; reset sets it back to true.
     */
    var recvEnabled = true

    init {
        wifiUtils?.connectionSubject?.subscribe {
            if(BuildConfig.Local){
                ServiceEventHub.logSubject.onNext("")
            }
            // A null value is treated as a change, while -1 alone means Wi-Fi is unusable and
            // clears the cached gateway messages. Of the other values, 1 and 9 start a new search
            // and the rest reset the service's nsdp socket.
            if (it == null || it != -1){
                Logger.debug(SessionHub.managerClassName, "Wifi Change : $it")
                if (it != 1 && it != 9) {
                    nsdpService.nsdpSocket?.reset()
                } else {
                    nsdpService.sendSearchMessage()
                }
            }else{
                Logger.error(SessionHub.managerClassName,"Wifi is Unable")
                this.reset()
            }
        }
        this.createSocket()

        /**
         * 收到网关信息的主题
         */
        RxBus.recvMsgSubject.subscribe {
            // nts is trimmed so that surrounding whitespace in the method name still matches the
            // branches below.
            val methodTrim = it.nts?.trim()
            it.model?.apply {
                // return@subscribe drops only this message, and the subscription keeps receiving
                // later ones.
                if (sn != AccountHolder.accountToken) {//sn码不完全匹配 过滤网关
                    Logger.debug(SessionHub.managerClassName, "Nsdp Msg Is Not CurrentGW: $sn != ${AccountHolder.accountToken}")
                    return@subscribe
                }
                when(methodTrim){
                    "nsdp:properties" ->{//收到属性回复
                        // targetType "1" is published with its identifier as a single property,
                        // while "4" is published as an update without one; other target types are
                        // ignored.
                        if( it.model?.targetType == "1" ){
                            SessionHub.devicePropertySubject.onNext(GHDeviceProperty(it.model?.address, it.model?.identifier, it.model?.value))
                        }
                        if( it.model?.targetType == "4" ){
                            SessionHub.devicePropertyUpdateSubject.onNext(GHDeviceProperty(it.model?.address, null, it.model?.value))
                        }
                    }
                    "nsdp:status" ->{//收到设备状态回复
                        SessionHub.deviceStatusSubject.onNext(GHDeviceStatusPkg(it.model?.address, JsonUtil.decodeGHDeviceStatus(it.model?.value)))
                    }
                    "nsdp:event" -> {//收到设备事件
                    }
                }
            }
        }
    }

    /**
     * 缓存收到的消息
     */
    fun cacheRecvMsg(recvMsg: RecvMsg) {
        // Messages without a location or an sn are not cached.
        if(recvMsg.location.isNullOrEmpty()){return}
        if(recvMsg.model?.sn == null){return}
        //过滤重复SN
        if (SessionHub.recvMessages.find { it.model?.sn == recvMsg.model?.sn } != null){return}
        SessionHub.recvMessages.add(recvMsg)
        ServiceEventHub.stopSubject.onNext(Unit)
        // Since sn values are unique in the cache, at most one entry matches the token, so refresh
        // fires once and then stays off until reset.
        if(recvEnabled){
            SessionHub.recvMessages.forEach {
                 if(AccountHolder.accountToken == it.model?.sn){
                     ServiceEventHub.refreshSubject.onNext(Unit)
                     recvEnabled = false
                 }
            }
        }
    }

    /**
     * 重置NsdpSocket
     */
    fun reset() {
        // Clearing the cache and re-arming recvEnabled lets the next matching gateway message
        // trigger refresh again.
        SessionHub.recvMessages.clear()
        ServiceEventHub.stopSubject.onNext(Unit)
        recvEnabled = true
    }

    /**
     * 创建SOCKET
     */
    fun createSocket() {
        try {
            Logger.debug(SessionHub.managerClassName, "Create Nsdp Socket")
            // The no-argument constructor binds to a free local port chosen by the system.
            socket = DatagramSocket()
            socket?.reuseAddress = true
            localPort = socket?.localPort
            Logger.debug(SessionHub.managerClassName, "reuseAddress is enabled: ${socket?.reuseAddress}")
            Logger.debug(SessionHub.managerClassName, "MultSocket Port $localPort")
            // The target is a host:port string split at its last colon, so a value such as gw:5000
            // gives host gw and port 5000. A non-numeric port throws and lands in the generic
            // catch.
            val target = SharePreferenceHelper.getPreferenceValue(Constants.nsdpKey, Constants.nsdpTarget) as String? ?: Constants.nsdpTarget
            broadcastAddress = InetAddress.getByName(target.substringBeforeLast(":"))
            broadcastPort = target.substringAfterLast(":").toInt()
            available = true
        }catch (e:IOException){
            // Either failure closes and drops a partly set-up socket, so receive then returns null
            // and send throws.
            socket?.let{
                it.close()
                socket = null
            }
            available = false
        }catch (e:Exception) {
            socket?.let{
                it.close()
                socket = null
            }
            available = false
        }
    }

    /**
     * Closes the socket; a receive blocked on it ends with an exception.
     */
    fun close() {
        socket?.close()
    }

    /**
     * 接收 UDP 数据包
     */
    @Throws(IOException::class)
    fun receive(): DatagramPacket? {
        val socket = this.socket ?: return null
        // Datagrams longer than 1024 bytes are cut to the buffer size and the remainder is
        // discarded.
        val buff = ByteArray(1024)
        val packet = DatagramPacket(buff, buff.size).also {
            // Blocks until a packet arrives or close() makes it throw.
            socket.receive(it)
        }
        return packet
    }

    /**
     * 广播发送 nsdp 文本
     */
    @Throws(Exception::class)
    fun send(data: String) {
        // toByteArray() encodes the text as UTF-8.
        val bytes = data.toByteArray()
        val packet = DatagramPacket(bytes, bytes.size, broadcastAddress, broadcastPort)
        Logger.debug(SessionHub.managerClassName,"send nsdp-> $data")
        // With no socket, the send is reported as a plain Exception rather than being skipped.
        socket?.send(packet) ?: throw Exception()
    }
}
