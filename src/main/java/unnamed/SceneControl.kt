/*
 * Turns each scene action into a cold Observable: nothing is sent until something subscribes, and
 * only then is the scene read through getGHScene(), so the id checked is the one the scene holds
 * at that moment. Each emit method either reports a missing id to its emitter as a GHException or
 * hands the request's outcome to the same emitter. Save and delete also share onScenesChanged.
 */
package unnamed

import com.telnevio.aihomelib.BaseApplication
import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.aihomelib.model.GHScene
import com.telnevio.aihomelib.model.controlScene
import com.telnevio.aihomelib.model.deleteScene
import com.telnevio.aihomelib.model.updateScene
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

/**
 * The requests a scene makes about itself: run it, save its changes, delete it. A scene without
 * an id fails at once and sends nothing. After a save or delete the scene list is loaded again and
 * mSceneModifyObservable fires.
 */
interface SceneControl {

    /**
     * Read afresh by every emit method and never cached here, so a scene whose id changes is seen
     * with its new id on the next subscription.
     */
    fun getGHScene(): GHScene

    /**
     * 执行场景
     */
    fun controlScene(): Observable<Unit> = Observable.create(this::emitControlScene)

    /**
     * Runs once per subscription. Because run is inline, the return inside it leaves this whole
     * method, so without an id no request is built at all.
     */
    private fun emitControlScene(emitter: ObservableEmitter<Unit>) {
        val id = getGHScene().id ?: run {
            emitter.onError(GHException(ContextHolder.appContext?.getString(R.string.n3)))
            return
        }
        WebApi.controlScene(id).subscribeToEmitter(emitter)
    }

    /**
     * 保存场景
     */
    fun saveScene(): Observable<Unit> = Observable.create(this::emitSaveScene)

    private fun emitSaveScene(emitter: ObservableEmitter<Unit>) {
        val scene = getGHScene()
        // The id is checked once. scene.id is then passed as read in the first argument, while the
        // checked, non-null id goes in the last one.
        val id = scene.id ?: run {
            emitter.onError(GHException(ContextHolder.appContext?.getString(R.string.n3)))
            return
        }
        WebApi.updateScene(
            scene.id, scene.name, scene.icon, scene.zoneId, scene.protocol_, scene.actions,
            scene.metadata, scene.zoneName, scene.zoneEnable, id
        ).subscribeWithCompleteHook(emitter) {
            onScenesChanged()
        }
    }

    /**
     * 删除场景
     */
    fun deleteScene(): Observable<Unit> = Observable.create(this::emitDeleteScene)

    private fun emitDeleteScene(emitter: ObservableEmitter<Unit>) {
        val id = getGHScene().id ?: run {
            emitter.onError(GHException(ContextHolder.appContext?.getString(R.string.n3)))
            return
        }
        WebApi.deleteScene(id).subscribeWithCompleteHook(emitter) {
            onScenesChanged()
        }
    }

    /**
     * The cast needs the application context to be a BaseApplication. If ghService is null, the
     * safe calls skip the reload, but mSceneModifyObservable still fires.
     */
    private fun onScenesChanged() {
        (ContextHolder.appContext as BaseApplication)
            .ghService
            ?.getSceneList(GHBoolEnum.No)
            ?.subscribeIgnoring()
        mSceneModifyObservable.onNext(Unit)
    }
}
