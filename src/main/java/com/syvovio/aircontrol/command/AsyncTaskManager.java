/*
 * Runs the app's server and account calls off the calling thread and reports each outcome to a
 * caller-supplied Android Handler as a Message. Most HTTP methods submit a task to a shared
 * five-thread pool. That task calls HttpUtil with a fixed endpoint and request object, then passes
 * the response string to sendMsg, which chooses between handErrorData and handData. handData turns
 * error replies into what 3 and parses the rest with JsonParser into a ModelBase. Account methods
 * call UserUnit instead and map the result or an IPPUserException to OperationType codes.
 */
package com.syvovio.aircontrol.command;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.syvovio.aircontrol.box.json.UploadClient;
import com.syvovio.aircontrol.data.center.ModelBase;
import com.syvovio.aircontrol.data.model.Acsn;
import com.syvovio.aircontrol.data.model.BaseAcSn;
import com.syvovio.aircontrol.data.model.DeviceUpdateObject;
import com.syvovio.aircontrol.data.model.FeedBackBean;
import com.syvovio.aircontrol.data.model.FileterNoticeWay;
import com.syvovio.aircontrol.data.model.InformationDown;
import com.syvovio.aircontrol.data.model.MsgId;
import com.syvovio.aircontrol.data.model.MsgReportObject;
import com.syvovio.aircontrol.data.model.PhoneData;
import com.syvovio.aircontrol.data.model.RequestBindDevicesObject;
import com.syvovio.aircontrol.data.model.RequestGroupSet;
import com.syvovio.aircontrol.data.model.RequestQueryGroups;
import com.syvovio.aircontrol.data.model.RequestUnbindDevice;
import com.syvovio.aircontrol.data.model.SendNoticeWay;
import com.syvovio.aircontrol.data.model.UpdateObject;
import com.syvovio.aircontrol.list.OperationType;
import com.syvovio.aircontrol.net.HttpUtil;
import com.syvovio.aircontrol.tools.JsonParser;
import com.syvovio.aircontrol.tools.Logger;
import com.syvovio.ipp.chuser.exception.IPPUserException;
import com.syvovio.ipp.chuser.user.UserInfo;
import com.syvovio.ipp.chuser.user.UserUnit;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers reach the methods only through getInstance, since the constructor is private; the
 * instance holds no per-call state, so every request's data travels in the captured parameters and
 * the Message it sends.
 */
public class AsyncTaskManager {

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static AsyncTaskManager mAsyncTaskManagerInstance = null;
	/**
	 * Matched as a raw substring, so a quoted "resultcode":"err" anywhere in the body counts as an
	 * error, even inside a nested object that the optString check on the top level would miss.
	 */
	private static final String RESULT_ERROR = "\"resultcode\":\"err\"";
	private AsyncTaskManager() {
	}

	/**
	 * Lazily creates the instance on first use and returns the same object afterwards.
	 */
	public static AsyncTaskManager getInstance() {
		if (mAsyncTaskManagerInstance == null) {
			mAsyncTaskManagerInstance = new AsyncTaskManager();
		}
		return mAsyncTaskManagerInstance;
	}

	/**
	 * Builds the reply Message for a server response. arg1 always carries modelType. what is 3 for
	 * any recognised error, and modelType with the parsed ModelBase in obj otherwise. For example,
	 * {"code":"3008"} yields what 3, and {"resultcode":"ERR"} also yields 3 because the comparison
	 * ignores case.
	 */
	private void handData(String jsonString, Handler handler, int modelType) {
		Message message = new Message();
		message.arg1 = modelType;
		// A null response skips all parsing, so the handler receives what 0 with obj null, the
		// same what value as handErrorData but with no text.
		if (jsonString != null) {
			JSONObject jo = null;
			try {
				jo = new JSONObject(jsonString);
				// optString returns an empty string for a missing key, so a body without
				// resultcode falls through to the code checks instead of failing.
				if ((jo != null && jo.optString("resultcode").equalsIgnoreCase(
						"err")) || jsonString.contains(RESULT_ERROR)) {
					message.what = 3;
				} else if (jo.optString("code").equalsIgnoreCase("0x10000")) {
					message.what = 3;
				} else if (jo.optString("code").equalsIgnoreCase(
						"3008")) {
					message.what = 3;
				} else {
					// Success path: JsonParser decides the model class from modelType, and what is
					// set to modelType so the handler can switch on the request kind. A modelType
					// of 3 would therefore look the same as an error reply.
					JsonParser jParser = new JsonParser();
					ModelBase m = jParser.parse(modelType, jsonString);
					message.what = modelType;
					message.obj = m;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				message.what = 3;
				message.obj = e.toString();
			}
		}
		// With no handler the result is dropped without any trace.
		if (handler != null) {
			handler.sendMessage(message);
		}
	}

	/**
	 * Routes HttpUtil's "None Json String Returned" marker to handErrorData (what 0, marker text
	 * in obj). Every other value, null included, goes to handData.
	 */
	private void sendMsg(String resultString, final Handler uiHandler, int modelType){
		if (resultString == "None Json String Returned") {
			handErrorData(resultString, uiHandler, modelType);
		} else {
			handData(resultString, uiHandler, modelType);
		}
	}
	
	/**
	 * Reports a failed fetch as what 0, keeping modelType in arg1 so the handler can tell which
	 * request failed.
	 */
	private void handErrorData(String jsonString, Handler handler, int modelType) {
		Message message = new Message();
		message.what = 0;
		message.arg1 = modelType;
		message.obj = jsonString;
		if (handler != null) {
			handler.sendMessage(message);
		}
	}
	/**
	 * 线程池。
	 */
	private static final ExecutorService poolThreads = Executors.newFixedThreadPool(5);

	/**
	 * Registers through UserUnit on a pool thread. The handler is used without a null check, so
	 * callers must supply one.
	 */
	public void registerByPhone(final String username, final String password, final UserInfo userInfo, final UserUnit unit,
			final Handler handler) {
		poolThreads.submit(new Runnable() {
			@Override
			public void run() {
				// Message.obtain takes a recycled Message from Android's global pool instead of
				// allocating one.
				Message msg = Message.obtain();
				try {
					// UserUnit takes userInfo first, then username and password, which differs
					// from this method's parameter order.
					boolean result = unit.registerByPhone(userInfo, username, password);
					msg.what = OperationType.AC_USER_REGISTER_SUCCESS;
					msg.obj = result;
				} catch (IPPUserException e) {
					e.printStackTrace();
					msg.what = OperationType.AC_USER_UNIT_EXCEPTION;
					msg.obj = e.getMessage();
				} finally {
					handler.sendMessage(msg);
				}
			}
		});
	}
	/**
	 * Same flow as registerByPhone, but it reports the outcome with login-specific success and
	 * exception codes so the handler can tell the two apart.
	 */
	public void login(final String username, final String password, final UserUnit unit, final Handler handler) {
		poolThreads.submit(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				try {
					boolean result = unit.login(username, password);
					msg.what = OperationType.AC_LOGIN_USER_UNIT_SUCCESS;
					msg.obj = result;
				} catch (IPPUserException e) {
					e.printStackTrace();
					msg.what = OperationType.AC_LOGIN_USER_UNIT_EXCEPTION;
					msg.obj = e.getMessage();
				} finally {
					handler.sendMessage(msg);
				}
			}
		});
	}
	/**
	 * Asks UserUnit for a password reset by phone and reports the boolean under
	 * AC_FETCH_PASSWORD_SUCCESS, or the exception message under AC_FETCH_PASSWORD_FAILED.
	 */
	public void fetchPassword(final String username, final UserUnit unit, final Handler handler) {
		poolThreads.submit(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				try {
					boolean result = unit.getPwdBySecPhone(username, username);
					msg.what = OperationType.AC_FETCH_PASSWORD_SUCCESS;
					msg.obj = result;
				} catch (IPPUserException e) {
					e.printStackTrace();
					msg.what = OperationType.AC_FETCH_PASSWORD_FAILED;
					msg.obj = e.getMessage();
				} finally {
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Requests an SMS for the given phone. Failures share AC_USER_UNIT_EXCEPTION with
	 * registerByPhone, so the handler cannot tell from what alone which call failed.
	 */
	public void getSms(final String phone,final UserUnit unit,final Handler handler) {
		poolThreads.submit(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				try {
					boolean result = unit.getSms(phone);
					msg.what = OperationType.AC_USER_GET_SMS_SUCCESS;
					msg.obj = result;
				} catch (IPPUserException e) {
					e.printStackTrace();
					msg.what = OperationType.AC_USER_UNIT_EXCEPTION;
					msg.obj = e.getMessage();
				} finally {
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * The returned boolean selects between two codes, and obj carries that same boolean in both
	 * cases. Only exceptions use AC_USER_UNIT_EXCEPTION. Unlike the other account methods, this
	 * one tolerates a null handler.
	 */
	public void checkUserExist(final String username,final UserUnit unit,final Handler handler) {
		poolThreads.submit(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				try {
					boolean result = unit.checkUserExist(username);
					if (result) {
						msg.what = OperationType.AC_IS_USER_EXIST_SUCCESS;
						msg.obj = result;
					} else {
						msg.what = OperationType.AC_IS_USER_EXIST_FAIL;
						msg.obj = result;
					}
					
				} catch (IPPUserException e) {
					e.printStackTrace();
					msg.what = OperationType.AC_USER_UNIT_EXCEPTION;
					msg.obj = e.getMessage();
				} finally {
					if(handler != null)
						handler.sendMessage(msg);
				}
			}
		});
	}		
	/**
	 * Posts the username string itself instead of a request object, and bypasses sendMsg. The raw
	 * response goes to the handler in obj under the fixed what 5, with arg1 left at 0, so no error
	 * detection or JSON parsing is applied.
	 */
	public void FetchCheckCode(final int modelType, final String username,
			final Handler uiHandler) {
		// This catch only covers submit itself, for example a rejected task. Exceptions thrown
		// inside run stay in the discarded Future and never reach the handler.
		try {
			poolThreads.submit(new Runnable() {
				public void run() {
					String resultString = HttpUtil.getInfoByPostString(
							"http://ac.server.example:8080/chiqicebox/api/usermanage/getSMS", username);
					Message msg = new Message();
					msg.what = 5;
					msg.obj = resultString;
					uiHandler.sendMessage(msg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Template for the pooled methods that follow: post the request object to one endpoint, then
	 * let sendMsg pick an error or parsed reply tagged with modelType.
	 */
	public void modifyAcName(final int modelType, final PhoneData object,
			final Handler uiHandler) {
		try {
			poolThreads.submit(new Runnable() {
				public void run() {
					String resultString = HttpUtil.getInfoByPostObject(
							"http://ac.server.example:8080/hookservice/api/modifyDeviceNickname", object);
					sendMsg(resultString, uiHandler, modelType);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getAcBaseInfo(final int modelType, final PhoneData object,
			final Handler uiHandler) {
		try {
			poolThreads.submit(new Runnable() {
				public void run() {
					String resultString = HttpUtil.getInfoByPostObject(
							"http://ac.server.example:8080/hookservice/api/getAcBaseInfo", object);
					sendMsg(resultString, uiHandler, modelType);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The response is parsed by JsonParser for whatever model type the caller passes in modelType,
	 * so that value must match this endpoint's reply shape.
	 */
	public void getBindDevice(final int modelType,
			final RequestBindDevicesObject object, final Handler uiHandler) {
		try {

			poolThreads.submit(new Runnable() {
				public void run() {
					String resultString = HttpUtil.getInfoByPostObject(
							"http://ac.server.example:8080/hookservice/api/getACs4User", object);
					sendMsg(resultString, uiHandler, modelType);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getUserGps(final int modelType,
			final PhoneData object, final Handler uiHandler) {
		try {
			poolThreads.submit(new Runnable() {
				public void run() {
					String resultString = HttpUtil.getInfoByPostObject(
							"http://ac.server.example:8080/hookservice/api/getCabGPS", object);
					sendMsg(resultString, uiHandler, modelType);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getACFaultList(final int modelType, final PhoneData object,
			final Handler uiHandler) {
		try {
			poolThreads.submit(new Runnable() {
				public void run() {
					String resultString = HttpUtil.getInfoByPostObject(
							"http://ac.server.example:8080/hookservice/api/getACFaultList", object);
					sendMsg(resultString, uiHandler, modelType);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteMsgRemind(final int modelType, final MsgId object,
			final Handler uiHandler) {
		try {
			poolThreads.submit(new Runnable() {
				public void run() {
					String resultString = HttpUtil.getInfoByPostObject(
							"http://ac.server.example:8080/hookservice/api/deleteMsgRemind", object);
					sendMsg(resultString, uiHandler,
							modelType);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void uploadGPS(final int modelType,final PhoneData object,final Handler uiHandler){
		try{
			poolThreads.submit(new Runnable() {
				public void run() {
					String resultString = HttpUtil.getInfoByPostObject(
							"http://ac.server.example:8080/hookservice/api/saveCabGPS", object);
					sendMsg(resultString, uiHandler, modelType);
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Runs on the caller's thread instead of the pool and returns the raw response string, so the
	 * caller blocks until HttpUtil returns. Nothing is sent to any handler.
	 */
	public String queryOnlineStatus(int modelType,Acsn object,
			Handler uiHandler) {
		String resultString = HttpUtil.getInfoByPostObject(
				"http://ac.server.example:8080/hookservice/api/getnetswitch", object);
		return resultString;
		
	}
	
	/**
	 * Unlike its neighbours, this call targets the chiqicebox service path rather than
	 * hookservice.
	 */
	public void delACFaultListMsg(final int modelType,final PhoneData object,
			final Handler uiHandler) {
		try {
			poolThreads.submit(new Runnable() {
				public void run() {
					String resultString = HttpUtil.getInfoByPostObject(
							"http://ac.server.example:8080/chiqicebox/api/delACFaultList", object);
					sendMsg(resultString, uiHandler, modelType);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void getSmartTipMsg(final int modelType,final BaseAcSn object,
			final Handler uiHandler) {
		try {
			poolThreads.submit(new Runnable() {
				public void run() {
					String resultString = HttpUtil.getInfoByPostObject(
							"http://ac.server.example:8080/hookservice/api/getMsgRemind", object);
					sendMsg(resultString, uiHandler, modelType);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void getGroupInfo(final int modelType,final RequestQueryGroups object,
			final Handler uiHandler) {
		try {
			poolThreads.submit(new Runnable() {
				public void run() {
					String resultString = HttpUtil.getInfoByPostObject(
							"http://ac.server.example:8080/hookservice/api/getGroupList", object);
					sendMsg(resultString, uiHandler, modelType);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void unbindDevice(final int modelType,final RequestUnbindDevice object,
			final Handler uiHandler) {
		try {
			poolThreads.submit(new Runnable() {
				public void run() {
					String resultString = HttpUtil.getInfoByPostObject(
							"http://ac.server.example:8080/hookservice/api/loginoutAC", object);
					sendMsg(resultString, uiHandler, modelType);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void bindDevice(final int modelType,final PhoneData object,
			final Handler uiHandler) {
		try {
			poolThreads.submit(new Runnable() {
				public void run() {
					String resultString = HttpUtil.getInfoByPostObject(
							"http://ac.server.example:8080/hookservice/api/acRegistOp", object);
					sendMsg(resultString, uiHandler, modelType);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setAirFreshCity(final int modelType,final PhoneData object,
			final Handler uiHandler) {
		try {
			poolThreads.submit(new Runnable() {
				public void run() {
					String resultString = HttpUtil.getInfoByPostObject(
							"http://ac.server.example:8080/hookservice/api/setACLocal", object);
					sendMsg(resultString, uiHandler, modelType);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void getAirFreshCity(final int modelType,final PhoneData object,
			final Handler uiHandler) {
		try {
			poolThreads.submit(new Runnable() {
				public void run() {
					String resultString = HttpUtil.getInfoByPostObject(
							"http://ac.server.example:8080/hookservice/api/getACLocal", object);
					sendMsg(resultString, uiHandler, modelType);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Logs the raw PM2.5 response under tag dev_a before the usual sendMsg handling.
	 */
	public void queryPM25(final int modelType,final PhoneData object,
			final Handler uiHandler) {
		try {
			poolThreads.submit(new Runnable() {
				public void run() {
					String resultString = HttpUtil.getInfoByPostObject(
							"http://ac.server.example:8080/hookservice/api/getPM25", object);
					Log.d("dev_a", "PM25 response:"+resultString);
					sendMsg(resultString, uiHandler, modelType);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Logs the raw reply through the app's Logger before dispatch, which helps when a group move
	 * returns an error code that handData turns into what 3.
	 */
	public void groupMove(final int modelType,final RequestGroupSet object,
			final Handler uiHandler) {
		try {
			poolThreads.submit(new Runnable() {
				public void run() {
					String resultString = HttpUtil.getInfoByPostObject(
							"http://ac.server.example:8080/hookservice/api/groupSet",object);
					Logger.d("AsyncTaskManager groupMove resultString:"+resultString);
					sendMsg(resultString, uiHandler, modelType);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends an UploadClient instead of a model object, to the CHiQAC2Third service path; the reply
	 * goes through the usual sendMsg handling.
	 */
	public void uploadOrderToAliServer(final int modelType,final UploadClient orderClient,
			final Handler uiHandler) {
		try {
			poolThreads.submit(new Runnable() {
				public void run() {
					String resultString = HttpUtil.getInfoByPostObject(
							"http://ac.server.example:8080/CHiQAC2Third/ali/phoneData",orderClient);
					sendMsg(resultString, uiHandler, modelType);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Disconnects the XMPP connection on a pool thread so the caller does not wait. A connection
	 * that is already closed only prints a stack trace, and no handler is told either way.
	 */
	public void close(final XMPPConnection conn){
		try {
			poolThreads.submit(new Runnable() {
				public void run() {
					try {
						conn.disconnect();
					} catch (SmackException.NotConnectedException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * get upgrade version
	 */
    public void softwareUpdate(final int modelType,final UpdateObject object,
           final Handler uiHandler) {
    	// Uses HttpUtil's GET variant with the UpdateObject, against the update server rather than
    	// the main API host.
    	try {
    		poolThreads.submit(new Runnable() {
    			@Override
    			public void run() {
    				//发送请求
    				String resultstring;
    				resultstring = HttpUtil.getInfoByGetObject(
    						"http://update.server.example:8080/whiteupdate/fileapi/getFileURL", object);
    				sendMsg(resultstring, uiHandler, modelType);
    			}
    		});
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /*
     * report log
     */
    public void msgReport(final int modelType,final MsgReportObject object,
           final Handler uiHandler) {
    	try {
    		poolThreads.submit(new Runnable() {
    			@Override
    			public void run() {
    				//发送请求
    				String resultstring;
    				// Sends the report by GET to the MsgReport endpoint; MsgReport below targets
    				// the same URL with an InformationDown object instead.
    				resultstring = HttpUtil.getInfoByGetObject(
    						"http://update.server.example:8080/whiteupdate/fileapi/MsgReport", object);
    				sendMsg(resultstring, uiHandler, modelType);
    			}
    		});
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /*
     * down information
     */
    public void DownInformation(final int modelType,final InformationDown object,
           final Handler uiHandler) {
    	try {
    		poolThreads.submit(new Runnable() {
    			@Override
    			public void run() {
    				//发送请求
    				String resultstring;
    				// Fetches configuration from the getconfig endpoint; the parsed reply reaches
    				// the handler tagged with modelType.
    				resultstring = HttpUtil.getInfoByGetObject(
    						"http://update.server.example:8080/whiteupdate/fileapi/getconfig", object);
    				sendMsg(resultstring, uiHandler, modelType);
    			}
    		});
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
       /*
        * report log
        */
    public void MsgReport(final int modelType,final InformationDown object,
           final Handler uiHandler) {
    	// Same endpoint as msgReport, but it takes an InformationDown request and logs the raw
    	// reply under tag dev_b.
    	try {
    		poolThreads.submit(new Runnable() {
    			@Override
    			public void run() {
    				//发送请求
    				String resultstring;
    				resultstring = HttpUtil.getInfoByGetObject(
    						"http://update.server.example:8080/whiteupdate/fileapi/MsgReport", object);
    				Log.v("dev_b", "getconfig \u2026\u2026resultstring\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026"+resultstring.toString());
    				sendMsg(resultstring, uiHandler, modelType);
    			}
    		});
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * 固件升级：获取升级文件链接
     * @param modelType
     * @param mDeviceUpdateObject
     * @param uiHandler
     */
    public void deviceUpadate(final int modelType,final DeviceUpdateObject mDeviceUpdateObject,
            final Handler uiHandler) {
     	// Queries the same getFileURL endpoint as softwareUpdate, with a DeviceUpdateObject
     	// request, to obtain the firmware upgrade file link.
     	try {
     		poolThreads.submit(new Runnable() {
     			@Override
     			public void run() {
     				//发送请求
     				String resultstring;
     				resultstring = HttpUtil.getInfoByGetObject(
     						"http://update.server.example:8080/whiteupdate/fileapi/getFileURL", mDeviceUpdateObject);
     				Log.v("dev_b", "getconfig \u2026\u2026resultstring\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026"+resultstring.toString());
     				sendMsg(resultstring, uiHandler, modelType);
     			}
     		});
     	} catch (Exception e) {
     		e.printStackTrace();
     	}
     }
    
    /**
     * 发送消息反馈
     * @param modelType
     * @param object
     * @param uiHandler
     */
    public void feedback(final int modelType,final FeedBackBean  object,
               final Handler uiHandler) {
      	try {
      		// Starts a new dedicated Thread instead of using the pool, so this request is not
      		// limited by the pool's five threads and does not queue behind pooled work.
      		Thread httpThread=	new Thread( new Runnable() {
      			@Override
      			public void run() {
      				//发送请求
      				String resultstring;
      				resultstring = HttpUtil.getInfoByPostObject(
      						"http://" + System.getProperty("aircontrol.feedback.host", "203.0.113.48") + ":8080/hookservice/api/feedback",object );
      				Log.v("dev_c", "getconfig \u2026\u2026resultstring\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026"+resultstring.toString());
      				sendMsg(resultstring, uiHandler, modelType);
      			}
      		});
      		// start is what actually runs the request; constructing the Thread alone sends
      		// nothing.
      		httpThread.start();
      	} catch (Exception e) {
      		e.printStackTrace();
      	}
      }

    /**
     * Posts the alert-settings update on its own thread to the airclean service; the reply reaches
     * the handler through sendMsg with modelType.
     */
    public void sendNoticeWay(final int modelType,final FileterNoticeWay object,
               final Handler uiHandler) {
      	try {
      		Thread httpThread=	new Thread( new Runnable() {
      			@Override
      			public void run() {
      				//发送请求
      				String resultstring;
      				resultstring = HttpUtil.getInfoByPostObject(
      						"http://ac.server.example:8080/airclean/business/alert/updatealert",object );
      				Log.v("dev_d", "sendNoticeWay \u2026\u2026resultstring\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026"+resultstring.toString());
      				sendMsg(resultstring, uiHandler, modelType);
      			}
      		});
      		httpThread.start();
      	} catch (Exception e) {
      		e.printStackTrace();
      	}
      }

    /**
     * Reads the current alert settings from the airclean service's getalert endpoint on a
     * dedicated thread, then logs and dispatches the reply like sendNoticeWay.
     */
    public void getNoticeWay(final int modelType,final SendNoticeWay object,
    		final Handler uiHandler) {
    	try {
    		Thread httpThread=	new Thread( new Runnable() {
    			@Override
    			public void run() {
    				//发送请求
    				String resultstring;
    				resultstring = HttpUtil.getInfoByPostObject(
    						"http://ac.server.example:8080/airclean/business/alert/getalert",object );
    				Log.v("dev_d", "getNoticeWay \u2026\u2026resultstring\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026"+resultstring.toString());
    				sendMsg(resultstring, uiHandler, modelType);
    			}
    		});
    		httpThread.start();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
}
