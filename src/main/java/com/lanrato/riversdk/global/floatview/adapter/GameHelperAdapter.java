/*
 * Shows a list of MenuFunctionInfo entries as RecyclerView rows. Each row gets a name (a
 * per-language name is used when there is one), a red dot when the entry's flag is "1", an icon
 * loaded with Glide, and an optional click handler. The list passed to the constructor is kept by
 * reference, so the row count and contents follow that same list. A listener set with
 * setOnItemClickLisnter only reaches rows bound after it is set, so set it before the adapter is
 * attached.
 */
package com.lanrato.riversdk.global.floatview.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.floatview.model.MenuFunctionInfo;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.global.floatview.callback.OnItemClickListener;

import java.util.List;
import java.util.Map;

/**
 * Builds one GameHelperHolder per row from a layout found by resource name, then fills it in
 * onBindViewHolder from mData.
 */
public class GameHelperAdapter extends RecyclerView.Adapter<GameHelperAdapter.GameHelperHolder>{


    private Context mContext ;
    private List<MenuFunctionInfo> mData;
    private OnItemClickListener<MenuFunctionInfo> mListener;


    public GameHelperAdapter(Context context,List<MenuFunctionInfo> data){
        mContext = context;
        mData = data;
    }

    @Override
    public GameHelperHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The layout is looked up by name at run time, and the holder resolves its child views the
        // same way. Passing false attaches the view to the RecyclerView's parent only for layout
        // params.
        View itemView = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext,"g1_sdk_game_helper_item"),parent,false);
        return new GameHelperHolder(mContext,itemView);
    }

    @Override
    public void onBindViewHolder(final GameHelperHolder gameHelperHolder, final int position) {

        // position is an index into mData, which must be non-null because getItemCount calls
        // size() on it.
        final MenuFunctionInfo itemData = mData.get(position);

        //设置功能名
        gameHelperHolder.tvFunctionName.setText(itemData.getFUNCTION_NAME());
        //多语言设置
        Map<String,String> languageNameMap = itemData.getFUNCTION_LANG_NAME();
        // The entry is keyed by the app language. If the map is missing, has no key for the
        // language, or maps it to an empty string, the plain FUNCTION_NAME set above stays.
        if(languageNameMap!=null){

            String language = UserInformation.getInstance().getAppLanguage();
            String newFunctionName = languageNameMap.get(language);
            if(!TextUtils.isEmpty(newFunctionName)){
                gameHelperHolder.tvFunctionName.setText(newFunctionName);
            }
        }

        //有红点则显示
        String hasRedPoint = itemData.getHAS_RED_POINT();
        // Only the exact string "1" shows the dot. Null, "0" or anything else hides it with GONE,
        // which also resets recycled rows.
        if("1".equals(hasRedPoint)){
            gameHelperHolder.ivRedPoint.setVisibility(View.VISIBLE);
        }else{
            gameHelperHolder.ivRedPoint.setVisibility(View.GONE);
        }

        //设置logo图标
        String logoUrl = itemData.getFUNCTION_ICON();
        if(!TextUtils.isEmpty(logoUrl)) {
            Drawable placeHolderImg = mContext.getResources().getDrawable(ResourceUtils.getDrawableId(mContext, "g1_sdk_game_helper_item_bg"));
            // The request uses the application context, so it follows the application's lifecycle
            // and not the hosting activity's.
            Glide.with(mContext.getApplicationContext()).load(logoUrl).placeholder(placeHolderImg).into(gameHelperHolder.ivFunctionLogo);
        } else {
            // Clearing cancels any load still running for this recycled ImageView, so an icon from
            // the row's earlier item cannot appear later.
            Glide.clear(gameHelperHolder.ivFunctionLogo);
            gameHelperHolder.ivFunctionLogo.setImageDrawable(null);
        }

        if(mListener!=null){
            gameHelperHolder.itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {

					RiverDataMonitor.getInstance().trackViewClick(this, v);
                    // The item and position are the values captured when this row was bound.
                    mListener.onItemClick(gameHelperHolder.itemView,itemData,position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds the three views of a row, looked up once by resource name when the holder is created.
     */
    public static class GameHelperHolder extends RecyclerView.ViewHolder{

        TextView tvFunctionName;
        ImageView ivFunctionLogo;
        ImageView ivRedPoint;


        public GameHelperHolder(Context context, View itemView) {
            super(itemView);

            tvFunctionName = (TextView)itemView.findViewById(ResourceUtils.getResourceId(context,"tv_funciton_name"));
            ivFunctionLogo = (ImageView) itemView.findViewById(ResourceUtils.getResourceId(context,"iv_function_logo"));
            ivRedPoint = (ImageView)itemView.findViewById(ResourceUtils.getResourceId(context,"iv_red_point"));
        }
    }

    /**
     * Rows bound while the listener is null get no click handler.
     */
    public void setOnItemClickLisnter(OnItemClickListener<MenuFunctionInfo> listener){
        this.mListener = listener;
    }
}
