/*
 * Shows a modal, dimmed error tip with a message, a button area and a close icon. The constructor
 * sets the fields and then inflates the layout; setText and setButtonText fill the views
 * afterwards and return the dialog for chaining. The Type fixed at construction decides whether
 * the settings and arrow icons appear and what the button does. For GOOGLE_LACK_PERM on a device
 * whose manufacturer is "Xiaomi", the button opens the MIUI permission screen for the Play Store
 * package before dismissing. Every other button or close tap only dismisses.
 */
package com.lanrato.riversdk.core.purchase.view;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.PermissionUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.BaseDialog;

/**
 * 支付错误提示dialog
 */
public class PurchaseErrorTipDialog extends BaseDialog implements View.OnClickListener{
    protected Context mContext;

    protected TextView tvContent;
    protected TextView tvCommit;
    protected ImageView ivClose;
    protected ImageView ivSetting;
    protected ImageView ivArrow;
    protected LinearLayout llBtnContainer;

    /**
     * Zero means no theme colour, and the button container keeps its layout background.
     */
    protected int mThemeColor;

    /**
     * Stays GENGERAL when the two-argument constructor is used.
     */
    protected Type mType = Type.GENGERAL;

    public enum Type {
        GENGERAL, // 一般类型
        GOOGLE_LACK_PERM, // 谷歌商店缺少权限
    }

    public PurchaseErrorTipDialog(Context context, int themeColor) {
        super(context);
        mContext = context;
        mThemeColor = themeColor;
        // Outside taps do not close the dialog. The close icon and the button area both dismiss
        // it.
        setCanceledOnTouchOutside(false);
        initView();
    }

    public PurchaseErrorTipDialog(Context context, int themeColor, Type type) {
        super(context);
        mContext = context;
        mThemeColor = themeColor;
        // Set before initView, because initView reads mType to choose the icon visibility.
        mType = type;
        setCanceledOnTouchOutside(false);
        initView();
    }

    protected void initView() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Half-strength dim. The FLAG_DIM_BEHIND flag added below makes the dim take effect.
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "r1_sdk_purchase_error_tip_dialog"), null);
        setContentView(view);

        // Views are resolved by resource name through ResourceUtils, so these names must match the
        // ids in the layout.
        tvContent = view.findViewById(ResourceUtils.getResourceId(mContext, "tv_content"));
        tvCommit = view.findViewById(ResourceUtils.getResourceId(mContext, "tv_btn"));
        ivClose = view.findViewById(ResourceUtils.getResourceId(mContext, "iv_close_btn"));
        ivSetting = view.findViewById(ResourceUtils.getResourceId(mContext, "iv_setting"));
        llBtnContainer = view.findViewById(ResourceUtils.getResourceId(mContext, "ll_btn_container"));
        ivArrow = view.findViewById(ResourceUtils.getResourceId(mContext, "iv_arrow"));

        ivClose.setOnClickListener(this);
        // The listener is on the container, not on tvCommit, so a tap anywhere in the button area
        // counts. onClick compares against llBtnContainer.
        llBtnContainer.setOnClickListener(this);

        if (mThemeColor != 0) {
            // 设置按钮主题色
            llBtnContainer.setBackgroundColor(mThemeColor);
        }

        if (mType == Type.GOOGLE_LACK_PERM){
            ivSetting.setVisibility(View.VISIBLE);
            ivArrow.setVisibility(View.VISIBLE);
        } else {
            ivSetting.setVisibility(View.GONE);
            ivArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Only works after construction, since tvContent is bound in initView. It returns this so
     * calls can chain before show().
     */
    public PurchaseErrorTipDialog setText(String message) {
        tvContent.setText(message);
        return this;
    }

    public PurchaseErrorTipDialog setButtonText(String message) {
        tvCommit.setText(message);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Every click is reported to the monitor before it is handled.
        RiverDataMonitor.getInstance().trackViewClick(this, v);
        if (v.equals(ivClose)) {
            dismiss();
        } else if (v.equals(llBtnContainer)) {
            if ((mType == Type.GOOGLE_LACK_PERM) && "Xiaomi".equals(Build.MANUFACTURER)) {
                PermissionUtil.gotoMiuiPermissionSetting(mContext, "com.android.vending");
                dismiss();
            } else {
                dismiss();
            }
        }
    }
}
