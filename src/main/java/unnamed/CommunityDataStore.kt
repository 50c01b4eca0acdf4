/*
 * Keeps the user's community data in memory: functions and categories, bulletins, assets, access
 * info, configs and visitor info. Array setters ignore null input and otherwise replace the held
 * list's contents in place, creating the list on first use. Choosing a default or selected asset
 * also writes that asset's id, communityId and customerId into the WebApi singleton, so later
 * requests are scoped to it. setFunctionCategories rebuilds categoryMap and then reruns
 * updateFunctions, which builds the category lists from categoryMap, so categories appear only
 * once both calls have run with data. clearUserData empties the user-bound state and then calls
 * clear2 for the community content.
 */
package unnamed

import android.content.Context
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.communitylib.model.CHAccessInfo
import com.telnevio.communitylib.model.CHAssetsType
import com.telnevio.communitylib.model.CHBulletin
import com.telnevio.communitylib.model.CHCommunityConfig
import com.telnevio.communitylib.model.CHCommunityFunction
import com.telnevio.communitylib.model.CHCommunityFunctionCategory
import com.telnevio.communitylib.model.CHCommunityUserAsset
import com.telnevio.communitylib.model.CHUserAccountExtraInfo
import com.telnevio.communitylib.model.CHVisitorInfo
import org.greenrobot.eventbus.EventBus
import unnamed.UserAssetProvider.AssetRequests.changeUserAssets

class CommunityDataStore(ctx: Context) {

    /**
     * Rebuilt by updateFunctions from categoryMap; stays null until updateFunctions first runs
     * with non-null input.
     */
    private var _functionCategories : ArrayList<CHCommunityFunctionCategory>? = null
    val functionCategories get() = _functionCategories

    /**
     * Maps category id to category and is filled only by setFunctionCategories; categories whose
     * id is null are left out.
     */
    val categoryMap = HashMap<String, CHCommunityFunctionCategory>()

    private var _functions : ArrayList<CHCommunityFunction>? = null
    val functions get() = _functions

    private var _accessInfo : CHAccessInfo? = null
    val accessInfo get() = _accessInfo

    private var _secondaryAccessInfo : CHAccessInfo? = null
    val secondaryAccessInfo get() = _secondaryAccessInfo

    private var _userExtraInfo : CHUserAccountExtraInfo? = null
    val userExtraInfo get() = _userExtraInfo

    private var _assets: ArrayList<CHCommunityUserAsset>? = null
    val assets get() = _assets

    private var _defaultAsset : CHCommunityUserAsset? = null
    val defaultAsset get() = _defaultAsset

    private var _bulletins : ArrayList<CHBulletin>? = null
    val bulletins get() = _bulletins

    /**
     * Never null; after setConfigs this is the caller's own list object, so clear2 empties that
     * list too.
     */
    private var _configs : ArrayList<CHCommunityConfig> = ArrayList()
    val configs get() = _configs

    /**
     * Whether [configs] holds the server's list: only then do the repository's readers answer from it.
     */
    var configsLoaded: Boolean? = null

    private var _selectedAsset : CHCommunityUserAsset? = null
    /**
     * The selected asset wins; with none selected this falls back to the default, and it is null
     * when neither is set.
     */
    val currentAsset: CHCommunityUserAsset?
        get() {
            return _selectedAsset ?: _defaultAsset
        }

    private var _visitorInfo: CHVisitorInfo? = null
    val visitorInfo get() = _visitorInfo


    /**
     * Null input returns before anything changes; this also happens when setFunctionCategories
     * runs before any functions are stored.
     */
    fun updateFunctions(functions: Array<out CHCommunityFunction>?) {
        if (null == functions) {
            return
        }
        if (null == this._functions) {
            this._functions = ArrayList()
        }

        if (null == this._functionCategories) {
            this._functionCategories = ArrayList()
        }
        _functions!!.clear()
        functionCategories!!.clear()
        _functions!!.addAll(functions)

        val functionIDs = functions.map {
            it.id
        }

        // Each category is copied with its function list cut down to entries whose id is not among
        // the ids just stored, and a null list stays null; for example, category ids [1,2,3] with
        // functions [2] give [1,3].
        categoryMap.values.forEach {
            val innerList = it.functionList?.filter { ite->
                !functionIDs.contains(ite.id)
            }
            functionCategories?.add(CHCommunityFunctionCategory(it.id, it.name, it.code, innerList?.toTypedArray()))
        }


    }

    fun setBulletins(bulletins: Array<out CHBulletin>?) {
        if (null == bulletins) {
            return
        }

        if (null == this._bulletins) {
            this._bulletins = ArrayList()
        }

        _bulletins!!.clear()
        _bulletins!!.addAll(bulletins)
    }

    /**
     * Null input is ignored. The first asset flagged isDefault becomes the default. If none is
     * flagged, the last asset is used, changeUserAssets is fired with its result ignored, and
     * EventBusMessage(false) is posted.
     */
    fun setAssets(assets: Array<out CHCommunityUserAsset>?) {
        if (null == assets) {
            return
        }

        if (null == this._assets) {
            this._assets = ArrayList()
        }

        _assets!!.clear()
        _assets!!.addAll(assets)

        // A null isDefault counts as false, so for flags [false, null, true, true] the third asset
        // becomes the default.
        val def = _assets?.firstOrNull {
            it.isDefault?:false
        }
        setDefaultAsset(def)

        // This is also true for an empty array: no change request is made and the default and
        // WebApi ids become null, but the event is still posted.
        if (null == defaultAsset) {
            val last = _assets?.lastOrNull()
            last?.changeUserAssets()?.subscribeIgnoring()
            setDefaultAsset(last)
            EventBus.getDefault().post(EventBusMessage(false))
        }
    }



    /**
     * Clears community content only; assets, selection, user extra info, visitor info and
     * configsLoaded are left as they are.
     */
    fun clear2() {
        _functions?.clear()
        _functionCategories?.clear()
        categoryMap.clear()
        _bulletins?.clear()

        _accessInfo = null
        _secondaryAccessInfo = null

        _configs.clear()

    }

    /**
     * A null type returns every asset; with no asset list yet the result is null, and no match
     * gives an empty array.
     */
    fun getAssetsByType(type: CHAssetsType?) : Array<CHCommunityUserAsset>? {
        if (null == type) {
            return _assets?.toTypedArray()
        }
        return _assets?.filter { it.assetsType == type }?.toTypedArray()
    }

    fun isUsingDefaultAsset() : Boolean{
        return _selectedAsset == null || _selectedAsset == _defaultAsset
    }

    fun clearUserData() {
        _assets?.clear()
        setDefaultAsset(null)
        setSelectedAsset(null)
        _userExtraInfo = null
        clear2()
    }

    /**
     * Clearing the selection moves the WebApi ids back to the default; then only the first asset
     * whose id matches the default's id gets isDefault set to true.
     */
    fun updateDefaultFlags() {
        setSelectedAsset(null)
        _assets?.forEach {
            it.isDefault = false
        }
        _assets?.firstOrNull {
            it.id == defaultAsset?.id
        }?.let {
            it.isDefault = true
        }
    }

    /**
     * Called when NCService has synced the devices. The devices are kept by the device manager, and
     * nothing this store holds depends on them.
     */
    fun onDevicesSynced() {
    }

    fun clearVisitorInfo() {
        _visitorInfo = null
    }


    fun setSecondaryAccessInfo(accessInfo: CHAccessInfo?) {
        _secondaryAccessInfo = accessInfo
    }

    fun setConfigs(configs: ArrayList<CHCommunityConfig>) {
        _configs = configs;
    }

    /**
     * Overwrites the WebApi ids even while another asset is selected, so requests then target the
     * default until setSelectedAsset runs again.
     */
    fun setDefaultAsset(defaultAsset: CHCommunityUserAsset?) {
        this._defaultAsset = defaultAsset
        WebApi.getInstance().apartmentId = defaultAsset?.id
        WebApi.getInstance().communityId = defaultAsset?.communityId
        WebApi.getInstance().customerId = defaultAsset?.customerId
    }

    /**
     * A null selection falls back to the default asset's ids, so WebApi matches currentAsset after
     * this call.
     */
    fun setSelectedAsset(selectedAsset: CHCommunityUserAsset?) {
        _selectedAsset = selectedAsset
        if (selectedAsset == null) {
            WebApi.getInstance().apartmentId = _defaultAsset?.id
            WebApi.getInstance().communityId = _defaultAsset?.communityId
            WebApi.getInstance().customerId = _defaultAsset?.customerId

        }else {
            WebApi.getInstance().apartmentId = selectedAsset?.id
            WebApi.getInstance().communityId = selectedAsset?.communityId
            WebApi.getInstance().customerId = selectedAsset?.customerId
        }
    }

    fun setVisitorInfo(visitorInfo: CHVisitorInfo?) {
        _visitorInfo = visitorInfo
    }

    fun setUserExtraInfo(userExtraInfo: CHUserAccountExtraInfo?) {
        _userExtraInfo = userExtraInfo
    }

    fun setAccessInfo(accessInfo: CHAccessInfo?) {
        _accessInfo = accessInfo
    }

    fun setFunctionCategories(categorys: Array<out CHCommunityFunctionCategory>?) {
        if (null == categorys) {
            return
        }

        synchronized(categoryMap) {
            categoryMap.clear()
            categorys.forEach {
                if (it.id != null) {
                    categoryMap[it.id!!] = it
                }
            }
           // Passes a copy of the current functions because updateFunctions clears the live list
           // before adding its input back.
           val function2 = functions?.toTypedArray()
           updateFunctions(function2)
        }

    }
}
