/*
 * Defines the single callback through which SDK results reach the game: onCallBack receives an int
 * code from the constants below plus a message string. Codes are grouped by operation in blocks of
 * roughly ten, and every value is distinct, so the code alone tells the listener which operation
 * finished and how. PushManager, for one, reports push binding and received messages through the
 * 202 and 201 codes.
 */
package com.baidu.mgame.onesdk.callbacks;

public interface OneSDKListener {
	/**
	 * The only negative code, so it cannot be confused with any operation result below.
	 */
	public static final int PARAM_ERROR = -1;

	// 初始化回调
	// 1：初始化成功
	// 2：初始化失败
	public static final int INIT_SUCCESS = 1;
	public static final int INIT_FAIL = 2;

	// 登录回调
	// 11: 登录成功
	// 12：登录失败
	// 13: 登录取消
	public static final int LOGIN_SUCCESS = 11;
	public static final int LOGIN_FAIL = 12;
	public static final int LOGIN_CANCEL = 13;

	// 退出登录回调
	// 21: 退出登录成功
	// 22：退出登录失败
	// 23: 退出登录取消
	public static final int LOGOUT_SUCCESS = 21;
	public static final int LOGOUT_FAIL = 22;
	public static final int LOGOUT_CANCEL = 23;

	// 支付回调
	// 31: 支付成功
	// 32：补单成功
	// 33: 支付失败
	// 34：订单信息获取失败
	// 35：重复订单
	// 36：未知的错误
	public static final int PAYMENT_SUCCESS = 31;
	/**
	 * Within the 31–36 payment block, 31 and 32 are the successes; the failure codes start at 33.
	 */
	public static final int REPLACEMENT_SUCCESS = 32;
	public static final int PAYMENT_FAIL = 33;
	public static final int PAYMENT_FAIL_GET_ORDERNO = 34;
	public static final int PAYMENT_FAIL_REPEAT = 35;
	public static final int PAYMENT_FAIL_UNKNOWN = 36;

	// 支付等待回调
	// 41: 支付等待
	// 42: 支付取消
	public static final int PAYMENT_WAITING = 41;
	public static final int PAYMENT_CANCEL = 42;
	// 豌豆荚手机话费渠道的支付回调
	public static final int PAYMENT_WANDOUJIA_MOBILE = 43;

	// 实名制回调
	// 51：实名制注册成功
	public static final int REALNAME_REGISTER = 51;

	// 防沉迷查询
	// 52：防沉迷用户类型
	public static final int ANTIADDICTION_QUERY = 52;

	// 用户登录状态验证回调
	// 61: 验证成功
	public static final int USERINFO_VALID = 61;
	// 62: 获取用户信息成功
	// 63：获取用户信息失败
	public static final int USERINFO_SUCCESS = 62;
	public static final int USERINFO_FAIL = 63;

	// 进入平台中心
	// 71: 进入平台中心
	// 72: 进入平台中心失败
	// 73: 从平台中心返回
	public static final int PLATFORM_ENTER = 71;
	public static final int PLATFORM_ENTER_FAIL = 72;
	public static final int PLATFORM_BACK = 73;

	// 切换账号
	// 81: 切换账号成功
	// 82: 切换账号失败
	// 83: 切换账号取消
	public static final int ACCOUNTSWITCH_SUCCESS = 81;
	public static final int ACCOUNTSWITCH_FAIL = 82;
	public static final int ACCOUNTSWITCH_CANCEL = 83;

	// 退出游戏
	// 91: 退出游戏
	public static final int EXIT_GAME = 91;
	
	// 查询订单支付结果
	// 101：支付成功
	// 102：支付失败
	// 103：正在获取状态
	// 104：未知的结果
	public static final int QUERY_ORDER_STATUS_SUCCESS = 101;
	public static final int QUERY_ORDER_STATUS_FAIL = 102;
	public static final int QUERY_ORDER_STATUS_DEALING = 103;
	public static final int QUERY_ORDER_STATUS_UNKNOWN = 104;

	// 提交游戏角色数据
	// 110: 成功
	// 111: 失败
	public static final int SUBMITROLEINFO_SUCCESS = 110;
	public static final int SUBMIRTOLEINFO_FAIL = 111;
	
	// 游戏退出结果返回处理
	public static final int EXITGAME_SUCCESS = 107;
	public static final int EXITGAME_FAIL = 108;

	// Push服务回调
	public static final int PUSH_RECEIVED = 201;
	public static final int PUSH_BIND = 202;

	// 回调方法
	public void onCallBack(int code, String msg);

}
