/*
 * Holds app-wide RxJava PublishSubjects that parts of the service emit to and observe, and looks
 * up received messages in SessionHub.recvMessages by serial number. A PublishSubject replays
 * nothing, so a subscriber gets only the events emitted after it subscribes. hasCurrentMessage
 * simply checks whether findCurrentMessage, which matches on AccountHolder.accountToken, finds
 * anything.
 */
package com.telnevio.aihomelib.service

import com.telnevio.aihomelib.model.RecvMsg
import io.reactivex.subjects.PublishSubject
import unnamed.AccountHolder
import unnamed.SessionHub

object ServiceEventHub {
    /**
     * This is the fully qualified class name of GHService.
     */
    val serviceName = GHService::class.java.canonicalName

    val logSubject: PublishSubject<String> = PublishSubject.create<String>()

    val startSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()

    val stopSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()

    val refreshSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()

    val reconnectSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()

    val responseSubject: PublishSubject<String> = PublishSubject.create<String>()

    fun findCurrentMessage(): RecvMsg? {
        val accountToken = AccountHolder.accountToken

        return SessionHub.recvMessages.find {
            it.model?.sn == accountToken
        }
    }

    fun findMessageBySn(couldSn: String?): RecvMsg? {
        // Returning early on a null sn keeps `it.model?.sn == couldSn` from matching every message
        // whose model or sn is null.
        couldSn ?: return null

        return SessionHub.recvMessages.find {
            it.model?.sn == couldSn
        }
    }

    fun hasCurrentMessage(): Boolean {
        val message = findCurrentMessage()
        return message != null
    }
}
