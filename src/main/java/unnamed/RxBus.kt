package unnamed

import com.telnevio.aihomelib.model.RecvMsg
import io.reactivex.subjects.PublishSubject

/**
 * The bus of the NSDP announcements (NOTIFY) the gateways send: the discovery service publishes
 * them, NsdpManager dispatches them.
 */
object RxBus {
    val recvMsgSubject: PublishSubject<RecvMsg> = PublishSubject.create()

    fun publish(msg: RecvMsg) {
        recvMsgSubject.onNext(msg)
    }
}
