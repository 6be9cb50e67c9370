/*
 * Drives voice control of an air conditioner through the speech library's upload, recognition and
 * synthesis dialogs. On the first start in the process, it reads a keyword list from an asset and
 * uploads it. It then stores the returned grammar id in shared preferences and opens recognition
 * with that id; later starts open recognition directly. Recognition results are filtered by
 * confidence and power state, then mapped by exact phrase to setter calls on the operation object.
 * Toasts and spoken prompts report states already reached or refused requests, and a spoken prompt
 * can reopen recognition when it ends.
 */
package com.syvovio.aircontrol.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.syvovio.aircontrol.data.center.AcRunModel;
import com.syvovio.aircontrol.list.ACHandling;
import com.syvovio.aircontrol.list.ACHandlingOperation;
import com.syvovio.aircontrol.list.AcCode;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.iflytek.ui.SynthesizerDialog;
import com.iflytek.ui.SynthesizerDialogListener;
import com.iflytek.ui.UploadDialog;
import com.iflytek.ui.UploadDialogListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Registered as the listener on both the upload and recognition dialogs it creates, so their
 * callbacks arrive in onDataUploaded, onEnd and onResults.
 */
public class XunFeiVoiceCloud implements RecognizerDialogListener,
		UploadDialogListener {

	private Context mContext;
	private ACHandlingOperation mOperation;
	private Handler mHandler;

	private SharedPreferences mSharedPreferences;

	// 听写语法ID
	private String mGrammarId;
	/**
	 * Preference key for the grammar id returned by the upload callback, so a new instance can
	 * reuse it in its constructor.
	 */
	private static final String KEY_GRAMMAR_ID = "xunfei_grammar_id";

	/**
	 * Static, so it is shared by all instances for the life of the process; it is cleared only in
	 * onDataUploaded, so while that callback has not run, each onStart uploads again.
	 */
	private static boolean mLoadXunFeiFirst = true;

	private static final String APPID = "YOUR_APP_ID";

	public XunFeiVoiceCloud(Context ctx, ACHandlingOperation op, Handler handler) {
		mContext = ctx;
		mOperation = op;
		mHandler = handler;

		// 读取听写语法id
		mSharedPreferences = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_PRIVATE);
		// Stays null until an upload has succeeded once, and null is then what the recognizer
		// receives as its grammar.
		mGrammarId = mSharedPreferences.getString(KEY_GRAMMAR_ID,
				null);

		// 将媒体音量设为最大
		AudioManager mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		// Raises the music stream to its maximum each time an instance is built; FLAG_PLAY_SOUND
		// makes the system play its volume-change sound.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				mAudioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
				AudioManager.FLAG_PLAY_SOUND);
	}

	/**
	 * Entry point: uploads the keywords first while the static flag is set, otherwise goes
	 * straight to recognition.
	 */
	public void onStart() {
		if (mLoadXunFeiFirst)
			showUploadDialog();
		else
			showIsrDialog();
	}

	@Override
	public void onEnd(SpeechError error) {
	}

	@Override
	public void onDataUploaded(String contentID, String extendID) {
		// The extend id, not the content id, is what showIsrDialog later passes to the engine as
		// the grammar.
		mGrammarId = extendID;// 取得语法id

		// 保存语法id
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(KEY_GRAMMAR_ID, mGrammarId);
		// commit writes synchronously, so the id is stored before recognition is opened.
		editor.commit();

		// 语音
		showIsrDialog();
		mLoadXunFeiFirst = false;
	}

	@Override
	public void onResults(ArrayList<RecognizerResult> result, boolean isLast) {

		// Only read when the device is on; false means ExeVoiceMsg either issued a command or
		// matched no phrase.
		boolean isValidOrder = false;
		// 只处理第一条识别结果
		for (RecognizerResult recognizerResult : result) {
			// 如果识别信度大于30，则语音进行
			if (recognizerResult.confidence > 30) {
				// With power on, the phrase runs first, and the in-progress feedback is given only
				// on a false return; a true return has already shown its own toast or spoken
				// message.
				if (mOperation.getData().AcPower > 0) {
					isValidOrder = ExeVoiceMsg(recognizerResult.text);
					if (!isValidOrder) {
						// 语音访问:正在进行打开操作
						showTtsDialog("正在进行" + recognizerResult.text + "操作",
								false);
						Toast.makeText(mContext,
								"正在进行" + recognizerResult.text + "操作",
								Toast.LENGTH_LONG).show();
					}
				} else {
					// 语音访问:请先打开空调
					String msg = recognizerResult.text;
					// With power off, only the two power-on phrases pass; feedback is given before
					// the command runs, and the return value is not used.
					if (msg.equals("开机") || msg.equals("打开空调")) {
						showTtsDialog("正在进行" + recognizerResult.text + "操作",
								false);
						Toast.makeText(mContext,
								"正在进行" + recognizerResult.text + "操作",
								Toast.LENGTH_LONG).show();
						ExeVoiceMsg(recognizerResult.text);
					} else {
						showTtsDialog("请先打开空调", false);
						Toast.makeText(mContext, "请先打开空调", Toast.LENGTH_LONG)
								.show();
					}
				}
			} else {
				// 语音访问:请重语音操作
				showTtsDialog("请重新语音操作", true);
			}
			// Unconditional break: only the first result is handled, and an empty list does
			// nothing. A result with confidence of 30 or less speaks a retry prompt with redo set,
			// so recognition reopens when the speech ends.
			break;
		}
	}

	/**
	 * Decodes the whole stream as UTF-16 and joins the lines with their terminators removed; the
	 * stream is closed in finally even when reading fails, and an empty stream yields an empty
	 * string.
	 */
	private String readStringFromInputStream(InputStream in)
			throws UnsupportedEncodingException, IOException {

		String jsonKeys = "";

		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(in,
					"UTF-16"));
			StringBuilder strBulder = new StringBuilder();
			String line = null;
			while ((line = br.readLine()) != null) {
				strBulder.append(line);
			}

			jsonKeys = strBulder.toString();
		} finally {
			in.close();
		}

		return jsonKeys;
	}

	public void showUploadDialog() {
		UploadDialog uploader = new UploadDialog(mContext, "appid=" + APPID);
		String contents = "";
		try {
			String fname = "keys_" + "xunfei_cloud";
			// The asset is read as UTF-16 but re-encoded as UTF-8 for the upload. If reading
			// fails, the exception is only printed, and the dialog is still shown with no content
			// set.
			contents = readStringFromInputStream(mContext.getAssets().open(
					fname));
			uploader.setContent(contents.getBytes("utf-8"), "dtt=keylist",
					"contact");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		uploader.setListener(this);
		uploader.show();
	}

	public void showIsrDialog() {
		// 获取识别对象
		RecognizerDialog isrDialog = new RecognizerDialog(mContext, "appid="
				+ APPID);
		// 设置监听、采样率和语法
		isrDialog.setListener(this);
		// Audio is captured at 16 kHz.
		isrDialog.setSampleRate(SpeechConfig.RATE.rate16k);

		// The grammar id from the upload selects the keyword grammar; it is null when no upload
		// has succeeded yet.
		isrDialog.setEngine(null, null, mGrammarId);
		isrDialog.show();
	}

	// 语音播报，redo 为 true 时播报结束后重新识别
	public void showTtsDialog(String word, boolean redo) {
		// The flag and the dialog live in fields, so the end listener reads the values set by the
		// latest call; a second call before the first speech ends replaces both.
		ttsReVoiceIsr = redo;
		ttsDialog = new SynthesizerDialog(mContext, "appid=" + APPID);// 获取播放对象
		SynthesizerDialogListener synListener = new SynthesizerDialogListener() {

			@Override
			public void onEnd(SpeechError error) {
				ttsDialog.dismiss();
				if (ttsReVoiceIsr)
					showIsrDialog();
			}

		};
		ttsDialog.setListener(synListener);
		ttsDialog.setText(word, null);
		ttsDialog.show();
	}

	SynthesizerDialog ttsDialog;
	boolean ttsReVoiceIsr = false;
	/**
	 * Instance field used as ExeVoiceMsg's return value; handleTemperatureSetting declares its own
	 * local of the same name.
	 */
	boolean result = false;

	// 执行语音命令操作
	private boolean ExeVoiceMsg(String msg) {
		// Returns true when no command was sent because the device is already in the requested
		// state or the request is refused with a toast or spoken reason. Returns false when a
		// setter was called or, outside wind-blowing mode, when the phrase matches nothing.
		// Phrases are compared exactly.
		result = false;
		if (msg.equals("开机") || msg.equals("打开空调")) {
			if (mOperation.getData().AcPower > 0) {
				Toast.makeText(mContext, "设备已处于开机状态", Toast.LENGTH_SHORT)
						.show();
				result = true;
			} else {
				mOperation.setPower(1);
				if (mHandler != null) {
					// The message code mirrors the new power value, 1 for on and 0 for off, and is
					// delivered one second later.
					mHandler.sendEmptyMessageDelayed(1, 1000);
				}
			}
		} else if (msg.equals("关机") || msg.equals("关闭空调")) {
			if (mOperation.getData().AcPower == 0) {
				Toast.makeText(mContext, "设备已处于关机状态", Toast.LENGTH_SHORT)
						.show();
				result = true;
			} else {
				mOperation.setPower(0);
				if (mHandler != null) {
					mHandler.sendEmptyMessageDelayed(0, 1000);
				}
			}
		} else if (msg.equals("自动模式") || msg.equals("全自动")) {
			if (mOperation.getData().AcSmart > 0) {
				Toast.makeText(mContext, "设备已处于全自动状态", Toast.LENGTH_SHORT)
						.show();
				result = true;
			} else {
				mOperation.setAutoMode(1);
			}
		} else if (msg.equals("除湿")) {
			if (mOperation.getData().AcCurrentRunModel == AcRunModel.Dehumidify) {
				Toast.makeText(mContext, "设备已处于除湿状态", Toast.LENGTH_SHORT)
						.show();
				result = true;
			} else {
				mOperation.setRunModel(AcRunModel.Dehumidify);
			}
		} else if (msg.equals("制热")) {
			if (mOperation.getData().AcCurrentRunModel == AcRunModel.Hot) {
				Toast.makeText(mContext, "设备已处于制热状态", Toast.LENGTH_SHORT)
						.show();
				result = true;
			} else {
				mOperation.setRunModel(AcRunModel.Hot);
			}
		} else if (msg.equals("制冷")) {
			if (mOperation.getData().AcCurrentRunModel == AcRunModel.Cold) {
				Toast.makeText(mContext, "设备已处于制冷状态", Toast.LENGTH_SHORT)
						.show();
				result = true;
			} else {
				mOperation.setRunModel(AcRunModel.Cold);
			}
		} else if (msg.equals("送风")) {
			if (mOperation.getData().AcCurrentRunModel == AcRunModel.WindBlowing) {
				Toast.makeText(mContext, "设备已处于送风状态", Toast.LENGTH_SHORT)
						.show();
				result = true;
			} else {
				mOperation.setRunModel(AcRunModel.WindBlowing);
			}
		} else if (msg.equals("微风")) {
			if (mOperation.getData().windSpeed == 1) {
				Toast.makeText(mContext, "设备已处于微风运行状态", Toast.LENGTH_SHORT)
						.show();
				result = true;
			} else {
				mOperation.setWindSpeed(1);
			}
		} else if (msg.equals("低风")) {
			if (mOperation.getData().windSpeed == 2) {
				Toast.makeText(mContext, "设备已处于低风运行状态", Toast.LENGTH_SHORT)
						.show();
				result = true;
			} else {
				mOperation.setWindSpeed(2);
			}
		} else if (msg.equals("中风")) {
			if (mOperation.getData().windSpeed == 3) {
				Toast.makeText(mContext, "设备已处于中风运行状态", Toast.LENGTH_SHORT)
						.show();
				result = true;
			} else {
				mOperation.setWindSpeed(3);
			}
		} else if (msg.equals("高风")) {
			if (mOperation.getData().windSpeed == 4) {
				Toast.makeText(mContext, "设备已处于高风运行状态", Toast.LENGTH_SHORT)
						.show();
				result = true;
			} else {
				mOperation.setWindSpeed(4);
			}
		} else if (msg.equals("强劲风")) {
			if (mOperation.getData().windSpeed == 5) {
				Toast.makeText(mContext, "设备已处于强劲风运行状态", Toast.LENGTH_SHORT)
						.show();
				result = true;
			} else {
				mOperation.setWindSpeed(5);
			}
		} else if (msg.equals("自动风")) {
			if (mOperation.getData().windSpeed == 0) {
				Toast.makeText(mContext, "设备已处于自动风运行状态", Toast.LENGTH_SHORT)
						.show();
				result = true;
			} else {
				mOperation.setWindSpeed(0);
			}
		} else if (msg.equals("上下摆动")) {
			if (mOperation.getData().verticalWind > 0) {
				Toast.makeText(mContext, "设备已处于上下摆动状态", Toast.LENGTH_SHORT)
						.show();
				result = true;
			} else {
				mOperation.setVerticalWind(1);
			}
		} else if (msg.equals("关闭上下摆动")) {
			if (mOperation.getData().verticalWind == 0) {
				Toast.makeText(mContext, "设备已处于关闭上下摆动状态", Toast.LENGTH_SHORT)
						.show();
				result = true;
			} else {
				mOperation.setVerticalWind(0);
			}
		} else if (msg.equals("左右摆动")) {
			// For the two device types derived from the serial number, both horizontal swing
			// commands are refused before the current swing state is checked.
			if (TextUtils.equals(
					ACHandling.getDeviceTypeFromSn(mOperation.getData().AcSn),
					AcCode.AC_Q2C_26_type)
					|| TextUtils.equals(ACHandling
							.getDeviceTypeFromSn(mOperation.getData().AcSn),
							AcCode.AC_Q2C_35_type)) {
				Toast.makeText(mContext, "设备不支持左右摆动", Toast.LENGTH_SHORT)
						.show();
				result = true;
			} else if (mOperation.getData().horizontalWind > 0) {
				Toast.makeText(mContext, "设备已处于左右摆动状态", Toast.LENGTH_SHORT)
						.show();
				result = true;
			} else {
				mOperation.setHorizontalWind(1);
			}
		} else if (msg.equals("关闭左右摆动")) {
			if (TextUtils.equals(
					ACHandling.getDeviceTypeFromSn(mOperation.getData().AcSn),
					AcCode.AC_Q2C_26_type)
					|| TextUtils.equals(ACHandling
							.getDeviceTypeFromSn(mOperation.getData().AcSn),
							AcCode.AC_Q2C_35_type)) {
				Toast.makeText(mContext, "设备不支持关闭左右摆动", Toast.LENGTH_SHORT)
						.show();
				result = true;
			} else if (mOperation.getData().horizontalWind == 0) {
				Toast.makeText(mContext, "设备已处于关闭左右摆动状态", Toast.LENGTH_SHORT)
						.show();
				result = true;
			} else {
				mOperation.setHorizontalWind(0);
			}
		} else if (msg.equals("风娃娃晚安") || msg.equals("睡眠模式")) {
			if (mOperation.getData().sleep > 0) {
				Toast.makeText(mContext, "设备已处于睡眠模式状态", Toast.LENGTH_SHORT)
						.show();
				result = true;
			} else {
				mOperation.setSleep(1);
			}
		} else if (msg.equals("关闭睡眠模式")) {
			if (mOperation.getData().sleep == 0) {
				Toast.makeText(mContext, "设备已处于关闭睡眠模式状态", Toast.LENGTH_SHORT)
						.show();
				result = true;
			} else {
				mOperation.setSleep(0);
			}
		} else if (msg.equals("电加热")) {
			// Electric heating can only change in hot mode; in other modes a spoken refusal is
			// given with no toast.
			if (mOperation.getData().isHotMode()) {
				if (mOperation.getData().electricalHeating > 0) {
					Toast.makeText(mContext, "设备已处于电加热打开状态",
							Toast.LENGTH_SHORT).show();
					result = true;
				} else {
					mOperation.setElectricityHeat(1);
				}
			} else {
				result = true;
				showTtsDialog("非制热模式不能进行电加热操作", false);
			}
		} else if (msg.equals("关闭电加热")) {
			if (mOperation.getData().isHotMode()) {
				if (mOperation.getData().electricalHeating == 0) {
					Toast.makeText(mContext, "设备已处于电加热关闭状态",
							Toast.LENGTH_SHORT).show();
					result = true;
				} else {
					mOperation.setElectricityHeat(0);
				}
			} else {
				result = true;
				showTtsDialog("非制热模式不能进行电加热操作", false);
			}
		} else if (msg.equals("空气清新")) {
			if (mOperation.getData().airfresh == 1) {
				Toast.makeText(mContext, "设备已处于空清状态", Toast.LENGTH_SHORT)
						.show();
				result = true;
			} else {
				mOperation.setAirClean(1);
			}
		} else if (msg.equals("关闭空气清新")) {
			if (mOperation.getData().airfresh == 0) {
				Toast.makeText(mContext, "设备已处于关闭空清状态", Toast.LENGTH_SHORT)
						.show();
				result = true;
			} else {
				mOperation.setAirClean(0);
			}// 温度
		} else if (mOperation.getData().isWindBlowing() == false) {
			if (msg.equals("十六度")) {
				// Absolute settings cover 16 to 32 degrees in steps of one, the same range
				// handleTemperatureSetting enforces for relative changes.
				mOperation.setTemputer(16.0f);
			} else if (msg.equals("十七度")) {
				mOperation.setTemputer(17.0f);
			} else if (msg.equals("十八度")) {
				mOperation.setTemputer(18.0f);
			} else if (msg.equals("十九度")) {
				mOperation.setTemputer(19.0f);
			} else if (msg.equals("二十度")) {
				mOperation.setTemputer(20.0f);
			} else if (msg.equals("二十一度")) {
				mOperation.setTemputer(21.0f);
			} else if (msg.equals("二十二度")) {
				mOperation.setTemputer(22.0f);
			} else if (msg.equals("二十三度")) {
				mOperation.setTemputer(23.0f);
			} else if (msg.equals("二十四度")) {
				mOperation.setTemputer(24.0f);
			} else if (msg.equals("二十五度")) {
				mOperation.setTemputer(25.0f);
			} else if (msg.equals("二十六度")) {
				mOperation.setTemputer(26.0f);
			} else if (msg.equals("二十七度")) {
				mOperation.setTemputer(27.0f);
			} else if (msg.equals("二十八度")) {
				mOperation.setTemputer(28.0f);
			} else if (msg.equals("二十九度")) {
				mOperation.setTemputer(29.0f);
			} else if (msg.equals("三十度")) {
				mOperation.setTemputer(30.0f);
			} else if (msg.equals("三十一度")) {
				mOperation.setTemputer(31.0f);
			} else if (msg.equals("三十二度")) {
				mOperation.setTemputer(32.0f);
			} else if (msg.equals("升高一度")) {
				// Relative changes go through the range check: for example, 26 plus 5 gives 31 and
				// is set, while 30 plus 5 gives 35 and is refused.
				result = handleTemperatureSetting(mOperation.getData().temperature + 1);
			} else if (msg.equals("降低一度")) {
				result = handleTemperatureSetting(mOperation.getData().temperature - 1);
			} else if (msg.equals("升高五度")) {
				result = handleTemperatureSetting(mOperation.getData().temperature + 5);
			} else if (msg.equals("降低五度")) {
				result = handleTemperatureSetting(mOperation.getData().temperature - 5);
			}
		} else {
			result = true;
			showTtsDialog("送风模式不能进行温度设置", false);
		}

		return result;
	}

	/**
	 * Sets the temperature when it lies in 16 to 32 inclusive and returns false; otherwise it
	 * speaks a range prompt without a retry and returns true, matching ExeVoiceMsg's convention.
	 */
	private boolean handleTemperatureSetting(float temp) {
		boolean result = false;
		if (temp >= 16 && temp <= 32) {
			mOperation.setTemputer(temp);
		} else {
			result = true;
			showTtsDialog("请设置有效温度范围", false);
		}
		return result;
	}
}
