/*
 * Keeps one shared instance that relays push events to an OneSDKListener and dispatches calls by
 * method name through reflection. init stores the Activity whose UI thread carries both the
 * listener callbacks and the asynchronous callFunction variants, so init must run before either is
 * used. The typed call...Function wrappers invoke the named method synchronously through
 * callObjectFunction. They turn a missing method, a thrown exception or a result of the wrong type
 * into a fallback value: false, null or -1.
 */
package com.baidu.mgame.onesdk.push;

import android.app.Activity;
import android.util.Log;

import com.baidu.mgame.onesdk.callbacks.OneSDKListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

public class PushManager {

	/**
	 * Created on the first getInstance call; the method is synchronized so concurrent first calls
	 * still share one instance.
	 */
	private static PushManager mInstance;

	private OneSDKListener listener;
	private Activity activity;

	private PushManager() {
	};

	public static synchronized PushManager getInstance() {
		if (mInstance == null) {
			mInstance = new PushManager();
		}
		return mInstance;
	}

	/**
	 * Only the activity is kept; its UI thread later receives listener callbacks and posted calls.
	 */
	public synchronized void init(final Activity activity,
                                  Map<String, Object> initMap) {
		this.activity = activity;

	}

	public synchronized void setTag(ArrayList<String> list, String sn) {

	}

	public void setListener(OneSDKListener oneSDKListener) {
		this.listener = oneSDKListener;
	}

	public void onBindCallback(String channelId) {
		onCallBack(OneSDKListener.PUSH_BIND, channelId);
	}

	public void onMessageReceived(String msg) {
		onCallBack(OneSDKListener.PUSH_RECEIVED, msg);
	}

	public synchronized void sendLocalBroadcast(int pid, String title,
                                                String content) {

	}

	/**
	 * 结果在UI线程回调至监听器
	 * 
	 * @param code
	 *            回调值
	 * @param message
	 *            回调内容
	 */
	private void onCallBack(final int code, final String message) {
		// Without a listener the event is logged and dropped, not queued for a later setListener.
		if (listener != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onCallBack(code, message);
				}
			});
		} else {
			Log.e("TAG", "listener is null;");
		}
	}

	/**
	 * Uses getMethod, which sees only public methods, including inherited ones, while
	 * callObjectFunction uses getDeclaredMethod, which sees this class's own methods of any
	 * visibility; so toString is reported as supported but cannot be invoked by name.
	 */
	public boolean isSupportFunction(String functionName) {
		Method method = null;
		try {
			// Only single-Map and no-argument signatures count: init takes (Activity, Map) and
			// setTag takes (ArrayList, String), so both report false.
			method = getClass().getMethod(functionName, Map.class);
			if (method != null) {
				return true;
			}
		} catch (NoSuchMethodException e) {
			// 没有带Map参数的方法，继续查找无参方法
		}
		try {
			method = getClass().getMethod(functionName);
			if (method != null) {
				return true;
			}
		} catch (NoSuchMethodException e) {
		}
		return false;
	}

	/**
	 * Posts the call to the UI thread and returns at once; any result is discarded.
	 */
	public void callFunction(final String functionName) {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				callObjectFunction(functionName);
			}
		});
	}

	public void callFunction(final String functionName, final Map params) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				callObjectFunction(functionName, params);
			}
		});
	}

	public boolean callBooleanFunction(String functionName) {
		// Runs on the caller's thread. A non-Boolean result fails the cast and is caught, so
		// callBooleanFunction("getSdkChannel") returns false.
		Object obj = callObjectFunction(functionName);
		try {
			if (obj == null) {
				return false;
			}
			return (Boolean) obj;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ERROR", e.getMessage());
			return false;
		}
	}

	public boolean callBooleanFunction(String functionName, Map map) {
		Object obj = callObjectFunction(functionName, map);
		try {
			if (obj == null) {
				return false;
			}
			return (Boolean) obj;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ERROR", e.getMessage());
			return false;
		}
	}

	public String callStringFunction(String functionName) {
		// callStringFunction("getSdkChannel") yields "push"; a non-String result yields null, the
		// same as a missing method.
		Object obj = callObjectFunction(functionName);
		try {
			if (obj == null) {
				return null;
			}
			return (String) obj;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ERROR", e.getMessage());
			return null;
		}
	}

	public String callStringFunction(String functionName, Map map) {
		Object obj = callObjectFunction(functionName, map);
		try {
			if (obj == null) {
				return null;
			}
			return (String) obj;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ERROR", e.getMessage());
			return null;
		}
	}

	/**
	 * A missing method or a failed invocation is logged and gives null, so callers cannot tell a
	 * failure from a method that returned null.
	 */
	private Object callObjectFunction(String functionName) {
		try {
			Method method = getClass().getDeclaredMethod(functionName);
			if (method == null) {
				return null;
			}
			return method.invoke(this);
		} catch (Exception e) {
			Log.e("ERROR", e.getMessage());
		}
		return null;
	}

	private Object callObjectFunction(String functionName, Map map) {
		try {
			// Matches only a method whose one parameter is declared exactly as Map.
			Method method = getClass().getDeclaredMethod(functionName, Map.class);
			if (method == null) {
				return null;
			}
			return method.invoke(this, map);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ERROR", e.getMessage());
		}
		return null;
	}

	public int callIntFunction(String functionName) {
		Object obj = callObjectFunction(functionName);
		try {
			if (obj == null) {
				return -1;
			}
			// A genuine -1 result cannot be told apart from the failure value.
			return (Integer) obj;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ERROR", e.getMessage());
			return -1;
		}
	}

	public int callIntFunction(String functionName, Map map) {
		Object obj = callObjectFunction(functionName, map);
		try {
			if (obj == null) {
				return -1;
			}
			return (Integer) obj;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ERROR", e.getMessage());
			return -1;
		}
	}

	public float callFloatFunction(String functionName) {
		Object obj = callObjectFunction(functionName);
		try {
			if (obj == null) {
				return -1;
			}
			// Only a Float result passes; an Integer is not widened, so its cast throws and -1 is
			// returned.
			return (Float) obj;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ERROR", e.getMessage());
			return -1;
		}
	}

	public float callFloatFunction(String functionName, Map map) {
		Object obj = callObjectFunction(functionName, map);
		try {
			if (obj == null) {
				return -1;
			}
			return (Float) obj;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ERROR", e.getMessage());
			return -1;
		}
	}

	public String getSdkChannel() {
		return "push";
	}

}
