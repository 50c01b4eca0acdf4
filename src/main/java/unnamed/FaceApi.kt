package unnamed

import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.communitylib.model.CHFaceAssetsListView
import com.telnevio.communitylib.model.CHFaceAssetsView
import com.telnevio.communitylib.model.CHFamilyInfo
import com.telnevio.communitylib.model.CHUserFaceDetailInfo
import com.telnevio.communitylib.model.deleteFamilyFace
import com.telnevio.communitylib.model.deleteUserFace
import com.telnevio.communitylib.model.getFaceAssetsList
import com.telnevio.communitylib.model.getFamilyFace
import com.telnevio.communitylib.model.getUserFace
import com.telnevio.communitylib.model.inputUserFace
import com.telnevio.communitylib.model.updateFaceAccess
import com.telnevio.communitylib.model.updateFamilyFace
import io.reactivex.Observable

/**
 * Face recognition for the door: the user's own face, the faces of the family members (who
 * confirm with their phone and an SMS code), and which apartments a face opens. A member request
 * without a member id fails at once and sends nothing.
 */
interface FaceApi {

    fun getFaceDetails(): Observable<CHUserFaceDetailInfo> = WebApi.getUserFace()

    fun updateFaceImage(faceImageKey: String?): Observable<Unit> =
        WebApi.inputUserFace(faceImageKey = faceImageKey)

    fun deleteUserFace(): Observable<Unit> = WebApi.deleteUserFace()

    @Suppress("UNCHECKED_CAST")
    fun getFamilyInfo(phone: String?, smsCode: String?, memberId: String?): Observable<CHFamilyInfo> {
        memberId ?: return missingMember()
        // RxJava never emits null, so the nullable element type of the request is only nominal.
        return WebApi.getFamilyFace(phone, smsCode, memberId) as Observable<CHFamilyInfo>
    }

    fun deleteFamilyFace(phone: String?, smsCode: String?, memberId: String?): Observable<Unit> {
        memberId ?: return missingMember()
        return WebApi.deleteFamilyFace(phone, smsCode, memberId)
    }

    fun bindRoom(faceImageKey: String?, phone: String?, smsCode: String?, memberId: String?): Observable<Unit> {
        memberId ?: return missingMember()
        return WebApi.updateFamilyFace(faceImageKey = faceImageKey, mobilePhone = phone, smsCode = smsCode, familyId = memberId)
    }

    fun listFaceAssets(assetId: String?): Observable<CHFaceAssetsListView> = WebApi.getFaceAssetsList(assetId)

    fun modifyFaceStatus(permission: GHBoolEnum?, assetId: String?): Observable<CHFaceAssetsView> =
        WebApi.updateFaceAccess(permission, assetId)

    private fun <T : Any> missingMember(): Observable<T> =
        Observable.error(GHException(ContextHolder.appContext?.getString(R.string.n3)))
}
