package com.qualatec.persistence;

/**
 * Preferences的存储键值实体类.
 */
public class SettingPersis {
	// user
	public static final String USER_DATA = "user";
	// 用户id
	public static final String USER_ID = "user_id";
	// 用户name
	public static final String USER_NAME = "user_name";
	// 用户类型
	public static final String USER_TYPE = "user_type";
	// 用户密码
	public static final String USER_PASSWORD = "user_password";
	// 用户手机
	public static final String USER_MOBILE = "user_mobile";
	// 用户其他信息
	public static final String USER_INFO = "user_info";
	// 宝贝生日年
	public static final String BABY_YEAR = "baby_borthday_year";
	// 宝贝生日月
	public static final String BABY_MONTH = "baby_borthday_month";
	// 宝贝生日日
	public static final String BABY_DAY = "baby_borthday_day";
	// 宝贝性别
	public static final String BABY_SEX = "baby_sex";

	// 自动登录
	public static final String IS_AUTO_LOGIN = "is_auto_login";
	// 首次设置生日
	public static final String FIRST_SETTING_BORTHDAY = "first_setting_borthday";
	// 首次使用
	public static final String FIRST_USER = "first_user";

	// 推送开关
	public static final String PUSH_SWICTH = "push_switch";
	// 节省流量设置
	public static final String FLOW_CONTROL = "flow_control";
	// 屏幕亮度
	public static final String SCREEN_LIGHT = "screen_light";
	// 字体大小
	public static final String TEXT_SIZE = "text_size";

	// 选择的导师id
	public static final String USER_CHOICE_PROFESSER_ID = "user_choice_professer_id";
	// 选择的导师name
	public static final String USER_CHOICE_PROFESSER_NAME = "user_choice_professer_name";
	// 选择的导师intro
	public static final String USER_CHOICE_PROFESSER_INTRO = "user_choice_professer_intro";
	// 选择的导师img
	public static final String USER_CHOICE_PROFESSER_IMG = "user_choice_professer_img";
	// 选择的导师speciality
	public static final String USER_CHOICE_PROFESSER_SPECIALITY = "user_choice_professer_speciality";
}
