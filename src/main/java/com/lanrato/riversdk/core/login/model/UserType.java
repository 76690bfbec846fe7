/*
 * Turns a stored type name or a login platform into one of the login kinds below, falling back to
 * a default instead of throwing when the input matches nothing.
 */
package com.lanrato.riversdk.core.login.model;

import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.component.core.model.PlatformInfo;

/**
 * @Description: riversdk 根据平台（设备id、google账户、facebook账户、twitter账号、huawei账号）的登录产生的用户方式
 * 
 */
public enum UserType {
	
	NULL_TYPE,//空类型 即没有用户登陆过
	NORMAL_TYPE,//原有帐号或者是normal账号
	ANYNOMOUS_TYPE, //自动注册
	FACEBOOK_TYPE,
	GOOGLE_TYPE,
	TWITTER_TYPE,
	HUAWEI_TYPE,//华为
	MIGRATE_CODE,//迁移码方式登录
	LINE_TYPE,
	NAVER_TYPE;//naver登录状态

	public static UserType toUserType(String thisUserType){
		UserType type = NORMAL_TYPE;
		try {
			if (StringVerifyUtil.isEmpty(thisUserType)){
				type = NULL_TYPE;
			}else{
				// valueOf needs the exact constant name, so "GOOGLE_TYPE" gives GOOGLE_TYPE, while
				// "google" throws and the catch returns NORMAL_TYPE.
				type = UserType.valueOf(thisUserType);
			}
		} catch (Exception e) {
			e.printStackTrace();
			type = NORMAL_TYPE;
		}

		return type;
	}

	public static UserType toUserType(PlatformInfo.Platform platform){
		if(platform != null){
			switch (platform){
				case FACEBOOK:
					return FACEBOOK_TYPE;
				case GOOGLEPLAY:
					return GOOGLE_TYPE;
				case TWITTER:
					return TWITTER_TYPE;
				case LINE:
					return LINE_TYPE;
				case NAVER:
					return NAVER_TYPE;
				case HUAWEI:
					return HUAWEI_TYPE;
			}
		}
		// Null and unlisted platforms land here; no platform maps to NORMAL_TYPE, ANYNOMOUS_TYPE
		// or MIGRATE_CODE.
		return NULL_TYPE;
	}
}
