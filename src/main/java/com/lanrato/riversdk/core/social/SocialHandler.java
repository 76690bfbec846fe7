/*
 * Provides the default, do-nothing behaviour for the social features of a platform component:
 * sharing in three forms, a social center, friend lists, invites, gifts and file upload. Each of
 * these methods only logs a warning naming the platform from platformConfig and returns. None of
 * them calls the listener, so a caller waiting on one gets no reply unless a subclass overrides
 * that method. isSupportShare reports false until overridden, and the activity-result and dispose
 * hooks are empty, so subclasses override only what their platform supports.
 */
package com.lanrato.riversdk.core.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.component.handler.ComponentHandler;
import com.lanrato.riversdk.core.social.listener.SocialListener;
import com.lanrato.riversdk.core.social.model.ShareContent;

/**
 * Subclasses override only the operations their platform offers; every operation left alone falls
 * back to the warning-only body.
 */
public abstract class SocialHandler implements ComponentHandler {
    private static final String TAG = "SocialHandler";
    /**
     * Text share. The base version never touches activity, shareContent or socialListener. A null
     * platformConfig throws NullPointerException here, because getName is called while building
     * the log text.
     */
    public void share(Activity activity, 
                    PlatformInfo.PlatformConfig platformConfig, 
                    String shareContent, 
                    SocialListener<Bundle> socialListener){
        LogHelper.w(TAG,"the platform[" + platformConfig.getName() + "] not support share!!");
    }

    /**
     * Image share by file path and title, with the same warning-only fallback as the text form.
     */
    public void share(Activity activity, 
                    PlatformInfo.PlatformConfig platformConfig, 
                    String picPath,
                    String title,
                    SocialListener<Bundle> socialListener){
        LogHelper.w(TAG,"the platform[" + platformConfig.getName() + "] not support share!!");
    }
    
    public void share(Activity activity, 
                    PlatformInfo.PlatformConfig platformConfig, 
                    ShareContent shareContent, 
                    SocialListener<Bundle> socialListener){
        LogHelper.w(TAG,"the platform[" + platformConfig.getName() + "] not support share!!");
    }

    /**
     * Lets callers check for share support before calling share. It stays false unless a subclass
     * overrides it, whichever share overloads that subclass overrides.
     */
    public boolean isSupportShare(){
        return false;
    }

    public void showSocialCenter(Activity activity, 
                                PlatformInfo.PlatformConfig platformConfig, 
                                SocialListener<Bundle> socialListener){
        LogHelper.w(TAG,"the platform[" + platformConfig.getName() + "] not support showSocialCenter!!");

    }
    /**
     * Friend queries report through a Bundle[] listener rather than a single Bundle; here that
     * listener is never invoked.
     */
    public void getInvitableFriendsInfo(Context context, 
                                        PlatformInfo.PlatformConfig platformConfig, 
                                        SocialListener<Bundle[]> socialListener){
        LogHelper.w(TAG,"the platform[" + platformConfig.getName() + "] not support getInvitableFriendsInfo!!");
    }
    public void getInGameFriendsInfo(Context context, 
                                    PlatformInfo.PlatformConfig platformConfig, 
                                    SocialListener<Bundle[]> socialListener){
        LogHelper.w(TAG,"the platform[" + platformConfig.getName() + "] not support getInGameFriendsInfo!!");
    }
    public void inviteFriends(Activity activity, 
                                PlatformInfo.PlatformConfig platformConfig, 
                                String mesage,
                                String title,
                                String[] tos,
                                SocialListener<Bundle> socialListener){
        LogHelper.w(TAG,"the platform[" + platformConfig.getName() + "] not support inviteFriends!!");
    }
    public void sendGift(Activity activity, 
                         PlatformInfo.PlatformConfig platformConfig, 
                         String mesage, 
                         String title, 
                         String objectId,
                         String[] tos, 
                         SocialListener<Bundle> socialListener){
        LogHelper.w(TAG,"the platform[" + platformConfig.getName() + "] not support sendGift!!");
    }

    public void uploadFile2PlatServer(Activity activity, 
                                      PlatformInfo.PlatformConfig platformConfig,
                                      String picPath,
                                      SocialListener<Bundle> socialListener){
        LogHelper.w(TAG,"the platform[" + platformConfig.getName() + "] not support uploadFile2PlatServer!!");
    }

    /**
     * Empty hook for results of activities started by a platform flow; subclasses that launch such
     * activities override it.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        
    }
    /**
     * Empty release hook, since the base class holds nothing.
     */
    public void dispose(Context context){

    }
}
