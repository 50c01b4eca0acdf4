/*
 * Community data repository whose default members each wrap one load or save in a cold
 * Observable.create, so nothing runs until subscription and every subscription repeats the work.
 * Reads start from the cache in service.assetStore. Configs come straight from the cache when it
 * is non-empty and marked loaded. Categories and functions emit the cached snapshot first, then
 * the WebApi result when it differs, and write that result back. Saving the attention list sends
 * it as index-ordered sorts and then reloads functions.
 */
package unnamed

import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.communitylib.model.CHCommunityConfig
import com.telnevio.communitylib.model.CHCommunityFunction
import com.telnevio.communitylib.model.CHCommunityFunctionCategory
import com.telnevio.communitylib.model.CHGetCommunityFunctionListQ
import com.telnevio.communitylib.model.ObjectModel
import com.telnevio.communitylib.model.getCommunityConfigs
import com.telnevio.communitylib.model.getCommunityFunctionList
import com.telnevio.communitylib.model.getUserCommunityFunctionAttentionList
import com.telnevio.communitylib.model.updateUserCommunityFunctionAttentionList
import com.telnevio.communitylib.service.NCService
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

interface CommunityRepository {

    /**
     * Source of the asset cache that every default below reads and writes.
     */
    val service: NCService

    /**
     * A null configCode matches only a config whose configCode is also null.
     */
    fun getCommunityConfigs(
        configCode: String? = null
    ): Observable<CHCommunityConfig>
    = CommunityRepositoryDefaults.getCommunityConfigsDefault(this, configCode)

    fun getCategories(): Observable<Array<CHCommunityFunctionCategory>>
    = CommunityRepositoryDefaults.getCategoriesDefault(this)

    /**
     * A getter, so each access builds a fresh Observable and starts a new load when subscribed.
     */
    val functions: Observable<Array<CHCommunityFunction>>
        get() = CommunityRepositoryDefaults.getFunctionsDefault(this)

    /**
     * A null list is passed on as null sorts, not as an empty array.
     */
    fun updateAttention(list: List<CHCommunityFunction>?): Observable<Unit>
    = CommunityRepositoryDefaults.updateAttentionDefault(this, list)

    /**
     * Implementations behind the interface defaults; the repository is passed in so each helper
     * works against any implementation's service.
     */
    object CommunityRepositoryDefaults {

        fun saveAttentionList(
            list: List<CHCommunityFunction>?,
            repository: CommunityRepository,
            emitter: ObservableEmitter<Unit>
        ) {
            // List order becomes the sort index: [a, b] yields (a.id, 0) and (b.id, 1).
            val sorts = list?.toTypedArray()?.toFunctionSorts()
            val observable = WebApi.updateUserCommunityFunctionAttentionList(sorts)
            // Once saved, reload the attention list so the cache is refreshed
            observable.subscribeWithCompleteHook(emitter) {
                repository.functions.subscribeIgnoring()
            }
        }

        fun getCommunityConfigsDefault(
            repository: CommunityRepository,
            configCode: String?
        ): Observable<CHCommunityConfig> {
            return Observable.create<CHCommunityConfig> { emitter ->
                loadCommunityConfigs(repository, configCode, emitter)
            }
        }

        fun loadCommunityConfigs(
            repository: CommunityRepository,
            configCode: String?,
            emitter: ObservableEmitter<CHCommunityConfig>
        ) {
            // The cached path needs both a non-empty list and configsLoaded exactly true; a null
            // flag counts as not loaded.
            val list = repository.service.assetStore.configs
            if (list.isNotEmpty()) {
                if (repository.service.assetStore.configsLoaded == true) {
                    val config = list.firstOrNull { it.configCode == configCode }
                    // No match fails the stream with a NullPointerException, as RxJava does for a
                    // null value.
                    emitter.onNext(config!!)
                    emitter.onComplete()
                    return
                }
            }
            // Upstream errors and completion are both forwarded, so this stream ends when the
            // request does.
            WebApi.getCommunityConfigs().subscribe(
                { response -> onCommunityConfigsLoaded(repository, emitter, configCode, response) },
                { e -> onCommunityConfigsError(emitter, e) },
                { onCommunityConfigsComplete(emitter) })
        }

        fun onCommunityConfigsComplete(emitter: ObservableEmitter<CHCommunityConfig>) {
            emitter.onComplete()
        }

        fun onCommunityConfigsError(emitter: ObservableEmitter<CHCommunityConfig>, e: Throwable) {
            emitter.onError(e)
        }

        // Runs once per response; null data emits nothing and leaves only the later completion.
        fun onCommunityConfigsLoaded(
            repository: CommunityRepository,
            emitter: ObservableEmitter<CHCommunityConfig>,
            configCode: String?,
            response: ApiResponse2<Array<CHCommunityConfig>, GHSaasListResult>
        ) {
            val configs = response.data
            if (configs != null) {
                // The cache is written only when configsLoaded is already true.
                if (repository.service.assetStore.configsLoaded == true) {
                    repository.service.assetStore.setConfigs(ArrayList(configs.toList()))
                }
                val config = configs.firstOrNull { it.configCode == configCode }
                // A missing match throws inside this onNext callback, and RxJava's lambda
                // subscriber then routes it to onCommunityConfigsError.
                emitter.onNext(config!!)
            }
        }

        fun getCategoriesDefault(
            repository: CommunityRepository
        ): Observable<Array<CHCommunityFunctionCategory>> {
            return Observable.create<Array<CHCommunityFunctionCategory>> { emitter ->
                loadCategories(repository, emitter)
            }
        }

        fun loadCategories(
            repository: CommunityRepository,
            emitter: ObservableEmitter<Array<CHCommunityFunctionCategory>>
        ) {
            // Snapshot of the cached categories, emitted at once even when empty and later
            // compared with the remote list.
            val categorys: Array<CHCommunityFunctionCategory> =
                repository.service.assetStore.categoryMap.values.toTypedArray()
            emitter.onNext(categorys)
            // The request starts only after the cached emission, so subscribers always see the
            // cache first.
            WebApi.getCommunityFunctionList().subscribe(
                { result -> onFunctionListLoaded(categorys, repository, emitter, result) },
                { e -> onFunctionListError(emitter, e) },
                { onCategoriesComplete(emitter) })
        }

        fun onCategoriesComplete(emitter: ObservableEmitter<Array<CHCommunityFunctionCategory>>) {
            emitter.onComplete()
        }

        fun onFunctionListLoaded(
            data: Array<CHCommunityFunctionCategory>,
            repository: CommunityRepository,
            emitter: ObservableEmitter<Array<CHCommunityFunctionCategory>>,
            result: CHGetCommunityFunctionListQ
        ) {
            // When isArrayEqual reports the lists equal, nothing is emitted or stored, so a
            // subscriber gets only the cached emission.
            if (!ObjectModel.isArrayEqual(data, result.functionCategoryList)) {
                val functionCategoryList = result.functionCategoryList
                if (functionCategoryList != null) {
                    emitter.onNext(functionCategoryList)
                }
                // Stored even when the remote list is null, although only a non-null list is
                // emitted.
                repository.service.assetStore.setFunctionCategories(result.functionCategoryList)
            }
        }

        fun onFunctionListError(
            emitter: ObservableEmitter<Array<CHCommunityFunctionCategory>>,
            e: Throwable
        ) {
            emitter.onError(e)
        }

        // The empty fallback is a new list that is not stored, so adding to it does not change the
        // cache.
        fun getFunctionsOrEmpty(repository: CommunityRepository): ArrayList<CHCommunityFunction> {
            return repository.service.assetStore.functions ?: ArrayList()
        }

        fun getCategoriesOrEmpty(repository: CommunityRepository): ArrayList<CHCommunityFunctionCategory> {
            return repository.service.assetStore.functionCategories ?: ArrayList()
        }

        fun getFunctionsDefault(
            repository: CommunityRepository
        ): Observable<Array<CHCommunityFunction>> {
            return Observable.create<Array<CHCommunityFunction>> { emitter ->
                loadFunctions(repository, emitter)
            }
        }

        fun loadFunctions(
            repository: CommunityRepository,
            emitter: ObservableEmitter<Array<CHCommunityFunction>>
        ) {
            // A null cache skips this emission, so the first value a subscriber sees is the remote
            // one.
            val functions = repository.service.assetStore.functions?.toTypedArray()
            if (functions != null) {
                emitter.onNext(functions)
            }
            // The filter compares with the snapshot taken above, not with the cache as it stands
            // when the response arrives.
            val userCommunityFunctionAttentionList =
                WebApi.getUserCommunityFunctionAttentionList()
            // Only emit and cache the remote list when it differs from the cached one
            userCommunityFunctionAttentionList.subscribeFiltered(
                emitter,
                { it -> !ObjectModel.isArrayEqual(functions, it) },
                { it -> repository.service.assetStore.updateFunctions(it) },
            )
        }

        fun updateAttentionDefault(
            repository: CommunityRepository,
            list: List<CHCommunityFunction>?
        ): Observable<Unit> {
            // Cold: the save runs once per subscriber, so subscribing twice sends the list twice.
            return Observable.create<Unit> { emitter ->
                saveAttentionList(list, repository, emitter)
            }
        }

    }

}
