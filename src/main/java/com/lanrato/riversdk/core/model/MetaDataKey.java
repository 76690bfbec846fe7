/*
 * Names the keys under which SDK settings are read from the metadata bundle; RequestEntity reads
 * PUBLISH_PLATFORM and PID this way.
 */
package com.lanrato.riversdk.core.model;

/**
 * Holds only constants, and each string value is itself the lookup key, so changing a value
 * changes which setting is read.
 */
public final class MetaDataKey {
	public static final String DEBUG_MODE = "RiverSDK.DebugMode";
	public static final String SLD = "RiverSDK.SLD";
	public static final String TLD = "RiverSDK.TLD";
	public static final String PUBLISH_PLATFORM = "RiverSDK.PublishPlatform";
	public static final String STORE = "RiverSDK.Store";
	public static final String IS_LANDSCAPE = "RiverSDK.IsLandscape";
	public static final String HIDE_SDKLOGO = "RiverSDK.HideSDKLogo";
	public static final String HIDE_ERROR_DIALOG = "RiverSDK.HideErrorDialog";
    public static final String CLOSEBTN_STATUS_LABEL = "RiverSDK.LoginClose";
	public static final String CLOSEUPDATE = "RiverSDK.CloseUpdate";
	public static final String SDK_VERSION = "RiverSDK.Version";
	public static final String PID = "RiverSDK.Pid";
	public static final String PRE_REGISTER_ID = "RiverSDK.PreRegisterId";
	public static final String DEEPLINK = "RiverSDK.DeepLink";
	public static final String SHOW_FLOAT_VIEW = "RiverSDK.ShowFloatView";

}
