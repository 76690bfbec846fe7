/*
 * Feeds a ListView with one row per SocialItemViewParams. Each row shows an icon, a name, a
 * selected look and an optional red dot. The caller owns the list and keeps it in step with the
 * view. getView reuses recycled rows and resets every visual property on each call, so a reused
 * row never keeps state from its previous item.
 */
package com.lanrato.riversdk.core.facebook.social.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.facebook.social.model.SocialItemViewParams;

import java.util.List;

public class SocialItemListAdapter extends BaseAdapter {

    public static final String TAG = "SocialItemListAdapter";

    private Context mContext;
    /**
     * Used as given, not copied, so changes the caller makes to this list show up after the
     * adapter is told the data changed.
     */
    private List<SocialItemViewParams> mItemViewParamsList;

    public SocialItemListAdapter(Context context, List<SocialItemViewParams> itemViewParamsList) {
        mContext = context;
        mItemViewParamsList = itemViewParamsList;
    }

    @Override
    public int getCount() {
        return mItemViewParamsList.size();
    }

    @Override
    public Object getItem(int i) {
        return mItemViewParamsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        SocialItemViewParams itemViewParams = (SocialItemViewParams) getItem(position);

        // Inflates only when no recycled row is passed in. Children are looked up again every
        // time, since no holder is cached.
        if (view == null) {
            View itemLayout = View.inflate(mContext, ResourceUtils.getLayoutId(mContext, "i1_sdk_fb_social_item_view"), null);
            view = itemLayout;
        }
        FrameLayout fl_item = view.findViewById(ResourceUtils.getResourceId(mContext, "fl_item"));
        ImageView ivItemIcon = view.findViewById(ResourceUtils.getResourceId(mContext, "iv_icon"));
        TextView tvItemName = view.findViewById(ResourceUtils.getResourceId(mContext, "tv_item_text"));
        ImageView ivItemSelectedIcon = view.findViewById(ResourceUtils.getResourceId(mContext, "iv_item_selector"));
        ImageView ivRedPoint = view.findViewById(ResourceUtils.getResourceId(mContext, "iv_red_point"));

        //按照子选项参数，显示对应左边图标和文本内容
        ivItemIcon.setImageResource(ResourceUtils.getDrawableId(mContext,itemViewParams.getItemIconRes()));
        tvItemName.setText(ResourceUtils.getString(mContext, itemViewParams.getItemNameRes()));

        //设置选中状态，是否选中
        if (itemViewParams.getItemCheckState()) {
            fl_item.setBackgroundColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext,"i1_sdk_fb_social_fl_fb_content_area_bg")));
            tvItemName.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "i1_sdk_fb_social_item_text_checked")));
            ivItemSelectedIcon.setVisibility(View.VISIBLE);
        } else {
            fl_item.setBackgroundColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "i1_sdk_fb_social_white")));
            tvItemName.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "i1_sdk_fb_social_item_text_normal")));
            // INVISIBLE rather than GONE keeps the row layout the same size whether or not the
            // item is selected.
            ivItemSelectedIcon.setVisibility(View.INVISIBLE);
        }

        //该子项是否有红点
        if(itemViewParams.isShowRedpoint()){
            ivRedPoint.setVisibility(View.VISIBLE);
        }else {
            ivRedPoint.setVisibility(View.INVISIBLE);
        }

        //设置子选项自定义标志
        view.setTag(itemViewParams.getViewTag());

        return view;
    }

}
