/*
 * Shows a modal dialog with three controls: a close icon, a commit button and an underlined "never
 * show" text. Each control dismisses the dialog and then calls onCancel, onConfirm or onNeverShow
 * on the OnBtnClickListener, if one was given. initView has to run before the window is dimmed,
 * and touching outside the dialog does not close it.
 */
package com.lanrato.riversdk.global.floatview.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.OnBtnClickListener;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.BaseDialog;

public class GlobalApplyPermissionDialog extends BaseDialog implements View.OnClickListener {


    private OnBtnClickListener mListener;
    private ImageView ivClose;
    private Button btnCommit;
	private TextView tvNeverShow;
    private Context mContext;

    public GlobalApplyPermissionDialog(Context context,OnBtnClickListener listener){

        super(context);
        mContext = context;
        mListener = listener;
        initView();

        // dimAmount runs from 0 (no dimming) to 1 (black); at 0.4 the screen behind is partly
        // darkened. FLAG_DIM_BEHIND turns the dimming on.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount=0.4f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void initView(){

        View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext,"g1_sdk_floatview_apply_permission_dialog"),null);
        setContentView(view);

        ivClose = (ImageView)view.findViewById(ResourceUtils.getResourceId(mContext,"iv_close"));
        btnCommit = (Button)view.findViewById(ResourceUtils.getResourceId(mContext,"btn_commit"));
        tvNeverShow = (TextView)view.findViewById(ResourceUtils.getResourceId(mContext,"tv_never_show"));
        // setFlags replaces every paint flag with underline only, which drops anti-aliasing, so
        // the next line turns it back on.
        tvNeverShow.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvNeverShow.getPaint().setAntiAlias(true);

        ivClose.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
        tvNeverShow.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {

		// The click is tracked before the dialog is dismissed or the listener is called.
		RiverDataMonitor.getInstance().trackViewClick(this, v);
        // Clicks are matched against the views stored in initView. With a null listener each
        // control only closes the dialog.
        if(v.equals(ivClose)){
            dismiss();
            if(mListener!=null){
                mListener.onCancel();
            }
        }else if(v.equals(btnCommit)){
            dismiss();
            if(mListener!=null){
                mListener.onConfirm();
            }
        }else if(v.equals(tvNeverShow)){
            dismiss();
            if(mListener!=null){
                mListener.onNeverShow();
                }
            }
    }
}
