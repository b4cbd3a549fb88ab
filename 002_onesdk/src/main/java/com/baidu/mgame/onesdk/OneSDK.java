/*
 * Simulates a channel SDK in one singleton whose features are mostly private and reached by name.
 * init stores the activity and reports success once both appKey and appSecret keys are present.
 * callFunction and the typed call*Function methods use reflection to find a declared method that
 * takes either no arguments or a single Map, then invoke it. Those methods either show an
 * AlertDialog with fixed text or the caller's map, or send an integer code and message to the
 * listener through onCallBack on the UI thread. The login flag and userInfo are shared by login,
 * logout, switchAccount and getUserInfo. init must run before anything that touches activity.
 */
package com.baidu.mgame.onesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mgame.onesdk.callbacks.OneSDKListener;
import com.baidu.mgame.onesdk.utils.LogUtils;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSDK {
	
	/**
	 * Created lazily by the synchronized getInstance, so concurrent first calls share one
	 * instance.
	 */
	private static OneSDK mInstance = null;
	
	private OneSDKListener listener;
	
	private Activity activity;
	
	/**
	 * Set true by a confirmed login and false by logout and switchAccount; getUserInfo reads it
	 * through isLogined.
	 */
	boolean isLogin;
	
	/**
	 * Rebuilt on each successful login. It is kept after logout, but getUserInfo only returns it
	 * while isLogin is true.
	 */
	private JSONObject userInfo = new JSONObject();
	
	private OneSDK(){}
	
	public synchronized static OneSDK getInstance(){
		if( mInstance == null ){
			mInstance = new OneSDK();
		}
		return mInstance;
	}
	
	/**
	 * The activity is stored before validation, so a failed init still leaves it set for later
	 * dialogs. A missing key shows a dialog and sends no callback. For example, a map holding only
	 * appKey stops at the appSecret check. Call setListener first, because onCallBack drops code 1
	 * when no listener is set.
	 */
	public synchronized void init(Activity act, Map<String, Object> paramMap){
		activity = act;
		if( paramMap==null || paramMap.get("appKey")==null ){
			showDialog("参数不合法，请检查appKey是否设置！");
			return;
		}
		if( paramMap==null || paramMap.get("appSecret")==null ){
			showDialog("参数不合法，请检查appSecret是否设置！");
			return;
		}
		onCallBack(OneSDKListener.INIT_SUCCESS, "InitSucc");
	}
	
	public void setListener(OneSDKListener listener){
		this.listener = listener;
	}

	private void logout(){
		setLogin(false);
		onCallBack(OneSDKListener.LOGOUT_SUCCESS, "LogoutSucc");
	}
	
	/**
	 * The Map argument is not read, which is why the no-argument overload can pass null. Both
	 * fields start with text, so pressing login at once succeeds.
	 */
	private void openLogin( Map<String, Object> paramMap){
		LinearLayout layout = new LinearLayout(activity);
		layout.setLayoutParams(new LinearLayout.LayoutParams(320,LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText nameText = new EditText(activity);
		nameText.setHint("用户名：");
		nameText.setText("account:Jack");
		final EditText pwdText = new EditText(activity);
		pwdText.setText("password:000000");
		pwdText.setHint("密码：");
		layout.addView(nameText);
		layout.addView(pwdText);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The dialog is created first and then given its title, view and buttons directly.
		final AlertDialog dialog = builder.create();
		dialog.setTitle("登录中心");
		dialog.setView(layout);
		dialog.setButton2("登录", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int	which) {
				// Empty fields only show a toast and send no callback. Otherwise the login flag is
				// set, userInfo is rebuilt from the name field and a fixed token, and code 11
				// carries that JSON.
				if( TextUtils.isEmpty(nameText.getText().toString()) || TextUtils.isEmpty(pwdText.getText().toString())){
					Toast.makeText(activity, "用户名或者密码为空！", Toast.LENGTH_SHORT).show();
				}else{
					setLogin(true);
					userInfo = new JSONObject();
					try {
						userInfo.put("uid",nameText.getText().toString());
						userInfo.put("token","GmLOEIOkEqpLMNsskPMBcnZXyWoqTr");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					onCallBack(OneSDKListener.LOGIN_SUCCESS, userInfo.toString());
				}
			}
		});
		dialog.setButton3("取消登录", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				onCallBack(OneSDKListener.LOGIN_CANCEL, "取消登录" );
			}
		});
		// Stretches the dialog to the full display width by writing the changed attributes back
		// before show.
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);
		dialog.show();
	}
	
	private void openLogin(){
		openLogin(null);
	}
	
	private void destoryFloatButton(){
		showDialog( "隐藏工具栏" );
	}

	public void onNewIntent(Intent intent) {
		
	}

	public void onActivityResult(Map<String, Object> paramMap) {
		
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	private void openMemberCenter(){
		showDialog( "打开平台中心" );
	}
	
	/**
	 * Code 62 carries the userInfo JSON while logged in; otherwise code 63 is sent.
	 */
	private void getUserInfo(){
		if( isLogined() ){
			onCallBack(OneSDKListener.USERINFO_SUCCESS, userInfo.toString());
		}else{
			onCallBack(OneSDKListener.USERINFO_FAIL, "未登录");
		}
	}
	
	/**
	 * Pressing confirm sends code 31. String.valueOf turns a missing orderNo or extendInfo into
	 * the text "null", and the two other trade numbers are fixed text.
	 */
	private void pay(final Map<String, Object> paramMap){
		showDialog(paramMap, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				notifyPaymentSuccess(String.valueOf(paramMap.get("orderNo")),
						String.valueOf(paramMap.get("extendInfo")), "Null",
						"Null");
			}
		});
	}
	
	private void notifyPaymentSuccess(String gameTradeNo, String extendInfo, String onesdkTradeNo, String channelTradeNo){
		JSONObject payResultInfo = new JSONObject();
		try {
			payResultInfo.put("gameTradeNo", gameTradeNo);
			payResultInfo.put("channelTradeNo", channelTradeNo);
			payResultInfo.put("oneSDKTradeNo", onesdkTradeNo);
			payResultInfo.put("extendInfo", extendInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		onCallBack(OneSDKListener.PAYMENT_SUCCESS, payResultInfo.toString());
	}

	/**
	 * Only clears the login flag and sends 81; no login dialog is opened.
	 */
	private void switchAccount(){
		setLogin(false);
		onCallBack(OneSDKListener.ACCOUNTSWITCH_SUCCESS, "SwitchAccSucc");
	}

	private void extendInfoSubmit(Map<String, Object>paramMap){
		showDialog(paramMap);
	}
	
	/**
	 * Like onNewIntent and onActivityResult, the lifecycle hooks have empty bodies, so forwarding
	 * calls to them has no effect.
	 */
	public void onResume() {
		
	}

	public void onPause() {
		
	}

	public void onRestart() {
		
	}

	public void onStop() {
		
	}

	public void onDestroy() {
		
	}

	public String getCustomParam() {
		return Config.customParam;
	}

	public String getSdkChannel() {
		return Config.sdkChannel;
	}

	public String getSubSdkChannel() {
		return Config.channelName;
	}
	
	private void createFloatButton(){
		showDialog( "显示工具栏");
	}
	
	private void dismissFloatButton(){
		showDialog( "移除工具栏");
	}
	
	private void exitSDK(){
		onCallBack(OneSDKListener.EXIT_GAME, "exit");
	}
	/**
	 * Returns a constant true. It takes no arguments, so callBooleanFunction can reach it.
	 */
	private boolean supportNonQuotaPay(){
		return true;
	}
	
	/**
	 * Events are dropped while listener is null. runOnUiThread runs the Runnable at once on the UI
	 * thread and queues it from any other thread.
	 */
	private void onCallBack(final int code, final String msg){
		if( listener != null ){
			activity.runOnUiThread(new Runnable(){

				public void run() {
					listener.onCallBack(code, msg);
				}
				
			});
		}
	}

	private boolean isLogined(){
		return isLogin;
	}
	
	private void setLogin(boolean b) {
		this.isLogin = b;
		
	}

	private void showDialog( final String message){
		showDialog(message, null);
	}
	
	/**
	 * A null listener gives a confirm button that only closes the dialog.
	 */
	private void showDialog( final String message,final DialogInterface.OnClickListener listener){
		activity.runOnUiThread(new Runnable(){
			public void run(){
				new AlertDialog.Builder(activity)
				.setTitle( "提示" )
				.setMessage(message)
				.setCancelable(true)
				.setPositiveButton("确定", listener)
				.show();
			}
		});
	}
	
	private void showDialog( final Map<String, Object>paramMap){
		showDialog(paramMap, null);
	}
	
	/**
	 * Joins entries as key:value lines with no newline after the last. For example, a map holding
	 * orderNo=7 and price=6 gives two lines, in the map's iteration order. An empty map gives an
	 * empty message, and a null map throws before any dialog is built.
	 */
	private void showDialog( final Map<String, Object>paramMap,final DialogInterface.OnClickListener listener){
		final StringBuffer message = new StringBuffer();
		Iterator<Map.Entry<String, Object>> i = paramMap.entrySet()
		.iterator();
		while( i.hasNext() ){
			Map.Entry<String, Object> entry = i.next();
			message.append( entry.getKey() + ":" + entry.getValue() );
			if( i.hasNext() ){
				message.append("\n");
			}
		}
		activity.runOnUiThread(new Runnable(){
			public void run(){
				new AlertDialog.Builder(activity)
				.setTitle( "CP参数" )
				.setMessage(message.toString())
				.setCancelable(true)
				.setPositiveButton("确定", listener)
				.show();
			}
		});
	}
	
	/**
	 * Matches the same two signatures callObjectFunction invokes. getDeclaredMethod includes
	 * private methods but not inherited ones.
	 */
	public boolean isSupportFunction(String functionName){
		try {
			this.getClass().getDeclaredMethod(functionName);
			return true;
		} catch (NoSuchMethodException e) {
		}
		try {
			this.getClass().getDeclaredMethod(functionName, Map.class);
			return true;
		} catch (NoSuchMethodException e) {
		}
		return false;
	}
	
	/*===================
					不带参数且无返回值
	===================*/
	public void callFunction(final String functionName){
		// The call is posted to the UI thread and its result discarded, so failures reach only the
		// log.
		activity.runOnUiThread(new Runnable(){

			public void run() {
				callObjectFunction(functionName);
			}
			
		});
		
	}
	
	/*===================
					带参数且无返回值
	===================*/
	public void callFunction(final String functionName, final Map params){
		// params is passed through unchanged; a null map reaching pay or showDialog throws inside
		// invoke and is only logged.
		activity.runOnUiThread(new Runnable(){

			public void run() {
				callObjectFunction(functionName,params);
			}
			
		});
		
	}
	
	/*===================
	 						不带参数且返回Boolean
	 ===================*/
	public boolean callBooleanFunction(String functionName){
		// Runs on the calling thread, unlike callFunction. A missing method, a failed call or a
		// void method gives null, which becomes false; a non-Boolean result fails the cast and
		// also returns false.
		Object obj = callObjectFunction(functionName);
		try {
			if( obj == null ){
				return false;
			}
			return (Boolean)obj;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("ERROR", e.getMessage());
			return false;
		}
	}
	/*===================
	 							带参数且返回Boolean
	 ===================*/
	public boolean callBooleanFunction(String functionName, Map params){
		Object obj = callObjectFunction(functionName, params);
		try {
			if( obj == null ){
				return false;
			}
			return (Boolean)obj;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("ERROR", e.getMessage());
			return false;
		}
	}
	/*===================
		 							不带参数且返回String
		 ===================*/
	public String callStringFunction(String functionName){
		// Null stands for a missing method, a void method, a failed call or a non-String result
		// alike.
		Object obj = callObjectFunction(functionName);
		try {
			if( obj == null ){
				return null;
			}
			return (String)obj;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("ERROR", e.getMessage());
			return null;
		}
	}
	/*===================
	 							带参数且返回String
	 ===================*/
	public String callStringFunction(String functionName, Map params){
		Object obj = callObjectFunction(functionName, params);
		try {
			if( obj == null ){
				return null;
			}
			return (String)obj;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("ERROR", e.getMessage());
			return null;
		}
	}
	
	/*===================
	 							不带参数且返回Int
	 ===================*/
	public int callIntFunction(String functionName){
		// A missing, void or wrongly typed result becomes -1, so -1 is also what a failure looks
		// like.
		Object obj = callObjectFunction(functionName);
		try {
			if( obj == null ){
				return -1;
			}
			return (Integer)obj;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("ERROR", e.getMessage());
			return -1;
		}
	}
	/*===================
	 							带参数且返回Int
	 ===================*/
	public int callIntFunction(String functionName, Map params){
		Object obj = callObjectFunction(functionName, params);
		try {
			if( obj == null ){
				return -1;
			}
			return (Integer)obj;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("ERROR", e.getMessage());
			return -1;
		}
	}
	
	/*===================
	 							不带参数且返回Float
	 ===================*/
	public float callFloatFunction(String functionName){
		// The cast needs a Float object. An Integer result such as 3 fails the cast and yields -1.
		Object obj = callObjectFunction(functionName);
		try {
			if( obj == null ){
				return -1;
			}
			return (Float)obj;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("ERROR", e.getMessage());
			return -1;
		}
	}
	/*===================
	 							带参数且返回Float
	 ===================*/
	public float callFloatFunction(String functionName, Map params){
		Object obj = callObjectFunction(functionName, params);
		try {
			if( obj == null ){
				return -1;
			}
			return (Float)obj;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("ERROR", e.getMessage());
			return -1;
		}
	}
	
	/*===================
	 							不带参数
	 ===================*/
	private Object callObjectFunction(String functionName){
		// A missing name throws NoSuchMethodException. The catch logs it and returns null, as it
		// does for any exception the target throws, which invoke wraps.
		try {
			Method method = this.getClass().getDeclaredMethod(functionName);
			if( method == null ){
				return null;
			}
			return method.invoke(this);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("ERROR", e.getMessage());
			return null;
		}
	}
	/*===================
	 							带参数
	 ===================*/
	private Object callObjectFunction(String functionName, Map params){
		try {
			// Lookup uses the exact parameter type Map, so a method declared with HashMap would
			// not match.
			Method method = this.getClass().getDeclaredMethod(functionName, Map.class);
			if( method == null ){
				return null;
			}
			return method.invoke(this, params);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("ERROR", e.getMessage());
			return null;
		}
	}

}
