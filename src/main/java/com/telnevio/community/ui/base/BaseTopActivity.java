/*
 * Builds screens on the layout_base_top root layout, whose title bar holds a title, left and right
 * subtitles and three images. ButterKnife binds the bar views during BaseActivity.onCreate, so the
 * setters here work only after that. Clicks reach onTopViewClicked, which goes back or calls
 * onRightClicked, onRightImage2Clicked or onLeftSubtitleClicked for subclasses to override.
 */
package com.telnevio.community.ui.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnevio.community.pro.R;

/**
 * 以layout_base_top.xml为根布局、带顶部工具栏的界面{@link BaseActivity}子类
 * 顶部工具栏的点击事件由子类覆盖对应方法处理
 */
@SuppressLint("Registered")
public class BaseTopActivity extends BaseActivity {

    /**
     * 根布局
     */
    public RelativeLayout rootLayout;

    /**
     * 中间标题
     */
    @BindView(R.id.text_title)
    public TextView textTitle;

    /**
     * 向左箭头
     */
    @BindView(R.id.image_left)
    public ImageView imageLeft;

    /**
     * 向右箭头
     */
    @BindView(R.id.image_right)
    public ImageView imageRight;

    /**
     * 向右箭头2
     */
    @BindView(R.id.image_right2)
    public ImageView imageRight2;

    /**
     * 向右副标题
     */
    @BindView(R.id.text_right_subtitle)
    public TextView textRightSubtitle;

    /**
     * 左副标题
     */
    @BindView(R.id.text_left_subtitle)
    public TextView textLeftSubtitle;

    @Override
    public void onPreInit(Bundle savedInstanceState) {

    }

    /**
     * 获得子界面资源，如有需要，请复写此处
     *
     * @return 子界面布局，不需要时可以返回0
     */
    @Override
    public int getContainerLayoutRes() {
        // Zero means no child layout is added to R.id.container.
        return 0;
    }

    @Override
    public int getLayoutRes() {
        // An overriding layout must keep every bound id, since the binding throws when one is
        // missing.
        return R.layout.layout_base_top;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
    }

    /**
     * 左副标题单击，由子类覆盖
     */
    public void onLeftSubtitleClicked() {

    }

    /**
     * 右副标题或右方箭头单击，由子类覆盖
     */
    public void onRightClicked() {

    }

    /**
     * 右方箭头2单击，由子类覆盖
     */
    public void onRightImage2Clicked() {

    }

    /**
     * 设置右边标题
     *
     * @param textId textId
     */
    public void setRightSubtitle(int textId) {
        textRightSubtitle.setText(textId);
    }

    /**
     * 设置右边标题
     *
     * @param text 文字
     */
    public void setRightSubtitle(String text) {
        textRightSubtitle.setText(text);
    }

    /**
     * 设置主标题
     *
     * @param textId 主标题文字id
     */
    public void setTitleText(int textId) {
        textTitle.setText(textId);
    }

    /**
     * 深色字的标题，子类单独调用
     *
     * @param darkTitle 主标题文字
     */
    public void setDarkTitle(String darkTitle) {
        // 标题
        textTitle.setText(darkTitle);
        // The dark variant recolours only the title and the back arrow; the subtitles keep their
        // colours.
        textTitle.setTextColor(getColor(R.color.black_text_color));

        // 向左箭头
        imageLeft.setImageResource(R.drawable.ic_back_black);
    }

    /**
     * 浅色字的标题，子类可以单独调用
     *
     * @param lightTitleRes 标题文字资源Id
     */
    public void setLightTitle(int lightTitleRes) {
        // 标题
        textTitle.setText(lightTitleRes);
        // The light variant also turns both subtitles white and switches to the white back arrow.
        textTitle.setTextColor(getColor(R.color.white_text_color));
        textLeftSubtitle.setTextColor(getColor(R.color.white_text_color));
        textRightSubtitle.setTextColor(getColor(R.color.white_text_color));

        // 向左箭头
        imageLeft.setImageResource(R.drawable.ic_back_white);
    }

    /**
     * 浅色字的标题，子类可以单独调用
     *
     * @param lightTitle 主标题文字
     */
    public void setLightTitle(String lightTitle) {
        // 标题
        textTitle.setText(lightTitle);
        textTitle.setTextColor(getColor(R.color.white_text_color));
        textLeftSubtitle.setTextColor(getColor(R.color.white_text_color));
        textRightSubtitle.setTextColor(getColor(R.color.white_text_color));

        // 向左箭头
        imageLeft.setImageResource(R.drawable.ic_back_white);
    }

    /**
     * 移除R.id.container的BELOW规则，使容器不再位于顶部工具栏之下
     */
    public void resetContainerBelowRule() {
        // The layout parameters are cast to RelativeLayout ones, so the container must be a direct
        // child of a RelativeLayout. Without the BELOW rule it may overlap the bar.
        View view = findViewById(R.id.container);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.removeRule(RelativeLayout.BELOW);
        // Setting the params again makes the view lay itself out with the changed rule.
        view.setLayoutParams(params);
    }

    /**
     * 向左箭头显示或者不显示
     *
     * @param visible true：显示
     */
    public void setLeftImageVisible(boolean visible) {
        // INVISIBLE keeps the arrow's space in the layout, unlike the GONE used for the second
        // right image.
        imageLeft.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 设置右方箭头按钮资源并显示
     *
     * @param right2Res 右方箭头按钮资源
     */
    public void setRightImageResource(int right2Res) {
        imageRight.setImageResource(right2Res);
        // Setting this image also makes it visible, whereas setRightImage2Resource leaves
        // visibility to setRightImage2Visible.
        imageRight.setVisibility(View.VISIBLE);
    }

    /**
     * 设置右方箭头2按钮资源
     *
     * @param right2Res 右方箭头2按钮资源
     */
    public void setRightImage2Resource(int right2Res) {
        imageRight2.setImageResource(right2Res);
    }

    /**
     * 向右箭头2显示或者不显示
     *
     * @param visible true：显示
     */
    public void setRightImage2Visible(boolean visible) {
        imageRight2.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置根布局背景
     *
     * @param id id
     */
    public void setRootBackground(int id) {
        // rootLayout is not bound by ButterKnife and stays null until this runs.
        rootLayout = findViewById(R.id.layout_root);
        rootLayout.setBackgroundResource(id);
    }

    /**
     * 设置左副标题
     *
     * @param subtitleId 左副标题id
     */
    public void setLeftSubtitle(int subtitleId) {
        textLeftSubtitle.setText(subtitleId);
    }

    /**
     * 设置左副标题
     *
     * @param subtitle 左副标题
     */
    public void setLeftSubtitle(String subtitle) {
        textLeftSubtitle.setText(subtitle);
    }

    @OnClick({R.id.image_left, R.id.image_right, R.id.image_right2, R.id.text_left_subtitle, R.id.text_right_subtitle})
    public void onTopViewClicked(View view) {
        switch (view.getId()) {
            // The left arrow goes back through onBackPressed; the right image and the right
            // subtitle share onRightClicked.
            case R.id.image_left:
                // 左箭头按下时执行返回操作
                onBackPressed();
                break;

            case R.id.image_right:
            case R.id.text_right_subtitle:
                onRightClicked();
                break;

            case R.id.image_right2:
                onRightImage2Clicked();
                break;

            case R.id.text_left_subtitle:
                onLeftSubtitleClicked();
                break;

            default:
                break;
        }
    }
}
