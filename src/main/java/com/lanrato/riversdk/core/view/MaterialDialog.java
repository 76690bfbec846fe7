/*
 * Builds a simple dialog. The constructor inflates the layout, finds the title, message and two
 * button views by resource name, and sets the layout as the dialog's content. The setters then
 * fill those views. Both button setters go through setButton, which sets the text and listener and
 * shows or hides the button.
 */
package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;

/**
 * Title, message and up to two buttons (layout "r1_sdk_material_dialog"). A button stays hidden
 * until it is set with a text; its listener decides whether to dismiss. Setters return this for chaining.
 */
public class MaterialDialog extends BaseDialog {
    private TextView mTvTitle, mTvMessage;
    private Button mBtnPositive, mBtnNegative;

    public MaterialDialog(Activity activity) {
        super(activity);
        // Layout and view ids are looked up by name at runtime, so the resources must exist under
        // these exact names. The inflate call uses a null root.
        View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "r1_sdk_material_dialog"), null);
        mTvTitle = view.findViewById(ResourceUtils.getResourceId(activity, "tv_title"));
        mTvMessage = view.findViewById(ResourceUtils.getResourceId(activity, "tv_message"));
        mBtnPositive = view.findViewById(ResourceUtils.getResourceId(activity, "btn_positive"));
        mBtnNegative = view.findViewById(ResourceUtils.getResourceId(activity, "btn_negative"));
        setContentView(view);
    }

    public MaterialDialog setTitle(String title) {
        mTvTitle.setText(title);
        return this;
    }

    public MaterialDialog setMessage(String message) {
        mTvMessage.setText(message);
        return this;
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(mBtnPositive, text, listener);
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(mBtnNegative, text, listener);
    }

    private MaterialDialog setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        // Example: setPositiveButton("OK", l) shows the button, and setPositiveButton(null, l)
        // hides it again. Nothing here dismisses the dialog on click, so the listener has to call
        // dismiss itself.
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }
}
