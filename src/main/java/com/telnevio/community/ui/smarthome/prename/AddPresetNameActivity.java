/*
 * Lets the user pick one preset name from a list built for the type passed in the intent, or type
 * a custom name in a dialog, and then delivers that name. initView reads the type, initial name
 * and index from the intent, fills the adapter from the controller, and checks any item whose name
 * matches the initial name. The checked flags on the adapter's items are the only selection state:
 * clicks rewrite them, and findSelectedItem reads them back. The complete button and the dialog's
 * confirmation both end in deliverResult, which saves, opens the scene editor or returns a result
 * depending on presetType.
 */
package com.telnevio.community.ui.smarthome.prename;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.telnevio.aihomelib.model.GHScene;
import com.telnevio.aihomelib.model.GHSceneType;
import com.telnevio.community.event.DataChangeEvent;
import com.telnevio.community.pro.R;
import com.telnevio.community.ui.base.BaseTopActivity;
import com.telnevio.community.ui.dialog.VerifyInputDialog;
import com.telnevio.community.ui.smarthome.scene.SceneInfoActivity;
import com.telnevio.community.util.IntentKey;
import com.telnevio.community.util.RequestCode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

import unnamed.AppInfoUtils;
import unnamed.PresetNameItem;
import io.reactivex.disposables.Disposable;
import unnamed.ResultObserver;

public class AddPresetNameActivity extends BaseTopActivity {

    @BindView(R.id.btn_complete)
    public Button btnComplete;
    @BindView(R.id.recyclerview)
    public RecyclerView recycleName;

    /**
     * Supplies the hint text and the list items for a given preset type.
     */
    public PreNameContrlor nameController;
    public PresetNameAdapter nameAdapter;
    public VerifyInputDialog inputDialog; // 下面的自定义弹框

    public int presetType; // 区域的类型 --针对名字多样化分配(不同的类型,返回布局的时候需要分开处理)
    public String initialName; // 初始化的默认-用来判断对号显示的
    public int index; // 设备的下表，用于设备名字显示区分

    @Override
    public int getContainerLayoutRes() {
        return R.layout.act_add_zone_name;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setRightSubtitle(R.string.custom);
        // Missing extras give a type and index of 0; initialName may be null, which the check
        // before the forEach guards.
        presetType = getIntent().getIntExtra(IntentKey.TYPE.getValue(),0);
        initialName = getIntent().getStringExtra(IntentKey.VALUE.getValue());
        index = getIntent().getIntExtra(IntentKey.INDEX.getValue(), 0); // 设备的下标
        nameController = new PreNameContrlor(this);
        // The same hint for the type is reused in both toast prompts.
        setDarkTitle(nameController.getNameHint(presetType));
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recycleName.setLayoutManager(manager);
        recycleName.setNestedScrollingEnabled(false);
        nameAdapter = new PresetNameAdapter();
        nameAdapter.bindToRecyclerView(recycleName);
        List<PresetNameItem> names = nameController.getItemsByType(presetType);
        // Items are marked before replaceData so the first bind already draws the check; a null or
        // empty initial name leaves every item unchecked.
        if (null != initialName && !initialName.isEmpty())
            names.forEach(this::selectIfInitial);
        nameAdapter.replaceData(names);
        nameAdapter.setOnItemClickListener(this::onPresetClicked);
        btnComplete.setOnClickListener(this::onCompleteClicked);
    }

    // 类型的选中方法
    private void selectIfInitial(PresetNameItem item) {
        // The match is exact and case-sensitive, so an initial name of "kitchen" would not check
        // an item named "Kitchen".
        if(item.getName().equals(initialName)){
            item.setChecked(true);
        }
    }

    /**
     * Static so it can be passed as a method reference to forEach.
     */
    public static void deselect(PresetNameItem item){
        item.setChecked(false);
    }

    private void onPresetClicked(BaseQuickAdapter quickAdapter, View view, int position) {
        List<PresetNameItem> preitems = nameAdapter.getData();
        // Clearing every item before checking the clicked one leaves a single checked item, so
        // findSelectedItem picks the clicked row.
        preitems.forEach(AddPresetNameActivity::deselect);
        preitems.get(position).setChecked(true); // 选中当前的item
        // A full refresh is needed because the previously checked row may be anywhere in the list.
        nameAdapter.notifyDataSetChanged();
    }

    private void onCompleteClicked(View v){
        PresetNameItem selected = findSelectedItem(nameAdapter);
        if(null == selected){
            // With nothing checked, the toast joins the prompt text with the type's hint and the
            // screen stays open.
            showToastText(getString(R.string.tip_pre_choose)+nameController.getNameHint(presetType));
            return;
        }
        deliverResult(selected.getName(), selected.getSceneType());
    }

    private void onVerifyConfirmed(RequestCode requestCode, Object v){
        // The dialog's value is cast to String and is expected to be non-null.
        String value = (String)v;
        if(value.isEmpty()) {
            String tip="";
            // Only when the language code is "en" is a space put between the prompt and the hint;
            // other languages join the two directly.
            if (AppInfoUtils.getLanguageCode()=="en") {tip=" ";}
            showToastText(getString(R.string.tip_pre_input)+tip+nameController.getNameHint(presetType));
        }else{
            // A custom name always carries GHSceneType.Other, and the dialog closes only after a
            // non-empty value, so an empty entry keeps it open.
            deliverResult(value, GHSceneType.Other);
            inputDialog.dismiss();
        }
    }

    public final void deliverResult(String value, GHSceneType type){
        // TYPE_ROOM saves the name through the request below. TYPE_SCENE opens the scene editor
        // with a new scene. Any other type returns the name and index to the caller.
        if(presetType == PreNameContrlor.TYPE_ROOM){
            savePresetName(value);
        }else if(presetType == PreNameContrlor.TYPE_SCENE){
            Intent ints = new Intent(AddPresetNameActivity.this,SceneInfoActivity.class);
            ints.putExtra("fun","new");
            GHScene scene = new GHScene();
            scene.setIcon(type);
            scene.setName(value);
            // The new scene carries only the icon type and name set here, serialized to JSON with
            // Gson under the "Scene" key, with "fun" set to "new".
            ints.putExtra("Scene",new Gson().toJson(scene));
            startActivityForResult(ints, 0);
        } else{
            // The index read in initView goes back with the name so the caller can tell which
            // device the name belongs to.
            setResult(RESULT_OK, new Intent()
                    .putExtra(IntentKey.VALUE.getValue(), value)
                    .putExtra(IntentKey.INDEX.getValue(), index));
            finish();
        }
    }

    // 网络请求的保存区域名字
    public final void savePresetName(String name) {
        // The request runs on the io scheduler and its callbacks on the main thread; the loading
        // indicator shows on subscribe and hides on either completion or error.
        service.addZone(name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Unit>() {
                    @Override
                    public void onComplete() {
                        hideLoading();
                        // A sticky post keeps the event for subscribers that register after it is
                        // sent.
                        EventBus.getDefault().postSticky(new DataChangeEvent());
                        // Success returns RESULT_OK with no data; on error the screen stays open
                        // with a toast so the user can try again.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onNext(Unit result) {}

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToastText(e.getMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }
                });
    }

    // 对利用quickadapter 来确定选中的区域item
    public final PresetNameItem findSelectedItem(AddPresetNameActivity.PresetNameAdapter nameAdapter) {
        // Returns the first checked item in list order, or null when none is checked or the list
        // is empty.
        for (PresetNameItem item : nameAdapter.getData()) {
            if (item.isChecked()) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onRightClicked() {
        super.onRightClicked();
        // The dialog is created once, on the first click, and then reused; its confirm callback is
        // onVerifyConfirmed.
        if(null == inputDialog){
            inputDialog = new VerifyInputDialog(this, this::onVerifyConfirmed, RequestCode.VERIFY_CODE);
        }
        PresetNameItem selected = findSelectedItem(nameAdapter);
        if (null != selected) {
            // Pre-fills the dialog with the selected name; with nothing selected the input is left
            // as it is.
            inputDialog.setInputText(selected.getName());
        }
        inputDialog.show();
    }

    /**
     * An inner class, so each instance belongs to this activity; rows use the adapter_name layout.
     */
    public class PresetNameAdapter extends BaseQuickAdapter<PresetNameItem, BaseViewHolder>{

        public PresetNameAdapter() {
            super(R.layout.adapter_name);
        }

        @Override
        public void convert(BaseViewHolder helper, PresetNameItem item) {
            // The icon follows the item's checked flag, so rows show the new selection after
            // notifyDataSetChanged.
            helper.setBackgroundRes(R.id.iv_check, item.isChecked() ? R.drawable.ic_checked_green : R.drawable.ic_unchecked)
                    .setText(R.id.text_content, item.getName());
        }
    }
}
