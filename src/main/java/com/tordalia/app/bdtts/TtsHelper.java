/*
 * Turns AMap navigation events into spoken prompts through Baidu speech synthesis. getInstance
 * builds one shared helper from the application context. Its constructor runs init, which copies
 * the credentials from Constants, then initialTts. initialTts wraps the parameters from getParams,
 * the credentials and the mode in an InitConfig and creates a NonBlockSyntherizer from it. speak,
 * synthesize and batchSpeak all go through that synthesizer. Seven navigation callbacks speak
 * either a fixed Chinese phrase or the navigation text they receive; the other callbacks have
 * empty bodies.
 */
package com.tordalia.app.bdtts;

import android.content.Context;
import android.util.Pair;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.tordalia.app.Constants;
import com.tordalia.oxygen.util.Logs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TtsHelper implements AMapNaviListener {

	/**
	 * Shared instance, created on the first getInstance call and returned unchanged afterwards, so
	 * the context passed on later calls is not used.
	 */
	static TtsHelper	ttsManager;

	protected String	appId;

	protected String	appKey;

	protected String	secretKey;

	/**
	 * Synthesis mode handed to InitConfig; its default comes from IOfflineResourceConst.
	 */
	protected TtsMode	ttsMode	= IOfflineResourceConst.DEFAULT_OFFLINE_TTS_MODE;

	/**
	 * The instance initializer below runs before the constructor body, so offlineVoice is already
	 * set when init reaches createOfflineResource.
	 */
	protected String	offlineVoice;
	{

		offlineVoice = "M";
	}
	/**
	 * Assigned once in initialTts; speak, synthesize and batchSpeak all dereference it, so they
	 * depend on construction having finished.
	 */
	protected MySyntherizer	synthesizer;

	Context					context;

	/**
	 * Public, so calling it directly gives a helper with its own synthesizer, separate from the
	 * one getInstance caches.
	 */
	public TtsHelper(Context context) {
		this.context = context;
		init();
	}

	/**
	 * Keeps the application context instead of the given one, so the long-lived shared helper does
	 * not hold an Activity or other short-lived Context.
	 */
	public static TtsHelper getInstance(Context context) {
		if (ttsManager == null) {
			ttsManager = new TtsHelper(context.getApplicationContext());
		}

		return ttsManager;
	}

	/**
	 * The three credential fields must be set before initialTts, because getInitConfig reads them
	 * when building the InitConfig.
	 */
	void init() {
		appId = Constants.baiDuAppId;
		appKey = Constants.baiDuApiKey;
		secretKey = Constants.baiDuSecretKey;
		initialTts(); // 初始化TTS引擎
	}

	protected void initialTts() {
		// No synthesizer listener is supplied: null goes into InitConfig here, and null is also
		// the third NonBlockSyntherizer argument.
		SpeechSynthesizerListener listener = null;

		InitConfig initConfig = this.getInitConfig(listener);

		synthesizer = new NonBlockSyntherizer(context, initConfig, null);
	}

	protected InitConfig getInitConfig(SpeechSynthesizerListener listener) {
		Map<String, String> params = getParams();
		InitConfig initConfig = new InitConfig(appId, appKey, secretKey, ttsMode, params, listener);
		return initConfig;
	}

	/**
	 * 合成的参数
	 *
	 * @return
	 */
	protected Map<String, String> getParams() {
		// Speaker, volume, speed and pitch are given as string values, as the map type requires.
		Map<String, String> params = new HashMap<String, String>();
		params.put(SpeechSynthesizer.PARAM_SPEAKER, "0");
		params.put(SpeechSynthesizer.PARAM_VOLUME, "15");
		params.put(SpeechSynthesizer.PARAM_SPEED, "5");
		params.put(SpeechSynthesizer.PARAM_PITCH, "5");

		params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_NETWORK);

		// 离线资源文件
		OfflineResource offlineResource = createOfflineResource(offlineVoice);
		// createOfflineResource returns null when loading the offline files throws IOException;
		// the two model paths are then left out and the map holds only the five entries above.
		if (offlineResource != null) {
			// 文本模型文件路径, 声学模型文件路径
			params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, offlineResource.getTextFilename());
			params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, offlineResource.getModelFilename());
		}

		return params;
	}

	/**
	 * An IOException is logged under the "TtsHelper" tag and its stack trace printed, and null is
	 * returned instead of rethrowing.
	 */
	protected OfflineResource createOfflineResource(String voiceType) {
		OfflineResource offlineResource = null;
		try {
			offlineResource = new OfflineResource(context, voiceType);
		} catch (IOException e) {
			Logs.d("TtsHelper", "createOfflineResource: " + e.getMessage());
			e.printStackTrace();
		}
		return offlineResource;
	}

	/**
	 * Passes the text straight to the synthesizer; nothing here filters empty or null text.
	 */
	public void speak(String text) {
		synthesizer.speak(text);
	}

	public void synthesize(String text) {
		synthesizer.synthesize(text);
	}

	/**
	 * 批量播放
	 *
	 * @param list
	 */
	private void batchSpeak(List<String> list) {

		// Each text is paired with its list index as a string id, e.g. ["a", "b"] becomes ("a",
		// "0") and ("b", "1"), and the whole list goes to the synthesizer in one call.
		List<Pair<String, String>> sentences = new ArrayList<Pair<String, String>>();

		for (int i = 0; i < list.size(); i++) {

			sentences.add(new Pair<String, String>(list.get(i), i+""));

		}
		synthesizer.batchSpeak(sentences);

	}

	/**
	 * This and the other empty callbacks are required by AMapNaviListener but produce no speech.
	 */
	@Override
	public void OnUpdateTrafficFacility(TrafficFacilityInfo info) {

	}

	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {

	}

	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {

	}

	@Override
	public void onArriveDestination() {
		speak("到达目的地");

	}

	@Override
	public void onArrivedWayPoint(int index) {

	}

	@Override
	public void onCalculateRouteFailure(int type) {
		speak("路径计算失败，请检查网络或输入参数");

	}

	@Override
	public void onCalculateRouteSuccess(int[] routeIds) {
		speak("路径计算就绪");
	}

	@Override
	public void onEndEmulatorNavi() {
		speak("导航结束");

	}

	/**
	 * Speaks whatever navigation text AMap delivers, whatever its type; the single-argument
	 * overload below does nothing.
	 */
	@Override
	public void onGetNavigationText(int type, String text) {
		speak(text);
	}

	@Override
	public void onGetNavigationText(String msg) {

	}

	@Override
	public void onGpsOpenStatus(boolean enable) {

	}

	@Override
	public void onInitNaviFailure() {

	}

	@Override
	public void onInitNaviSuccess() {

	}

	@Override
	public void onLocationChange(AMapNaviLocation location) {

	}

	@Override
	public void onNaviInfoUpdate(NaviInfo naviInfo) {

	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {

	}

	@Override
	public void notifyParallelRoad(int parallelRoadType) {

	}

	@Override
	public void onPlayRing(int ringType) {

	}

	/**
	 * Rerouting for congestion, and for leaving the route below, each announce a fixed phrase.
	 */
	@Override
	public void onReCalculateRouteForTrafficJam() {
		speak("前方路线拥堵，路线重新规划");
	}

	@Override
	public void onReCalculateRouteForYaw() {
		speak("您已偏航");

	}

	@Override
	public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {

	}

	@Override
	public void onStartNavi(int naviType) {

	}

	@Override
	public void onTrafficStatusUpdate() {

	}

	@Override
	public void showCross(AMapNaviCross cross) {

	}

	@Override
	public void hideCross() {

	}

	@Override
	public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {

	}

	@Override
	public void hideLaneInfo() {

	}

	@Override
	public void updateCameraInfo(AMapNaviCameraInfo[] infos) {

	}

	@Override
	public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {

	}

	@Override
	public void updateAimlessModeStatistics(AimLessModeStat stat) {

	}

	@Override
	public void showModeCross(AMapModelCross cross) {

	}

	@Override
	public void hideModeCross() {

	}
}
