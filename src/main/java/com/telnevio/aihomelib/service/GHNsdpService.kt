/*
 * Runs an Android bound service that owns the UDP socket wrapper used to talk to Nsdp gateways.
 * onCreate creates the socket, starts a receive loop on the IO dispatcher and subscribes
 * refreshNetStatus to the shared event subject. onDestroy clears the running flag, drops that
 * subscription and closes the socket. The loop decodes each datagram into a RecvMsg and routes it
 * by header: search replies go into the socket's cache, and notifications are published on
 * NsdpHelper.bus. Clients reach the instance through LocalBinder.
 */
package com.telnevio.aihomelib.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.telnevio.aihomelib.BaseApplication
import com.telnevio.aihomelib.BuildConfig
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.manager.NsdpManager
import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.aihomelib.model.RecvMsg
import com.telnevio.aihomelib.model.SearchMsg
import com.telnevio.aihomelib.model.nsdpLogin
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.aihomelib.utils.StringUtils
import com.telnevio.aihomelib.utils.WifiUtils
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AccountHolder
import unnamed.NsdpHelper
import unnamed.SessionHub
import unnamed.subscribeIgnoring

/**
 *
 * Nsdp服务
 *
 */
class GHNsdpService: Service() {
    companion object {

        /**
         * Builds an Intent carrying only the action Constants.ghNsdpServiceClassName, with no
         * component, so it is matched by action alone.
         */
        fun getBroadcastIntent(): Intent {
            return Intent(Constants.ghNsdpServiceClassName)
        }
    }

    private val binder = LocalBinder()
    var nsdpSocket: NsdpManager? = null //UDP接口 -> Nsdp网关
    /**
     * Holds the serial of the last search request, updated by sendSearchMessage just before
     * sending.
     */
    private var searchSn: Int = 0
    /**
     * Written from onDestroy on the main thread and read by the receive loop on an IO thread, so
     * it is volatile to make the stop visible. The loop checks it only between receives.
     */
    @Volatile private var running = true
    private var netStatusDisposable: Disposable? = null

    private fun publishMsg(msg: RecvMsg) {
        // Only notifications whose model carries a gateway sn are published; others are dropped
        // silently.
        msg.model?.sn ?: return //获取网关sn
        //通知所有ui 更新网关信息
        NsdpHelper.bus.publish(msg)
    }

    private fun sendToSocket(msg: RecvMsg) {
        // Search replies are cached only if they carry their own sn, and with no socket the call
        // is skipped.
        msg.sn ?: return
        nsdpSocket?.cacheRecvMsg(msg)
    }

    // Fires on each change of the gateway reply cache (NsdpManager): screens refresh their lists,
    // and the network status is refreshed (see onCreate).
    private val gatewayLocalHostObservable: PublishSubject<Unit> = ServiceEventHub.stopSubject

    fun getGatewayLocalHostObservable(): PublishSubject<Unit> {
        return gatewayLocalHostObservable
    }

    /**
     * With no usable sn (toSn returns null), the result copies every cached message. Otherwise it
     * holds at most the first message whose model sn matches, or nothing. A new list is returned
     * each time, so changing it does not touch SessionHub.recvMessages.
     */
    fun findMsgBySn(sn: String?): ArrayList<RecvMsg> {
        val list: ArrayList<RecvMsg> = arrayListOf()
        val msgSn = StringUtils.toSn(sn)
        if (msgSn == null) {
            list.addAll(SessionHub.recvMessages)
            return list
        }

        var msg: RecvMsg? = null
        for (msg1 in SessionHub.recvMessages) {
            if (msg1.model?.sn == msgSn) {
                msg = msg1
                break
            }
        }
        msg?.let { list.add(it) }

        return list
    }

    /**
     * 接收消息子线程
     */
    fun startRecvLoop() {
        // The loop blocks in receive, so it runs on the IO pool rather than Default's few CPU
        // threads, which the searches (and every other GlobalScope.launch) need.
        GlobalScope.launch(Dispatchers.IO) {
            kotlin.run {
                while (running) {
                    // A failed receive is treated like a missing packet, so the loop falls through
                    // to socket repair instead of ending.
                    val datagramPacket = try { nsdpSocket?.receive() } catch (e: Exception) { e.printStackTrace(); null }
                    if (datagramPacket == null) {
                        // Recreates the wrapper if it is missing, or reopens its socket when it
                        // reports itself unavailable. It then sleeps NsdpHelper.delayMs so a
                        // broken socket does not spin the loop.
                        if (nsdpSocket == null) {
                            nsdpSocket = NsdpManager(this@GHNsdpService)
                        } else if (!((nsdpSocket?.available) ?: true)) {
                            nsdpSocket?.createSocket()
                            Logger.debug(NsdpHelper.logTag, "recreate Nsdp Socket")
                        }

                        delay(NsdpHelper.delayMs)
                        continue
                    }

                    //服务收到消息格式：DatagramPacket -> 转化为json格式数据 -> 保存到缓存
                    datagramPacket.let {
                        // Only the first length bytes are decoded, because the packet's data array
                        // can be larger than the datagram. The bytes become text using the
                        // platform default charset.
                        val recvMsg = RecvMsg.decodeRecvMsg(String(it.data, 0, it.length))
                        Logger.debug(NsdpHelper.logTag, "RecvNsdpMsg -> $recvMsg")

                        // The start line is trimmed before matching, and any other header is
                        // logged above and then ignored.
                        when (recvMsg.header?.trim()) {
                            "HTTP/1.1 200 OK" -> {
                                sendToSocket(recvMsg)
                            }
                            "NOTIFY * HTTP/1.1" -> {
                                publishMsg(recvMsg)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 发送搜索消息
     */
    fun sendSearchMessage() {
        // Runs on the default dispatcher and waits 2000 ms before sending. Without a Wi-Fi manager
        // or IP address it returns without sending, and the port falls back to 1912 when no socket
        // exists.
        GlobalScope.launch {
            kotlin.run {
                delay(2000)

                Logger.debug(NsdpHelper.logTag, "Send Nsdp SearchMsg")
                val manager = WifiUtils.getOrCreate(applicationContext)

                val ip = manager?.ipAddress ?: return@launch
                val port = nsdpSocket?.localPort ?: 1912
                val msg = SearchMsg(ip, port, "")

                nsdpSocket?.reset()

                // Stored before sending, so searchSn already holds this request's serial when
                // replies arrive.
                searchSn = msg.sn.toInt()
                try { nsdpSocket?.send(msg.toString()) } catch (e: Exception) { e.printStackTrace() }
            }
        }
    }

    /**
     * Runs on every emission of gatewayLocalHostObservable and returns early when there is no
     * ghService, manager or apartment list. An apartment is marked Yes when its gatewaySn appears
     * among the model sns of SessionHub.recvMessages, otherwise No. For example, with cached sns A
     * and B, apartments with A and C become Yes and No.
     */
    private fun refreshNetStatus(unit: Unit) {
        // 当前是否在线
        val account = application as BaseApplication
        val service = account.ghService
        val manager = service?.manager ?: return
        val apartments = manager.apartments ?: return

        for (apartment in apartments) {
            val sn: ArrayList<String?> = arrayListOf<String?>()
            for (recvMessage in SessionHub.recvMessages) {
                sn.add(recvMessage.model?.sn)
            }

            if (sn.contains(apartment.gatewaySn)) {
                apartment.netStatus = GHBoolEnum.Yes
            } else {
                apartment.netStatus = GHBoolEnum.No
            }
        }

        // Outside Local builds, the login below is sent only when this loop finds a matching
        // apartment; otherwise the method stops after the status update.
        if (!BuildConfig.Local) {
            var isOwner = false
            //是否存在属于当前用户的gatewaySn
            for (apartment in apartments) {
                if (apartment.gatewaySn == AccountHolder.accountToken) {
                    isOwner = true
                    break
                }
            }
            if (!isOwner) return
        }

        // nsdp登录
        val manager1 = WifiUtils.getOrCreate(this)
        val ip = manager1?.ipAddress //当前ip
        // The login carries the current IP, which may be null, and the socket's local port, or
        // 1912 when there is no socket.
        val port = nsdpSocket?.localPort ?: 1912
        WebApi.nsdpLogin(ip, port, "123").subscribeIgnoring()
    }

    inner class LocalBinder : Binder() {
        fun getService(): GHNsdpService {
            return this@GHNsdpService
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate()

        Logger.debug(NsdpHelper.logTag, "GHNsdpService Create")

        // Created before the loop starts, so the first receive does not go through the null-repair
        // path.
        nsdpSocket = NsdpManager(this)

        startRecvLoop()//循环接收消息

        // The disposable is kept so onDestroy can stop refreshNetStatus from running on a
        // destroyed service.
        netStatusDisposable = gatewayLocalHostObservable.subscribe { q: Unit ->
            refreshNetStatus(q)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Announces every start with a broadcast, and START_STICKY asks the system to recreate the
        // service after it is killed.
        sendBroadcast(Intent(Constants.ghNsdpServiceStartAction))
        return START_STICKY
    }

    override fun onDestroy() {
        // Cleared before the socket is closed so that, at its next check, the loop exits instead
        // of treating the closed socket as one to recreate.
        running = false
        netStatusDisposable?.dispose()
        nsdpSocket?.close()
        super.onDestroy()
    }
}
