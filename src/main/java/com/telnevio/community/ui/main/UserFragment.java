/*
 * Shows the signed-in user's profile card: nickname, avatar, the current community address and a
 * colored badge for the user's role in the current asset, and routes taps on the card's entries to
 * other screens or toasts. initView fills the card from the service's cached user info when
 * present, otherwise fetches it, and always refreshes the community line. Avatar images are
 * resolved from a stored key to a URL through service.getOssUrl on an IO thread and drawn on the
 * main thread. Two event-bus subscribers keep the card current: a refresh message redraws the
 * community line, and a sticky user-info update replaces name and avatar.
 */
package com.telnevio.community.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnevio.aihomelib.model.GHGetOssUrlR;
import com.telnevio.aihomelib.model.GHUserInfo;
import com.telnevio.community.event.UserInfoUpdateEvent;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseFragment;
import com.telnevio.community.ui.personal.UserInfoActivity;
import com.telnevio.community.ui.property.ApartmentActivity;
import com.telnevio.community.ui.setting.SettingActivity;
import com.telnevio.community.util.ActivityUtil;
import com.telnevio.community.util.ImageUtility;
import com.telnevio.communitylib.model.CHUserType;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import unnamed.EventBusMessage;
import unnamed.ResultObserver;


public class UserFragment extends BaseFragment {

    @BindView(R.id.text_type)
    public TextView textType;
    @BindView(R.id.image_avatar)
    public CircleImageView imageAvatar;
    @BindView(R.id.text_name)
    public TextView textName;
    @BindView(R.id.text_location)
    public TextView textLocation;

    /**
     * Filled only from the cached user info in initView; loadAvatar reads its avatar key, so it
     * must be non-null before that call.
     */
    public GHUserInfo userInfo;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_user;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeApartmentEvent(EventBusMessage message) {
        // Messages without the refresh flag are ignored.
        if (message.isRefresh()) {
            refreshCommunityInfo();
        }
    }

    @OnClick({R.id.image_avatar, R.id.text_apartment, R.id.text_family, R.id.text_tenant, R.id.layout_parking, R.id.layout_setting})
    public void onClick(View view) {
        // Stays null for branches that only show a toast or open a page themselves, so only the
        // avatar, apartment and setting entries start an activity below.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.image_avatar:
                intent = new Intent(getActivity(), UserInfoActivity.class);
                break;
            case R.id.text_apartment:
                // When ensureApartmentSelected returns false the tap ends here with no intent; the
                // same guard precedes the family, tenant and parking entries.
                if(!ensureApartmentSelected()) {
                    return;
                }

                intent = new Intent(getActivity(), ApartmentActivity.class);
                break;
            case R.id.text_family:
                if (!ensureApartmentSelected()) {
                    return;
                }

                // Any role but Tenant may open the family list, including a null type since null
                // differs from Tenant; tenants get a toast instead.
                if (service.getCurrentAsset().getType() != CHUserType.Tenant) {
                    ActivityUtil.openCordovaPage(getActivity(), "familyList");
                } else {
                    showToast(R.string.tenant_no_permission);
                }
                break;
            case R.id.text_tenant:
                if (!ensureApartmentSelected()) {
                    return;
                }

                // Only owners may open the tenant list; family members, tenants and a null type
                // all get the no-permission toast.
                if (service.getCurrentAsset().getType() == CHUserType.Owner) {
                    ActivityUtil.openCordovaPage(getActivity(), "tenantList");
                } else {
                    showToast(R.string.no_owner_permission);
                }
                break;
            case R.id.layout_parking:
                if (!ensureApartmentSelected()) {
                    return;
                }
                // Parking has no screen; once an apartment is selected it only shows a please-wait
                // toast.
                showToast(R.string.please_wait);
                break;
            case R.id.layout_setting:
                intent = new Intent(getActivity(), SettingActivity.class);
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfoEvent(UserInfoUpdateEvent event) {
        // Removing the sticky event as soon as it arrives keeps it from being delivered again when
        // this or another subscriber registers later.
        EventBus.getDefault().removeStickyEvent(event);
        updateNameAndAvatar(event.getNickname(), event.getAvatarUri());
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Cached info lets the name appear without a network round trip; the avatar still needs a
        // URL lookup when it has a key.
        userInfo = service.getCachedUserInfo();

        if (userInfo != null) {
            // A null uri leaves the current avatar image in place while only the name is set.
            updateNameAndAvatar(userInfo.getNickName(), null);

            if (userInfo.getAvatarKey() != null) {
                loadAvatar();
            }
        } else {
            loadUserInfoAndAvatar();
        }

        // Runs on both paths, since the community line does not depend on the user info.
        refreshCommunityInfo();
    }

    public final void loadAvatar() {
        // Returns without a request when the service is unavailable or the user has no avatar key.
        if (service == null) {
            return;
        }

        if (userInfo.getAvatarKey() == null) {
            return;
        }

        // Makes the request on an IO thread and delivers the URL on the main thread, bound to the
        // fragment lifecycle through bindToLifecycle.
        service.getOssUrl(userInfo.getAvatarKey(), "USER_AVATAR")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<GHGetOssUrlR>() {
                    @Override
                    public void onNext(GHGetOssUrlR ghGetOssUrlR) {
                        // An empty or null URL leaves the current avatar untouched.
                        if (!TextUtils.isEmpty(ghGetOssUrlR.getUrl())) {
                            ImageUtility.displayImage(imageAvatar, ghGetOssUrlR.getUrl(), ImageUtility.TYPE_URL);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Errors are swallowed, so a failed lookup also leaves the avatar as it was.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    public final void loadUserInfoAndAvatar() {
        // Fetches the user from the service, sets the name, then resolves and draws the avatar,
        // all in one chain.
        service
                .getUserInfo()
                // The name is set on the main thread; the avatar URL is then resolved off it.
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ghUserInfo -> updateNameAndAvatar(ghUserInfo.getNickName(), null))
                .observeOn(Schedulers.io())
                .flatMap(new Function<GHUserInfo, ObservableSource<GHGetOssUrlR>>() {
                    @Override
                    public ObservableSource<GHGetOssUrlR> apply(
GHUserInfo ghUserInfo) throws Exception {
                        // With no avatar key the chain completes without emitting, so onNext never
                        // runs and no image request is made.
                        if (TextUtils.isEmpty(ghUserInfo.getAvatarKey())) {
                            return Observable.empty();
                        }
                        return service.getOssUrl(ghUserInfo.getAvatarKey(), "USER_AVATAR");
                    }
                })
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<GHGetOssUrlR>() {
                    @Override
                    public void onNext(GHGetOssUrlR ghGetOssUrlR) {
                        if (!TextUtils.isEmpty(ghGetOssUrlR.getUrl())) {
                            ImageUtility.displayImage(imageAvatar, ghGetOssUrlR.getUrl(), ImageUtility.TYPE_URL);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    // As in loadAvatar, errors from either the user fetch or the URL lookup are
                    // dropped, leaving name and avatar as they were.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    public final void refreshCommunityInfo() {
        // Without a current asset the location and badge keep whatever they showed before.
        if (service.getCurrentAsset() != null) {
            // Community name and full name are joined by one space, e.g. a community named Park
            // View and unit 3-201 show as Park View 3-201.
            textLocation.setText(service.getCurrentAsset().getCommunityName() + " "
                    + service.getCurrentAsset().getFullName());

            // A null type shows the gray unauthorized badge; each of the three roles gets its own
            // string and gradient color, and a value matching none of them leaves the badge
            // unchanged.
            if (service.getCurrentAsset().getType() != null) {
                switch (service.getCurrentAsset().getType()) {
                    case Owner:
                        textType.setText(R.string.owner);
                        textType.setBackgroundResource(R.drawable.bg_rect_gradient_green_corners_6);
                        break;
                    case Family:
                        textType.setText(R.string.family);
                        textType.setBackgroundResource(R.drawable.bg_rect_gradient_blue_corners_6);
                        break;
                    case Tenant:
                        textType.setText(R.string.tenant);
                        textType.setBackgroundResource(R.drawable.bg_rect_gradient_yellow_corners_6);
                        break;
                }
            } else {
                textType.setText(R.string.unauthorized);
                textType.setBackgroundResource(R.drawable.bg_rect_gray_corners_6);
            }
        }
    }

    public final void updateNameAndAvatar(String name, Uri uri) {
        // Null arguments skip their part, so callers can update just the name or just the avatar.
        if (name != null) {
            textName.setText(name);
        }
        if (uri != null) {
            imageAvatar.setImageURI(uri);
        }
    }
}
