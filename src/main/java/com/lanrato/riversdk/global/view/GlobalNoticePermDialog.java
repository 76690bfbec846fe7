/*
 * A notice-permission dialog that inflates its own layout by resource name, fills the view fields
 * of the parent dialog and dims the screen behind itself.
 */
package com.lanrato.riversdk.global.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.firebase.view.NoticePermissionDialog;

public class GlobalNoticePermDialog extends NoticePermissionDialog implements View.OnClickListener {

    /**
     * The parent constructor runs first, and the dim settings are applied to its window
     * afterwards. A dimAmount of 0.4 darkens the content behind by 40%, and it has effect only
     * with FLAG_DIM_BEHIND set.
     */
    public GlobalNoticePermDialog(Context context, DialogParams params) {
        super(context, params);

        // 设置透明度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.4f;
        getWindow().setAttributes(lp);
        // 设置黑暗度
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    protected void initView() {

        View contentView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "g1_sdk_notice_permission_dialog"), null);
        setContentView(contentView);
        // Views are found by name. If an id is missing from the layout, findViewById returns null
        // and the listener calls below throw.
        tvContent = (TextView) contentView.findViewById(ResourceUtils.getResourceId(mContext, "tv_content"));
        tvTitle = (TextView) contentView.findViewById(ResourceUtils.getResourceId(mContext, "tv_title"));
        btnCommit = (Button) contentView.findViewById(ResourceUtils.getResourceId(mContext, "btn_commit"));
        ivCancel = (ImageView) contentView.findViewById(ResourceUtils.getResourceId(mContext, "iv_close_btn"));
        ivNoticeIcon = (ImageView) contentView.findViewById(ResourceUtils.getResourceId(mContext, "iv_notice_icon"));

        // Both clicks go to the onClick inherited from the parent dialog, since this class
        // declares none.
        ivCancel.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
    }

}
