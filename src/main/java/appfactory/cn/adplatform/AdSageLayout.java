/*
 * Runs a rotating ad slot inside a RelativeLayout. The constructor sets up device and app info, a
 * main-thread Handler, a five-thread scheduler and an AdSageManager, then queues config updates. A
 * successful config update starts a rotation round on the scheduler. rotate() copies the manager's
 * ration list, asks the DE service for a network and otherwise draws one by weight, then posts
 * handleAd() to the main thread to build the adapter. A failure goes to rollover(), which marks
 * failed networks in errNetworkMask and walks the remaining list until nothing is left, then
 * reports failure and polls the network. switchStatus, the window visibility and focus flags and
 * isPause decide whether rounds run, and every queued task holds the layout only through a
 * WeakReference.
 */
package appfactory.cn.adplatform;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import appfactory.cn.adapters.AdSageAdapter;
import appfactory.cn.anim.AdSageAnimation;
import appfactory.cn.obj.AdSageDeVo;
import appfactory.cn.obj.AdSageExtra;
import appfactory.cn.obj.AdSageRation;
import appfactory.cn.track.AdSageTrackManager;
import appfactory.cn.util.AdSageAppInfoUtil;
import appfactory.cn.util.AdSageDeviceInfoUtil;
import appfactory.cn.util.AdSageLog;
import appfactory.cn.util.AdSageUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 广告view类
 * 用户自己通过调用 new AdSageLayout(activity, publishId) 构造函数，生成该实例
 */
public class AdSageLayout extends RelativeLayout {
	/** 线程池最大数量 */
	private static final int THREAD_MAX_COUNT = 5;

	/** 更新配置信息最大尝试次数 */
	private static final int UPDATE_CONFIG_RETRY_COUNT_MAX = 20;

	/** 外部activity引用（弱引用） */
	private WeakReference<Activity> activityReference = null;

	/** 发布ID */
	private String publishId = null;

	/** 广告位大小 */
	private AdSageSize adSageSize = null;

	/** 主线程引用 */
	private Handler handler = null;

	/** 线程池引用 */
	private ScheduledExecutorService scheduler = null;

	/** 切换状态量 0.停止 1.正常轮换中 2.等待切换中 3 回合内暂停当次回合 */
	private int switchStatus = 0;

	/** 窗口可见标识 */
	private boolean isWindowVisible = false;

	/** 窗口焦点标识 */
	private boolean isWindowFocus = false;

	/** 外部暂停标识 */
	private boolean isPause = false;

	/** 当前adapter */
	private AdSageAdapter curAdapter = null;

	/** 下个adapter */
	private AdSageAdapter nextAdapter = null;

	/** 下个平台引用 */
	private AdSageRation nextRation = null;
	
	/** manager 引用 */
	private AdSageManager adSageManager = null;
	
	/** 是否可点击 */
	private boolean isCanClick = false;

	/** 本次轮换回合所使用平台列表  */
	private List<AdSageRation> rotateRationList = null;

	/** 本次轮换回合所使用平台列表  全部network合并值 */
	private long totalNetworkMask = 0;

	/** 本次轮换回合所使用平台列表  无返回平台合并值 */
	private long errNetworkMask = 0;

	/** 忽略的平台类型 */
	private int ignoreNetworkType = -1;

	/** 轮换回合所使用平台权重总值 */
	private double totalWeight = 0;

	/** 本次轮换回合所使用点击是否被优化标识 */
	private boolean isClickOptimizeOn = false;

	/** 本次 轮换回合所使用点击是否被优化 && 平台数目 两项达成后，是否需要点击优化标识 */
	private boolean isNeedClickOptimize = false;

	/** 本地缓存的平台列表 */
	private List<AdSageRation> managerSupportRationList = null;

	/** 更新配置任务更新次数余额 */
	private int updateConfigRetryCount = UPDATE_CONFIG_RETRY_COUNT_MAX;

	/** 更新应用级别配置任务更新次数余额 */
	private int updateAppLevelRetryCount = UPDATE_CONFIG_RETRY_COUNT_MAX;

	/** deToken引用 */
	private String nextToken = "(null)";

	/** 广告监听器引用 */
	private AdSageListener adListener = null;
	
	/** 是否需要剔除mobisage平台 */
	private boolean isNeedIgnoreMobisage = false;
	
	
	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            外部activity
	 * @param publishId
	 * @param adSageViewSizeType 广告位大小
	 */
	public AdSageLayout(Activity activity, String publishId, AdSageSize adSageViewSizeType) {
		// super(activity) must come first. If a check below fails, the constructor returns with
		// handler, scheduler and adSageManager still null, and every add*Task method tests
		// scheduler for null, so nothing is ever scheduled for such an instance.
		super(activity);

		// 参数有效性检查
		AdSageLog.d("准备检查输入参数", "AdSageLayout");
		if (activity == null) {
			AdSageLog.w("参数activity不应为空", "AdSageLayout");
			return;
		}

		// TextUtils.isEmpty counts both null and "" as empty, so either one stops construction
		// here.
		if (TextUtils.isEmpty(publishId)) {
			AdSageLog.w("参数publishId不应为空", "AdSageLayout");
			return;
		}
		
		if(adSageViewSizeType == null){
			AdSageLog.i("参数adSageViewSizeType为空，默认使用AdSageViewSize_Auto","AdSageLayout");
		}
		

		// 初始化全局变量
		activityReference = new WeakReference<Activity>(activity);

		this.publishId = publishId;
		// A null size falls back to AdSageSize_Auto, the same value the two-argument constructor
		// passes.
		this.adSageSize = adSageViewSizeType == null ? AdSageSize.AdSageSize_Auto : adSageViewSizeType;

		
		AdSageLog.d("准备初始化设备与应用信息", "AdSageLayout");
		// These static helpers are initialised from the activity before the manager or any
		// scheduled task exists.
		AdSageDeviceInfoUtil.initDeviceInfoUtil(activity);
		AdSageAppInfoUtil.initAppInfoUtil(activity);
		
		AdSageLog.d("准备生成主线程的handler与线程池", "AdSageLayout");
		// new Handler() binds to the Looper of the constructing thread. HandleAdRunnable is posted
		// here, so handleAd and adapter creation run on that thread. This is why the layout has to
		// be built on the UI thread.
		handler = new Handler();

		// One pool is shared by the config, app-level, rotate, rollover and network-check tasks,
		// and up to five of them can run at once.
		scheduler = Executors.newScheduledThreadPool(THREAD_MAX_COUNT);
		
		
		AdSageLog.d("准备生成track Manager", "AdSageLayout");
		// The tracking singleton is created now so onClickAd can fetch the same instance later
		// through getInstance.
		AdSageTrackManager.getInstance(this.activityReference.get());
		
		// This call reads activityReference, so it has to stay after the assignment above.
		refreshIsNeedIgnoreMobisage();

		AdSageLog.d("准备生成manager", "AdSageLayout");
		adSageManager = new AdSageManager(activity,this, publishId, this.adSageSize);
		
		AdSageLog.d("准备更新配置更新配置文件", "AdSageLayout");
		// Both config tasks are queued with no delay. Rotation does not start here; it starts only
		// when updateConfig succeeds.
		startUpdateConfig();

		AdSageLog.i("layout构造完毕，准备结束对主线程的占用", "AdSageLayout");
	}
	
	/**
	 * 构造函数
	 * 采用默认广告大小(AdSageSize_Auto)
	 * @param activity 外部activity 不能为空
	 * @param publishId 发布Id 不能为空
	 */
	public AdSageLayout(Activity activity, String publishId) {
		this(activity,publishId,AdSageSize.AdSageSize_Auto);
	}

	/**
	 * 开始刷新配置信息
	 */
	public void startUpdateConfig() {
		AdSageLog.d("准备添加更新配置文件任务（主配置及应用级别配置）", "startUpdateConfig");
		// 添加配置更新任务
		addConfigTask(true);
		// The app-level task runs on its own pool thread and keeps its own retry counter, apart
		// from the main config task.
		addAppLevelTask(true);
	}

	/**
	 * 添加更新配置信息任务
	 * 
	 * @param isNow
	 *            是否立即启动（true：无延时；false：延时）
	 */
	private void addConfigTask(boolean isNow) {
		AdSageLog.d("准备检查scheduler状态", "addConfigTask");
		// scheduler is null only when the constructor returned early, and isShutdown becomes true
		// after destroy().
		if (scheduler != null && !scheduler.isShutdown()) {
			AdSageLog.d("scheduler正常运行中，准备添加更新配置任务", "addConfigTask");

			// The first attempt runs at once and each retry waits 15 s. With a budget of 20
			// retries, a config that keeps failing is tried 21 times over about 300 s before
			// giving up.
			scheduler.schedule(new ConfigUpdateRunnable(this), isNow ? 0
					: 15, TimeUnit.SECONDS);
		} else {
			AdSageLog.i("scheduler已终止，禁止添加更新配置任务", "addConfigTask");
		}
	}

	/**
	 * 添加更新配置信息（应用级别）任务
	 * 
	 * @param isNow
	 *            是否立即启动（true：无延时；false：延时）
	 */
	private void addAppLevelTask(boolean isNow) {
		AdSageLog.d("准备检查scheduler状态", "addAppLevelTask");
		if (scheduler != null && !scheduler.isShutdown()) {
			AdSageLog.d("scheduler正常运行中，准备添加更新配置（应用级别）任务", "addConfigTask");

			// Uses the same 0 s / 15 s timing as addConfigTask, but the budget comes from
			// updateAppLevelRetryCount.
			scheduler.schedule(new AppLevelUpdateRunnable(this), isNow ? 0
					: 15, TimeUnit.SECONDS);
		} else {
			AdSageLog.i("scheduler已终止，禁止添加更新配置任务（应用级别）", "addConfigTask");
		}
	}

	/**
	 * 更新配置信息
	 */
	private void updateConfig() {
		// Runs on a scheduler thread through ConfigUpdateRunnable.
		AdSageLog.d("开始执行更新配置任务", "updateConfig");
		// 更新配置成功
		if (adSageManager.updateConfig(false)) {
			AdSageLog.i("更新配置文件成功", "updateConfig");

			// 启动轮换任务
			AdSageLog.d("更新配置成功，准备检查是否需要启动主流程", "updateConfig");
			// Locks on this, the same monitor as the synchronized checkIfResumeRotate, so a config
			// success and a visibility or resume event cannot both start a round from state 0.
			synchronized (this) {
				// A round starts only when rotation is stopped (0), or when it is waiting (2) and
				// the manager reports isNeedStart. States 1 and 3 already have work in flight and
				// are left alone.
				if ((0 == switchStatus || (2 == switchStatus && adSageManager.isNeedStart))) {
					AdSageLog.i(
							"主线程切换未启动 或者　处于等待切换状态且切换时间由0变更到可以切换，准备启动主流程", "updateConfig");
					switchStatus = 1;
					addRotateTask(true);
				}
			}
		} else {
			// 判断是否还有尝试次数余额
			if (updateConfigRetryCount >= 1) {
				// Each failure with budget left uses up one retry. Example: from 20, the first
				// failure leaves 19 and queues a retry 15 s later.
				updateConfigRetryCount = updateConfigRetryCount - 1;
				AdSageLog.i("配置文件更新失败，准备重试，剩余重试次数：" + updateConfigRetryCount,
						"updateConfig");
				// 添加配置更新任务
				addConfigTask(false);
			} else {
				AdSageLog
						.w("配置文件更新失败，且重试次数耗尽；", "updateConfig");
			}

		}

		// 本次更新配置任务结束
		AdSageLog.d("本次更新配置任务执行完毕", "updateConfig");
	}

	/**********************************************************************************************
	 * AdSageLayout 轮换流程区↓↓↓
	 **********************************************************************************************/

	/**
	 * 进入下次轮换
	 */
	public void nextRotate() {
		// 状态：等待切换中
		switchStatus = 2;

		// Sets state 2 (waiting) before any scheduling. From state 2, updateConfig can start a
		// round at once when the manager sets isNeedStart, while checkIfResumeRotate ignores this
		// state.
		AdSageLog.d("进入切换等待状态，等待时间为:" + adSageManager.getExtra().cycleTime + ";@nextSwitch");

		// 如果全屏广告，或者切换时间为0，不轮换
		if (AdSageSize.AdSageSize_FullScreen != adSageSize && adSageManager.getExtra().cycleTime != 0) {
			// 添加轮换任务
			addRotateTask(false);
		} else {
			// No task is queued for full-screen slots or when cycleTime is 0. The layout then
			// stays in state 2 until updateConfig restarts it.
			AdSageLog.d("刷新时间为０，为不刷新状态 @nextSwitch");
		}

		// 全屏广告不需要轮换
		if (AdSageSize.AdSageSize_FullScreen == adSageSize) {
			AdSageLog.d("全屏广告，不需要刷新 @nextSwitch");
		}
	}

	/**
	 * 添加轮换回合任务
	 * 
	 * @param isNow
	 *            是否立即启动（true：无延时；false：延时）
	 */
	private void addRotateTask(boolean isNow) {
		AdSageLog.d("准备检查scheduler的状态", "addRotateTask");
		if (scheduler != null && !scheduler.isShutdown()) {
			// For a delayed start, cycleTime is read in seconds from the manager's extra. Example:
			// cycleTime 30 starts the next round 30 s from now.
			final int delaySeconds = isNow ? 0 : adSageManager.getExtra().cycleTime;
			AdSageLog.d("scheduler正常运行中，准备添加轮换任务，轮换任务于（" + delaySeconds + "秒）后启动", "addRotateTask");
			scheduler.schedule(new RotateRunnable(this), delaySeconds, TimeUnit.SECONDS);
		} else {
			AdSageLog.d("scheduler已终止，禁止添加轮换任务", "addRotateTask");
		}
	}

	/**
	 * 执行轮换回合
	 */
	private void rotate() {
		AdSageLog.d("开始执行轮换任务，进行例行检查", "rotate");
		synchronized (this) {
			// Takes a snapshot of the manager's list reference under the lock. addCheckNetworkTask
			// later tests this same field.
			managerSupportRationList = adSageManager.supportRationList;
			// 例行检查：是否显示中，并且，如果显示，window是否有焦点。
			// window不可见或没有焦点时，不产生下一个平台
			if ((!isWindowVisible || !isWindowFocus) || isPause
					|| managerSupportRationList == null || managerSupportRationList.size() == 0) {

				// The reasons are checked in order and only the first one is logged. Only the
				// empty-list case notifies the listener. A hidden, unfocused or paused round ends
				// quietly in state 0 until checkIfResumeRotate restarts it.
				if (!isWindowVisible) {
					AdSageLog.d("window不可见", "rotate");
				} else if (!isWindowFocus) {
					AdSageLog.d("window失去焦点", "rotate");
				} else if (isPause) {
					AdSageLog.d("用户调用了pause接口", "rotate");
				} else if (managerSupportRationList == null
						|| managerSupportRationList.size() == 0) {
					AdSageLog.d("缓存中的广告平台列表为空，准备通知用户此次轮换失败", "rotate");

					// 广告请求失败
					notifyFail();
				}

				// 放弃执行轮换任务
				switchStatus = 0;
				// State 0 lets the next visibility or focus gain, resumeAd, or a config success
				// start a fresh round.
				AdSageLog.d("例行检查未通过，放弃执行轮换任务", "rotate");
				return;
			}

			// 状态：轮换中
			switchStatus = 1;
			AdSageLog.d("例行检查通过，开始执行轮换任务", "rotate");
		}

		// 获取轮换列表，复制防止被引用修改（清除点击优化等的权重）
		AdSageLog.d("准备从manager复制轮换列表（RationList）到layout", "rotate");
		// The click-optimization setting is read once per round from extra.clickOn; any value of 1
		// or more turns it on.
		isClickOptimizeOn = adSageManager.getExtra().clickOn >= 1;

		// The round works on copies. initCurrentRotateData changes weight and priority, and
		// getRolloverRation removes entries, so the manager's list has to stay untouched.
		rotateRationList = cloneRationList(managerSupportRationList);

		// 初始化本轮所需平台权重列表
		AdSageLog.d("准备初始化本回合所用的轮换列表（RationList）", "rotate");
		// Must run before requestFromDE, because it sets the masks sent to DE, resets
		// errNetworkMask and sorts the list used by later local picks.
		initCurrentRotateData(rotateRationList);

		// 访问DE，取得下一个平台
		// 常规阶段，向DE请求下一个平台
		AdSageLog.d("准备向DE请求平台（常规阶段）", "rotate");
		// A DE answer is used only if its network type appears in this round's list. The call also
		// refreshes nextToken.
		nextRation = requestFromDE();

		if (nextRation != null) {
			AdSageLog.i("从DE获取成功，nextRation.type=" + nextRation.type, "rotate");
		} else {
			AdSageLog.i("DE请求失败，准备从本地获取平台（常规阶段）", "rotate");

			// 本地常规获取下一个平台，如果本地也没有，直接进入补余（roll over）
			nextRation = getRation();
			// getRation returns null only when the round list is empty. The list was checked as
			// non-empty above, so this path is rarely taken.
			if (nextRation == null) {
				AdSageLog.i("本地获取失败（常规阶段，准备进入补余阶段", "rotate");

				// 准备跳转补余阶段
				rollover();
				// rollover runs right away on this scheduler thread. nextRation is null, so no
				// network is marked as failed first.
				return;
			} else {
				AdSageLog.i("从本地获取成功，nextRation.type=" + nextRation.type,
						"rotate");
			}
		}

		AdSageLog.d("获取nextRation.type=" + nextRation.type + "成功，准备请求主线程中执行处理任务" +
				"（生成Adapter并将控制权交由广告平台线程）", "rotate");
		// Adapter creation is handed to the main thread. The rest of the round continues through
		// handleAd and, on failure, addRollOverTask.
		handler.post(new HandleAdRunnable(this));
	}

	/**
	 * 初始化本次轮换回合所需的数据
	 * 
	 * @param rationList
	 *            本次轮换回合需要的所用平台列表
	 */
	private void initCurrentRotateData(List<AdSageRation> rationList) {
		AdSageLog.d("准备初始化本次轮换回合所需的数据", "initCurrentRotateData");
		totalNetworkMask = 0;
		errNetworkMask = 0;
		totalWeight = 0;

		// 考虑点击优化
		isNeedClickOptimize = isClickOptimizeOn && rationList.size() >= 2
				&& curAdapter != null && curAdapter.getRation() != null;
		// Optimization needs the setting on, at least two rations, and a current adapter with a
		// ration. Example: types [3, 5] with adapter type 3 gives ignoreNetworkType 3, so only
		// type 5's bit enters totalNetworkMask.
		if (isNeedClickOptimize) {
			// When optimization is off, ignoreNetworkType keeps its old value. rollover reads it
			// only while isNeedClickOptimize is true.
			ignoreNetworkType = curAdapter.getRation().type;
			AdSageLog.i("（点击优化）本回合剔除的平台type = " + ignoreNetworkType,
					"initCurrentRotateData");
		}

		// 初始化本次回合计算平台标识的合并值与权重总和值
		int size = rationList.size();
		for (int i = 0; i < size; i++) {
			AdSageRation ration = rationList.get(i);
			if (isNeedClickOptimize && ignoreNetworkType == ration.type) {
				// 移除此回合点击优化平台（权重设置为0，优先级最低）
				ration.weight = 0;
				// A weight of 0 adds nothing to totalWeight, so getRation's cumulative walk gives
				// this ration a slot of zero width.
				ration.priority = Integer.MAX_VALUE;
			} else {
				// 执行正常流程
				totalNetworkMask |= AdSageUtil
						.networkTypeToMask(ration.type);
			}

			// The sum is taken after the zeroing, so it matches what getRation walks over.
			// Example: weights 2, 0, 3 give 5. The sort below uses AdSageRation's own ordering,
			// and getRolloverRation takes from the front of the sorted list.
			totalWeight += ration.weight;
		}

		// 对列表进行排序
		Collections.sort(rationList);
	}

	/**
	 * 处理广告
	 */
	private void handleAd() {
		// 生成adapter，并开始处理任务
		try {
			// 生成平台对象
			AdSageLog.d("准备生成nextAdapter", "handleAd");
			// Runs on the main thread. Any Throwable, including Errors, thrown while building the
			// adapter sends the round to rollover on the pool. nextToken is passed so the adapter
			// carries the DE token that onClickAd reports.
			nextAdapter = AdSageAdapter.handle(this, nextRation,nextToken);
		} catch (Throwable e) {
			AdSageLog.i("生成nextAdapter异常，准备进入补余阶段", "handleAd");
			// 如果生成adapter失败，跳过直接进入补余阶段
			addRollOverTask();
		}

		AdSageLog.i("处理任务（生成adapter）结束，准备放弃对主线程的占用", "handleAd");
	}

	/**
	 * 添加补余任务，在线程池中执行，使失败处理脱离主线程
	 */
	public void addRollOverTask() {
		// rollover is scheduled with zero delay on the pool, so failure handling never runs on the
		// main thread.
		AdSageLog.d("准备检查scheduler的状态", "addRollOverTask");
		if (scheduler != null && !scheduler.isShutdown()) {
			AdSageLog.d("scheduler正常运行中，准备添加补余任务", "addRollOverTask");
			scheduler.schedule(new RollOverRunnable(this), 0, TimeUnit.SECONDS);
		} else {
			AdSageLog.i("scheduler已终止，禁止添加补余任务", "addRollOverTask");
		}
	}

	/**
	 * 补余阶段
	 */
	private void rollover() {
		AdSageLog.i("进入补余阶段", "rollover");
		// 广告请求失败
		if (nextRation != null) {
			// nextRation is the network that just failed. Its mask bit joins errNetworkMask, which
			// is sent to DE and used in the all-failed tests below.
			AdSageLog.d("准备将失败平台加入errNetworkMask", "rollover");

			// 失败平台加入errNetworkMask标记
			errNetworkMask |= AdSageUtil.networkTypeToMask(nextRation.type);
		}

		// 所有平台均已失败时，若有点击优化，加回被剔除的平台
		if (totalNetworkMask <= errNetworkMask && isNeedClickOptimize) {
			// The all-failed test compares the masks as numbers: when errNetworkMask holds every
			// bit of totalNetworkMask, it is at least as large. Example: total 0b0110 and err
			// 0b0110. With click optimization on, the skipped network's bit is ORed back in so the
			// round can still try it.
			long tempTotalNetworkMask = totalNetworkMask | AdSageUtil.networkTypeToMask(ignoreNetworkType);
			// If the skipped network's bit was already in totalNetworkMask, OR adds nothing new,
			// so the round ends instead of looping.
			if (tempTotalNetworkMask == totalNetworkMask) {
				rolloverEnd();
				return;
			}
			AdSageLog.i("（点击优化）加回剔除的平台：" + ignoreNetworkType);
			// Only the mask changes here. The skipped ration keeps weight 0 and priority
			// Integer.MAX_VALUE in rotateRationList.
			totalNetworkMask = tempTotalNetworkMask;
		}
		
		// 需要剔除mobisage时，将其视为失败平台
		if(isNeedIgnoreMobisage){
			// Marking the mobisage mask as failed keeps DE and the all-failed test from counting
			// on it.
			errNetworkMask = errNetworkMask | AdSageUtil.NETWORK_MASK_MOBISAGE;
			AdSageLog.i("（补余阶段）需要剔除mobisage：errNetworkMask额外加上了mobisage；","rollover");
		}

		// 列表中所有平台均已失败，结束补余
		if (totalNetworkMask <= errNetworkMask) {
			// rolloverEnd notifies the listener and queues an immediate network check, which leads
			// to the next round.
			rolloverEnd();
			return;
		}

		// 向DE请求平台
		AdSageLog.d("（补余阶段）准备向DE请求；", "rollover");
		// DE is asked again with the updated masks, so it can choose among the networks not yet
		// failed.
		nextRation = requestFromDE();

		if (nextRation != null) {
			AdSageLog.i("（补余阶段）DE获取成功，nextRation.type = " + nextRation.type, "rollover");
		} else {
			AdSageLog.i("（补余阶段）DE请求失败，准备本地补余", "rollover");

			// 从留下的平台列表中，按补余顺序，获取nextRation
			nextRation = getRolloverRation();
			// Each getRolloverRation call removes the head of the list. If the head already
			// failed, exactly one more entry is taken. Example: [A failed, B] gives A, then B.
			if (nextRation != null) {
				long nextMask = AdSageUtil.networkTypeToMask(nextRation.type);
				if ((errNetworkMask | nextMask) == errNetworkMask) {
					nextRation = getRolloverRation();
					AdSageLog.d("（补余阶段）roll到的平台是本次请求失败的平台，忽略本次结果，重新roll；", "rollover");
				}
			} 
			
			// 需要剔除mobisage时，roll到mobisage则重新roll
			if(nextRation != null && isNeedIgnoreMobisage && nextRation.type == AdSageUtil.NETWORK_TYPE_MOBISAGE){
				// Same single re-pick when mobisage must be skipped. The entry that is skipped is
				// removed from the list as well.
				nextRation = getRolloverRation();
				AdSageLog.i("（补余阶段）补余时需要剔除mobisage：本次roll到了mobisage，重新roll；", "rollover");
			}
			
			// 补余列表也获取不到平台，结束补余
			if (nextRation == null) {
				// null means the round list is used up.
				rolloverEnd();
				return;
			} else {
				AdSageLog.i("（补余阶段）本地补余成功，nextRation.type = " + nextRation.type, "rollover");
			}
		}

		AdSageLog.d("准备请求主线程进行后续处理（生成该平台的Adapter，并将控制权交由广告平台线程）", "rotate");
		// Same hand-off as in rotate: the picked network's adapter is built on the main thread.
		handler.post(new HandleAdRunnable(this));
	}

	/**
	 * 本地按权重，随机获取一个平台（执行一次）
	 * @return 平台object
	 */
	AdSageRation getRation() {
		// Cumulative-weight draw. With weights 2 and 3 (totalWeight 5), a draw of 3.1 passes 2,
		// then reaches 5 ≥ 3.1 and picks the second ration. If no break happens, the last ration
		// visited is returned; null comes back only for an empty list.
		AdSageLog.d("（常规阶段）准备本地选平台（权重）", "getRation");
		double rand = new Random().nextDouble() * totalWeight;
		double sum = 0;
		AdSageRation ration = null;
		Iterator<AdSageRation> itRations = rotateRationList.iterator();
		while (itRations.hasNext()) {
			ration = itRations.next();
			sum += ration.weight;
			if (sum >= rand) {
				break;
			}
		}
		
		return ration;
	}

	/**
	 * 本地获取补余流程平台（执行多次）
	 * 
	 * @return 平台对象
	 */
	private AdSageRation getRolloverRation() {
		AdSageRation ration = null;
		// Takes the head of the sorted round list and removes it. Repeated calls walk the list in
		// sort order and return each ration at most once per round.
		if (rotateRationList != null && rotateRationList.size() > 0) {
			// 本回合列表列表中，每次选中最高优先级的平台
			ration = rotateRationList.get(0);

			// 获取本回合列表中第一个平台后，将该平台移除
			rotateRationList.remove(0);
		}

		return ration;
	}

	/**
	 * 补余失败流程（仅通知用户广告接收失败，并检查网络）
	 */
	private void rolloverEnd() {
		AdSageLog.d("补余失败，准备通知用户广告请求失败", "endRollover");
		// rolloverEnd is reached only from rollover, which runs on a scheduler thread, so the
		// listener is called off the main thread.
		notifyFail();

		// 检查网络，网络恢复后进入下次轮换
		AdSageLog.w("本回合展示广告失败，准备检查网络", "endRollover");
		// A delay of 0 means the check starts at once, unless visibility, focus or pause put the
		// round into state 3.
		addCheckNetworkTask(0);
	}

	/**
	 * 通知调用者获取广告失败
	 */
	private void notifyFail() {
		AdSageLog.d("准备通知listener广告获取失败，开始检查adListener是否存在", "notifyFail");
		
		// notifyFail is called from rotate and rolloverEnd, both on scheduler threads, so listener
		// code must not touch views directly.
		if (adListener != null) {
			AdSageLog.d("adListener存在，开始通知listener广告获取失败", "notifyFail");
			// Full-screen slots get onFailedReceiveFullScreenAd; every other size gets
			// onFailedReceiveAd.
			if (adSageSize != AdSageSize.AdSageSize_FullScreen) {

				adListener.onFailedReceiveAd();
			} else {
				adListener.onFailedReceiveFullScreenAd();
			}
		} else {
			AdSageLog.d("adListener不存在，放弃通知listener广告获取失败", "notifyFail");
		}
	}

	/**
	 * 向DE发送获取下次平台请求
	 * 
	 * @return 平台对象
	 */
	private AdSageRation requestFromDE() {
		AdSageLog.d("准备向DE请求", "requestFromDE");
		AdSageLog.i("向DE发送的totalNetworkMask=" + totalNetworkMask, "requestFromDE");
		AdSageLog.i("向DE发送的errNetworkMask=" + errNetworkMask, "requestFromDE");
		// The call sends the full mask and the failed mask for this publishId and size. A null
		// result counts as a DE failure and leaves nextToken unchanged.
		AdSageDeVo deVo = AdSageHttpService.getInstance().getDeResult(publishId,
				adSageSize, totalNetworkMask, errNetworkMask);
		if (deVo != null) {
			// nextToken is replaced whenever DE answers, even when the returned type is then
			// rejected below.
			int networkType = AdSageUtil.networkMaskToType(deVo.getNetworkMask());
			
			//重新标记 DE令牌
			nextToken = deVo.getToken();
			
			// 判断回传的平台是否正确
			AdSageRation ration = null;
			// The returned object is this round's copy. During rollover the list has already lost
			// the popped entries, so a type that was removed earlier is rejected here.
			Iterator<AdSageRation> itRations = rotateRationList.iterator();
			while (itRations.hasNext()) {
				AdSageRation candidate = itRations.next();
				if (networkType == candidate.type) {
					ration = candidate;
					break;
				}
			}
			
			if(ration!=null){
				AdSageLog.d("从DE获取到的平台type ="+networkType+"合法","requestFromDE");
			}else{
				AdSageLog.i("从DE获取到的平台type = "+networkType+"非法，不在本地支持的列表中","requestFromDE");
			}
				
			return ration;
		}
		return null;
	}

	/**********************************************************************************************
	 * AdSageLayout 轮换流程区↑↑↑
	 **********************************************************************************************/

	/**********************************************************************************************
	 * AdSageLayout 广告view加载↓↓↓
	 **********************************************************************************************/

	/**
	 * 加载常规广告view，移除上个平台的view并销毁其adapter
	 * 
	 * @param subView 新的广告view
	 */
	public void pushSubView(final ViewGroup subView) {
		// Called on the main thread through ViewAdRunnable with PushSubViewTypeNormal. This swaps
		// the shown ad and the current adapter.
		AdSageLog.d("准备移除所有子view", "pushSubView");
		// 平台9保留第一个子view，其余平台移除全部子view
		if (nextAdapter != null && nextAdapter.getRation() != null && nextAdapter.getRation().type == AdSageUtil.NETWORK_TYPE_MOBWIN) {
			// For NETWORK_TYPE_MOBWIN, child 0 is kept. The others are removed from the end so the
			// indices stay valid. Example: 3 children removes index 2, then 1.
			int childCount = getChildCount();
			if (childCount >= 2) {
				for (int i = childCount - 1; i >= 1; i--) {
					removeViewAt(i);
				}
			}
		} else {
			removeAllViews();
		}

		AdSageLog.d("上个平台view已经移除，准备执行后续操作", "pushSubView");
		// The old adapter is destroyed only after its view is gone.
		if (curAdapter != null) {
			AdSageLog.i("上个平台view已经移除，准备销毁当前平台的Adapter", "pushSubView");
			curAdapter.adapterWillDestroy();
		} else {
			AdSageLog.i("上个平台view已经移除，当前平台的Adapter为null，无需操作", "pushSubView");
		}

		AdSageLog.d("将下个平台Adapter作为当前Adapter； @pushSubView");
		// From here on, touch handling, click tracking and click optimization all refer to the new
		// network.
		curAdapter = nextAdapter;

		AdSageLog.d("isCanClick置位true； @pushSubView");
		// Arms exactly one click track for the ad now being shown.
		isCanClick = true;

		// The ad view gets full width and wraps its height, centred in the layout.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 平台21固定高度为50dp
		if (nextAdapter.getRation().type == AdSageUtil.NETWORK_TYPE_SMAATO) {
			// 50 dp is turned into pixels and rounded. Example: density 1.5 gives (int)(75 + 0.5)
			// = 75; density 2.0 gives 100.
			double density = AdSageUtil.getDensity(activityReference.get());
			layoutParams.height = (int) (50.0 * density + 0.5);
		}
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		AdSageLog.d("准备添加新的广告view", "pushSubView");
		subView.setVisibility(View.VISIBLE);
		// For NETWORK_TYPE_MOBWIN the new view is not added; the child kept at index 0 stays as
		// the visible ad.
		if (curAdapter == null || curAdapter.getRation() == null || curAdapter.getRation().type != AdSageUtil.NETWORK_TYPE_MOBWIN) {
			addView(subView, layoutParams);
		}

		// mobisage的全屏广告需要添加关闭按钮
		if (getAdSageSize() == AdSageSize.AdSageSize_FullScreen && nextRation != null && nextRation.type == AdSageUtil.NETWORK_TYPE_MOBISAGE) {
			AdSageLog.d("判定为mobisage的全屏广告，准备添加关闭按钮", "pushSubView");
			// The close button sits at the bottom-right of the full-screen ad.
			RelativeLayout.LayoutParams buttonParmars = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			buttonParmars.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			buttonParmars.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			ImageButton btn = new ImageButton(activityReference.get());
			String btnBgPath = "/appfactory/cn/drawable/adsage_fullscreen_close_l.png";
			float density = AdSageDeviceInfoUtil.getDensity();
			AdSageLog.i("设备的density=" + density);
			// A density of 1.5 or more picks the _h image; lower densities keep _l.
			if (density >= 1.5) {
				btnBgPath = "/appfactory/cn/drawable/adsage_fullscreen_close_h.png";
			}
			// The image is loaded from the classpath, not from Android resources.
			InputStream drawableInputStream = getClass().getResourceAsStream(btnBgPath);
			// BitmapDrawable decodes the stream when it is built, so the stream can be closed
			// right after.
			Drawable closeBtnBg = new BitmapDrawable(drawableInputStream);
			try {
				drawableInputStream.close();
			} catch (IOException e) {
				AdSageLog.i("关闭按钮图片流关闭失败", "pushSubView");
			}
			btn.setBackgroundDrawable(closeBtnBg);
			addView(btn, buttonParmars);

			// A click removes the ad view and the button, then notifies whichever adapter is
			// current at that moment.
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AdSageLayout.this.removeView(subView);
					AdSageLayout.this.removeView(v);
					AdSageLayout.this.curAdapter.notifyOnCloseFullAd();
				}
			});
		}

		AdSageLog.d("准备执行切换动画", "pushSubView");
		// The animation comes from the manager's extra. getCurrentAnimation returns null when no
		// extra is available.
		subView.startAnimation(getCurrentAnimation());
	}

	/**
	 * 加载不可见的广告view
	 * 
	 * @param subView 广告view
	 */
	public void pushSubViewHidden(ViewGroup subView) {
		// The hidden view is added without removing any child or changing curAdapter, so the shown
		// ad stays in place.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		AdSageLog.d("准备添加不可见的广告view", "pushSubView");
		subView.setVisibility(View.GONE);
		addView(subView, layoutParams);
	}

	/**
	 * 加载可见、但位于当前显示广告后面的广告view
	 * 
	 * @param subView 广告view
	 */
	public void pushSubViewBehindCurAdView(ViewGroup subView) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		AdSageLog.d("准备添加【可见，但位于当前显示广告后面】的广告view", "pushSubView");
		// Index 0 puts the view first in drawing order, behind the ad currently shown, while it
		// stays visible.
		addView(subView, 0, layoutParams);
	}

	/**
	 * 取得切换动画
	 * 
	 * @return 动画，无配置时为null
	 */
	private Animation getCurrentAnimation() {
		Animation result = null;
		AdSageExtra extra = adSageManager.getExtra();
		if (extra != null) {
			int adAnimationType = extra.transition;
			// 动画类型为0时，随机选取1~5
			if (extra.transition == 0) {
				// Math.random() * 5 lies in [0, 5). Casting and adding 1 gives 1 to 5. Example:
				// 0.73 * 5 = 3.65, which gives 3 + 1 = 4.
				adAnimationType = (int) (Math.random() * 5) + 1;
			}
			// If the activity has been collected, the animation is built with density 1.0.
			double density = 1.0;
			Activity activity = activityReference.get();
			if (activity != null) {
				density = AdSageUtil.getDensity(activity);
			}
			result = AdSageAnimation.getAnimation(adAnimationType, density);
		}
		return result;
	}

	/**********************************************************************************************
	 * AdSageLayout 广告view加载↑↑↑
	 **********************************************************************************************/

	/**********************************************************************************************
	 * AdSageLayout window状态
	 **********************************************************************************************/

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		AdSageLog.i("window的可视状态变化，当前可视状态为：" + (visibility == View.VISIBLE ? "可见" : "不可见"),
				"onWindowVisibilityChanged");
		// Only gaining visibility tries to resume. Losing it just clears the flag, and a running
		// round stops at its next check in rotate or addCheckNetworkTask.
		if (visibility == View.VISIBLE) {
			isWindowVisible = true;
			AdSageLog.d("准备检查主流程的状态", "onWindowVisibilityChanged");
			checkIfResumeRotate();
		} else {
			isWindowVisible = false;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		AdSageLog.i("window的焦点状态变化，当前焦点状态为：" + (hasWindowFocus ? "获取焦点" : "失去焦点"),
				"onWindowFocusChanged");
		// Focus works like visibility: both flags must be true before rotate or
		// addCheckNetworkTask will go on.
		if (hasWindowFocus) {
			isWindowFocus = true;
			AdSageLog.d("准备检查主流程的状态", "onWindowFocusChanged");
			checkIfResumeRotate();
		} else {
			isWindowFocus = false;
		}
	}

	/**********************************************************************************************
	 * AdSageLayout 广告点击↓↓↓
	 **********************************************************************************************/

	/**
	 * 事件拦截，根据点击方式发送点击track
	 * 
	 * @param ev
	 */
	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		// 如果当前广告平台有自己的点击接口（百度（13）、（19）及（25）），不处理

		if (curAdapter == null || curAdapter.getRation() == null
				|| curAdapter.getRation().type == AdSageUtil.NETWORK_TYPE_BAIDU
				|| curAdapter.getRation().type == AdSageUtil.NETWORK_TYPE_ADMARKET
				|| curAdapter.getRation().type == AdSageUtil.NETWORK_TYPE_MIIDI) {
			// With no adapter, or one of types BAIDU, ADMARKET or MIIDI, nothing is tracked here.
			// The method returns false on every path, so touches still reach the ad view; it only
			// observes them.
			if (curAdapter != null && curAdapter.getRation() != null) {
				AdSageLog.d("发送track：平台（" + curAdapter.getRation().type
						+ "）有自己的onClick接口，onTouchEvent时不进行相关判断与处理",
						"onInterceptTouchEvent");
			}
			// 代理类中有onclick接口可用
			return false;
		}
		// 根据click方式的不同 决定，track的发送时机
		switch (ev.getAction()) {
		// 如果为手指按下方式
		case MotionEvent.ACTION_DOWN:
			// ClickAdTypeDown tracks on the press itself, with no bounds check.
			if (curAdapter.getRation().clickAdType == AdSageUtil.ClickAdType.ClickAdTypeDown)
				onClickAd();
			break;
		case MotionEvent.ACTION_UP:
			// ClickAdTypeDownUp tracks only when the finger lifts inside the layout. Other click
			// types track nothing in this method.
			if (curAdapter.getRation().clickAdType == AdSageUtil.ClickAdType.ClickAdTypeDownUp) {
				// 需要计算手指抬起的点是否在view中
				if (checkClickInArea(ev))
					onClickAd();
				else
					AdSageLog.d("判定为[手指抬起位置不在有效区域内，无视]；", "onTouchEvent");
			}

			break;
		default:
			break;
		}

		return false;
	}

	/**
	 * This receives events that child views did not consume. Returning true claims the gesture so
	 * ACTION_UP arrives. Only BAIDU and ADMARKET are skipped here; for any other type an in-bounds
	 * lift tracks a click whatever its clickAdType. isCanClick stops this and the intercept path
	 * from counting the same ad twice.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 如果当前广告平台有自己的点击接口（百度（13）及（19）），不处理
		if (curAdapter == null || curAdapter.getRation() == null)
			return true;

		if (curAdapter.getRation().type == AdSageUtil.NETWORK_TYPE_BAIDU) {
			AdSageLog.d("发送track：百度有自己的onClick接口，onTouchEvent时不进行相关判断与处理", "onTouchEvent");
			return true;

		}
		if (curAdapter.getRation().type == AdSageUtil.NETWORK_TYPE_ADMARKET) {
			AdSageLog.d("发送track：飞云有自己的onClick接口，onTouchEvent时不进行相关判断与处理", "onTouchEvent");
			return true;
		}

		switch (event.getAction()) {
		// 手指抬起时
		case MotionEvent.ACTION_UP:
			// 需要计算手指抬起的点是否在view中
			if (checkClickInArea(event))
				onClickAd();
			else
				AdSageLog.d("判定为[手指抬起位置不在有效区域内，无视]；", "onTouchEvent");
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 检测是否在点击区域内
	 * 
	 * @param event
	 * @return
	 */
	private boolean checkClickInArea(MotionEvent event) {
		// Event coordinates are relative to this view and the bounds are inclusive. Example: width
		// 480 accepts x from 0 to 480.
		int width = getWidth();
		int height = getHeight();
		float upX = event.getX();
		float upY = event.getY();
		return upX >= 0 && upX <= width && upY >= 0 && upY <= height;
	}

	/**
	 * 处理广告被点击事件
	 */
	private void onClickAd() {
		// One-shot flag: only the first click per shown ad is tracked. pushSubView or
		// setIsCanClick(true) arm it again.
		if (isCanClick) {
			AdSageLog.i("判定为[首次点击广告 & 发送Track]；", "onClickAd");

			// 被点击的广告，需要发送track统计
			AdSageTrackManager.getInstance(activityReference.get())
					.pushAdClickTrack(
							getPublishId(),
							curAdapter.getToken(),
							adSageSize == AdSageSize.AdSageSize_FullScreen ? 1 : 0,
							curAdapter.getRation().type);

			if (adListener != null) {
				AdSageLog.d("准备通知listener（点击了广告）", "onClickAd");
			}

			// 发送第一次track后，设置标记不可再发送
			isCanClick = false;
		} else {
			AdSageLog.d("判定为[第2+次点击广告，无视]；", "onClickAd");
		}
	}

	/**********************************************************************************************
	 * AdSageLayout 广告点击↑↑↑
	 **********************************************************************************************/

	/**********************************************************************************************
	 * AdSageLayout 暂停及恢复
	 **********************************************************************************************/

	/**
	 * 关闭定时轮换功能
	 */
	public void pauseAd() {
		// Only sets the flag. Queued tasks still run and stop at rotate's or addCheckNetworkTask's
		// check.
		isPause = true;
		AdSageLog.i("用户调用了pauseAd接口，准备暂停主流程", "pauseAd");
	}

	/**
	 * 开启定时轮换功能
	 */
	public void resumeAd() {
		isPause = false;
		AdSageLog.i("用户调用了resumeAd接口，准备恢复主流程的运行，开始检查主流程的状态", "resumeAd");
		// Resuming restarts the flow only from state 0 or 3; see checkIfResumeRotate.
		checkIfResumeRotate();
	}

	/**
	 * 检查是否需要重新启动主流程
	 */
	private synchronized void checkIfResumeRotate() {
		// 主流程被暂停，重启该流程
		if (0 == switchStatus) {
			// State 0 means no round is queued, so one is started immediately.
			AdSageLog.d("主流程的状态为0（轮换停止），准备启动主流程", "checkIfResumeRotate");
			// 立即开启轮换
			switchStatus = 1;
			addRotateTask(true);
		} else if (3 == switchStatus) {
			// State 3 was set by addCheckNetworkTask. The network check restarts at once and
			// passes through the same gate again. States 1 and 2 already have work queued.
			AdSageLog.d("主流程的状态为3（轮换回合内暂停，目前唯一可能是回合内检查网络状态被暂停），准备恢复该回合", "checkIfResumeRotate");

			// 回合内重新开始网络检查
			addCheckNetworkTask(0);
		}
	}

	/**
	 * 释放广告资源
	 */
	public void destroy() {
		AdSageLog.d("准备释放AdSageLayout资源 @destroy");
		if (scheduler != null) {
			// 关闭线程池
			AdSageLog.d("准备终止线程池 @destroy");
			// After shutdown, every add*Task method sees isShutdown and queues nothing more;
			// shutdownNow also drops the tasks already queued.
			scheduler.shutdownNow();
		}
		// The current adapter is destroyed, but its view stays attached to this layout.
		if (curAdapter != null) {
			curAdapter.adapterWillDestroy();
		}
	}

	/**
	 * 检测网络是否畅通
	 */
	static class CheckNetworkRunnable implements Runnable {
		/**
		 * If the layout has been collected when the task runs, get() returns null and the task
		 * does nothing.
		 */
		private WeakReference<AdSageLayout> adLayoutReference = null;

		CheckNetworkRunnable(AdSageLayout adLayout) {
			adLayoutReference = new WeakReference<AdSageLayout>(adLayout);
		}

		@Override
		public void run() {
			AdSageLog.d("准备执行网络检查任务，开始例行检查", "CheckNetworkRunnable_run");
			AdSageLayout adLayout = adLayoutReference.get();
			if (adLayout != null) {
				AdSageLog.d("例行检查成功，开始执行网络检查任务", "CheckNetworkRunnable_run");

				// Blocking HTTP runs on a scheduler thread. In the worst case, each of three URLs
				// waits for a 5 s connect and a 10 s read.
				boolean isConnectOk = checkNetwork();
				// 如果网络可以连接上
				if (isConnectOk) {
					AdSageLog.i("网络连接正常，准备添加一个周期后的轮换任务", "CheckNetworkRunnable_run");
					// On success, nextRotate waits one cycle before the next round, instead of
					// starting one at once.
					adLayout.nextRotate();
				} else {
					AdSageLog.i("网络连接不正常，准备添加一个检查周期后的网络检查任务",
							"CheckNetworkRunnable_run");
					// On failure the check repeats after 15 s, and each repeat tests visibility,
					// focus and pause again.
					adLayout.addCheckNetworkTask(15);
				}
			} else {
				AdSageLog.d("例行检查失败，放弃执行网络检查任务", "CheckNetworkRunnable_run");
			}
		}

		/**
		 * 检查网络是否正常 ping www.baidu.com ^ ping www.sina.com ^ ping www.163.com
		 * 
		 * @return true:正常 false:不正常
		 */
		private boolean checkNetwork() {
			AdSageLog.d("开始检查网络", "checkNetwork");
			// The checks stop at the first URL that answers with 200.
			boolean isCheckOk = ping("http://www.baidu.com");
			if (!isCheckOk) {
				isCheckOk = ping("http://www.sina.com");
			}
			if (!isCheckOk) {
				isCheckOk = ping("http://www.163.com");
			}
			return isCheckOk;
		}

		/**
		 * 向目标地址ping
		 * 
		 * @param url
		 *            目标URL地址
		 * @return true:ping 成功 false:ping 不成功
		 */
		private boolean ping(String url) {
			// Only HTTP 200 counts as success. An exception or any other status returns false.
			boolean isPingOk = false;
			AdSageLog.d("准备ping：" + url, "ping");
			// 创建get
			HttpGet httpGet = new HttpGet(url);
			// 设置连接时长5秒
			HttpConnectionParams.setConnectionTimeout(httpGet.getParams(),
					5000);
			// 设置读数据时长,10秒
			HttpConnectionParams.setSoTimeout(httpGet.getParams(), 10000);

			// 创建 HTTP 客户端
			HttpClient httpClient = new DefaultHttpClient();

			// 返回结果
			HttpResponse httpResponse = null;

			// 发送 请求
			try {
				httpResponse = httpClient.execute(httpGet);
			} catch (ClientProtocolException e) {
				AdSageLog.i("ping:" + url + " 出现异常 ClientProtocolException", "ping");
			} catch (IOException e) {
				AdSageLog.i("ping:" + url + " 出现异常 IOException", "ping");
			} finally {
				// Every call makes a fresh DefaultHttpClient, and its connection manager is shut
				// down here even when execute throws.
				httpClient.getConnectionManager().shutdown();
			}

			// 判断返回的值
			if (httpResponse != null) {
				int statusCode = httpResponse.getStatusLine()
						.getStatusCode();
				AdSageLog.i("ping:" + url + "返回码为:" + statusCode, "ping");

				if (statusCode == HttpStatus.SC_OK) {
					isPingOk = true;
				}
			} else {
				AdSageLog.i("ping:" + url + "没有Response返回", "ping");
			}

			return isPingOk;
		}
	}

	/**
	 * 添加检查网络任务
	 */
	public void addCheckNetworkTask(int delay) {
		// Uses the same gate as rotate, against the list snapshot taken in the last rotate. When
		// it passes, the state goes to 1 and a check is scheduled. Otherwise the state goes to 3
		// so that checkIfResumeRotate can restart with a delay of 0.
		if (scheduler != null && !scheduler.isShutdown()) {
			// 恢复之前需要检查广告平台列表是否存在，如果不存在，结束轮换流程
			// window不可见或没有焦点时，不产生下一个失败平台
			if ((isWindowVisible && isWindowFocus)
					&& !isPause
					&& !(managerSupportRationList == null || managerSupportRationList
							.size() == 0)) {
				// 状态:正常轮换中
				switchStatus = 1;
				scheduler.schedule(new CheckNetworkRunnable(this),
						delay, TimeUnit.SECONDS);
				AdSageLog.i("网络检查于（" + delay + "秒）后开始 @resumeAd");
			} else {
				if (!isWindowVisible) {
					AdSageLog.i("当前视图不可见 @checkNetworkConnection");
				}
				if (!isWindowFocus) {
					AdSageLog.i("当前视图失去焦点 @checkNetworkConnection");
				}
				if (isPause) {
					AdSageLog.i("切换已暂停 @checkNetworkConnection");
				}
				if (adSageManager.supportRationList == null || managerSupportRationList
						.size() == 0) {
					AdSageLog.i("缓存中的广告平台列表为空 @checkNetworkConnection");
				}
				AdSageLog.d("检查网络停止 @checkNetworkConnection");
				// 状态:回合内暂停
				switchStatus = 3;
			}
		} else {
			AdSageLog.i("线程池已关闭，终止检查网络连接；@checkNetworkConnection");
		}
	}

	/**
	 * 主线程handle后置Runnable 主体流程：
	 *    自主线程获取handle后，将该后置Runnable抛出，
	 *    主线程采用消息队列方式执行该任务，将控制权交由adLayout的curAdapter
	 *    执行该Runnable
	 *   
	 *   将控制权由主线程交由广告主线程
	 */
	private static class HandleAdRunnable implements Runnable {
		private WeakReference<AdSageLayout> adLayoutReference = null;

		public HandleAdRunnable(AdSageLayout adLayout) {
			adLayoutReference = new WeakReference<AdSageLayout>(adLayout);
		}

		public void run() {
			AdSageLog.d("准备执行处理任务（生成Adapter），开始例行检查", "HandleAdRunnable_run");
			
			
			AdSageLayout adLayout = adLayoutReference.get();
			if (adLayout != null) {
				AdSageLog.d("例行检查成功，开始执行处理任务", "HandleAdRunnable_run");
				// This runs on the thread of the layout's Handler, normally the main thread.
				adLayout.handleAd();
			} else {
				AdSageLog.d("例行检查失败，放弃执行处理任务", "HandleAdRunnable_run");
			}
		}
	}

	/**
	 * 注入切换view
	 */
	public static class ViewAdRunnable implements Runnable {
		private WeakReference<AdSageLayout> adLayoutReference = null;

		private ViewGroup nextView = null;
		/**
		 * 加载view的方式
		 */
		private PushSubViewType pushType = PushSubViewType.PushSubViewTypeNormal;

		public ViewAdRunnable(AdSageLayout adLayout, ViewGroup nextView, PushSubViewType pushType) {
			adLayoutReference = new WeakReference<AdSageLayout>(adLayout);
			this.nextView = nextView;
			this.pushType = pushType;
			// A null pushType falls back to PushSubViewTypeNormal, so run() always picks one of
			// the three branches.
			if (this.pushType == null)
				this.pushType = PushSubViewType.PushSubViewTypeNormal;
		}
		
		public ViewAdRunnable(AdSageLayout adLayout, ViewGroup nextView) {
			this(adLayout,nextView,PushSubViewType.PushSubViewTypeNormal);
		}

		public enum PushSubViewType {
			/** 普通view处理方式 **/
			PushSubViewTypeNormal,
			/** 隐藏View处理方式 **/
			PushSubViewTypeHidden,
			/** 后层View处理方式 **/
			PushSubViewTypeBehind
		}

		public void run() {
			AdSageLog.d("准备执行加载view任务，开始例行检查", "ViewAdRunnable_run");
			AdSageLayout adLayout = adLayoutReference.get();
			if (adLayout != null) {
				AdSageLog.d("例行检查成功，开始执行加载view任务，检查任务Flag", "ViewAdRunnable_run");
				// 根据flag的不同，进行不同的任务调用
				if (pushType == PushSubViewType.PushSubViewTypeNormal) {
					AdSageLog.i("准备加载常规view", "ViewAdRunnable_run");
					// Normal pushes replace the shown ad and the current adapter. The hidden and
					// behind variants only add a view.
					adLayout.pushSubView(nextView);
				} else if (pushType == PushSubViewType.PushSubViewTypeHidden) {
					AdSageLog.i("准备加载隐藏view", "ViewAdRunnable_run");
					adLayout.pushSubViewHidden(nextView);
				} else if (pushType == PushSubViewType.PushSubViewTypeBehind) {
					AdSageLog.i("准备加载后层view", "ViewAdRunnable_run");
					adLayout.pushSubViewBehindCurAdView(nextView);
				}
			} else {
				AdSageLog.d("例行检查失败，放弃执行加载view任务", "ViewAdRunnable_run");
			}
		}
	}

	/**
	 * 移除failView
	 */
	public static class RemoveViewRunnable implements Runnable {
		private WeakReference<AdSageLayout> adLayoutReference = null;

		private ViewGroup failView = null;

		/** 移除前是否先清空failView的子view **/
		private boolean isMiddleView = false;


		/**
		 * 移除view
		 * 
		 * @param adLayout
		 * @param failView
		 * @param isMiddle 是否先清空failView的子view
		 */
		public RemoveViewRunnable(AdSageLayout adLayout, ViewGroup failView, boolean isMiddle) {
			adLayoutReference = new WeakReference<AdSageLayout>(adLayout);
			this.failView = failView;
			this.isMiddleView = isMiddle;
		}

		/**
		 * 移除错误view
		 * 
		 * @param adLayout
		 * @param failView
		 */
		public RemoveViewRunnable(AdSageLayout adLayout, ViewGroup failView) {
			this(adLayout, failView, false);
		}

		public void run() {

			AdSageLog.i("准备执行移除view的任务，开始例行检查", "RemoveViewRunnable_run");
			AdSageLayout adLayout = adLayoutReference.get();
			// 例行检查
			if (adLayout != null && failView != null && failView.getParent() == adLayout) {
				// The view is removed only if it is still a direct child of this layout, so a
				// stale or already-removed view is ignored. With isMiddleView set, its own
				// children are cleared first.
				AdSageLog.d("例行检查成功，开始执行移除view任务", "RemoveViewRunnable_run");
				// 移除
				if (isMiddleView)
					failView.removeAllViews();
				adLayout.removeView(failView);
			} else {
				AdSageLog.d("例行检查失败，放弃执行移除view任务", "RemoveViewRunnable_run");
			}
		}
	}

	/**
	 * 轮换任务
	 */
	private static class RotateRunnable implements Runnable {
		private WeakReference<AdSageLayout> adLayoutReference = null;

		public RotateRunnable(AdSageLayout adLayout) {
			adLayoutReference = new WeakReference<AdSageLayout>(adLayout);
		}

		public void run() {
			AdSageLog.d("准备执行轮换任务，开始例行检查", "RotateRunnable_run");
			AdSageLayout adSageLayout = adLayoutReference.get();
			if (adSageLayout != null) {
				AdSageLog.d("例行检查成功，开始执行轮换任务", "RotateRunnable_run");
				// rotate runs on this pool thread, which is why it locks on the layout.
				adSageLayout.rotate();
			} else {
				AdSageLog.d("例行检查失败，放弃执行轮换任务", "RotateRunnable_run");
			}
		}
	}

	/**
	 * 更新配置任务
	 */
	private static class ConfigUpdateRunnable implements Runnable {
		private WeakReference<AdSageLayout> adLayoutReference = null;

		public ConfigUpdateRunnable(AdSageLayout adLayout) {
			adLayoutReference = new WeakReference<AdSageLayout>(adLayout);
		}

		public void run() {
			AdSageLog.d("准备执行更新配置任务，开始例行检查", "ConfigUpdateRunnable_run");
			AdSageLayout adLayout = adLayoutReference.get();
			if (adLayout != null) {
				// updateConfig schedules its own retries, so this task runs at most once per
				// queued attempt.
				adLayout.updateConfig();
			} else {
				AdSageLog.i("例行检查失败，放弃执行更新配置任务", "ConfigUpdateRunnable_run");
			}
		}
	}

	/**
	 * 应用级别配置更新任务
	 */
	private static class AppLevelUpdateRunnable implements Runnable {
		private WeakReference<AdSageLayout> adLayoutReference = null;

		public AppLevelUpdateRunnable(AdSageLayout adLayout) {
			adLayoutReference = new WeakReference<AdSageLayout>(adLayout);
		}

		@Override
		public void run() {
			AdSageLog.d("准备执行更新配置（应用级别）任务，开始例行检查", "AppLevelUpdateRunnable_run");
			AdSageLayout adLayout = adLayoutReference.get();
			if (adLayout != null) {
				AdSageLog.d("开始执行更新配置（应用级别）任务", "AppLevelUpdateRunnable_run");
				// 更新应用级别配置
				if (!adLayout.adSageManager.updateConfig(true)) {
					// 判断是否还有尝试次数余额
					if (adLayout.updateAppLevelRetryCount >= 1) {
						// Same retry scheme as updateConfig. A success needs no further action
						// here and does not start rotation.
						adLayout.updateAppLevelRetryCount = adLayout.updateAppLevelRetryCount - 1;
						AdSageLog.i(
								"配置文件（应用级别）更新失败，准备重试，剩余重试次数："
										+ adLayout.updateAppLevelRetryCount,
								"AppLevelUpdateRunnable_run");
						// 添加应用级别配置更新任务
						adLayout.addAppLevelTask(false);
					} else {
						AdSageLog.i("配置文件（应用级别）更新失败，且重试次数耗尽",
								"AppLevelUpdateRunnable_run");
					}
				}

				AdSageLog.d("本次更新配置（应用级别）任务执行完毕", "AppLevelUpdateRunnable_run");
			} else {
				AdSageLog.d("例行检查失败，放弃执行更新配置（应用级别）任务",
						"AppLevelUpdateRunnable_run");
			}
		}
	}

	/**
	 * 补余任务
	 */
	private static class RollOverRunnable implements Runnable {
		private WeakReference<AdSageLayout> adLayoutReference = null;

		public RollOverRunnable(AdSageLayout adLayout) {
			adLayoutReference = new WeakReference<AdSageLayout>(adLayout);
		}

		@Override
		public void run() {
			AdSageLog.d("准备执行补余任务，开始例行检查", "RollOverRunnable_run");
			AdSageLayout adLayout = adLayoutReference.get();
			if (adLayout != null) {
				AdSageLog.d("例行检查成功，开始执行补余任务", "RollOverRunnable_run");
				// rollover runs on this pool thread, away from the main thread where handleAd
				// failed.
				adLayout.rollover();
			} else {
				AdSageLog.d("例行检查失败，放弃执行补余任务", "RollOverRunnable_run");
			}
		}
	}

	/**********************************************************************************************
	 * AdSageLayout getter and setter
	 **********************************************************************************************/

	@Override
	public Handler getHandler() {
		// Overrides View.getHandler to return the Handler made in the constructor, rather than the
		// attached window's. It is null if the constructor returned early.
		return handler;
	}

	public WeakReference<Activity> getActivityReference() {
		return activityReference;
	}

	public String getPublishId() {
		return publishId;
	}
	
	public AdSageSize getAdSageSize() {
		return adSageSize;
	}

    /**
     * 取得广告监听
     * @return adListener
     */
	public AdSageListener getAdListener() {
		return adListener;
	}

    /**
     * 设置广告监听
     * @param adListener 广告监听
     */
	public void setAdListener(AdSageListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * 根据应用级别（D、E级）刷新是否需要剔除mobisage的标识
	 */
	void refreshIsNeedIgnoreMobisage(){
		// Returns without change if the activity is gone, which leaves the flag at its previous
		// value.
		Activity sageActivity  = this.getActivityReference().get();
		if(sageActivity == null)
			return;
		
		SharedPreferences extraPrefers = sageActivity.getSharedPreferences("KEY_ADSAGE_PREFERENCES", Activity.MODE_PRIVATE);
		// A missing level reads as "X", which turns the flag off. Only "D" or "E", in any letter
		// case, turn it on.
		String appLevel = extraPrefers.getString("KEY_APP_LEVEL", "X");
		
		isNeedIgnoreMobisage = false;
		if(appLevel.equalsIgnoreCase("D") || appLevel.equalsIgnoreCase("E")){
			isNeedIgnoreMobisage = true;
		}
		AdSageLog.i("刷新应用级别flag：级别："+appLevel+"，this.isNeedIgnoreMobisage："+this.isNeedIgnoreMobisage);
	}
	

	/**
	 * 取得deToken
	 * @return deToken
	 */
	String getNextToken() {
		return nextToken;
	}

	/**
	 * 设置是否可点击 标识
	 * @param isCanClick 是否可点击
	 */
	public void setIsCanClick(boolean isCanClick) {
		this.isCanClick = isCanClick;
	}

	/**
	 * 轮换列表拷贝方法
	 * 
	 * @param src
	 *            源轮换列表
	 * @return List<AdSageRation> 复制后的列表
	 */
	private List<AdSageRation> cloneRationList(List<AdSageRation> src) {
		// Each entry is a new AdSageRation filled by injectTo. The weight and priority changes
		// made later in initCurrentRotateData land on these new objects, not on the manager's
		// entries.
		List<AdSageRation> dest = new ArrayList<AdSageRation>();
		Iterator<AdSageRation> itRations = src.iterator();
		while (itRations.hasNext()) {
			AdSageRation srcRation = itRations.next();
			AdSageRation destRation = new AdSageRation();

			srcRation.injectTo(destRation);

			dest.add(destRation);
		}

		return dest;
	}
}
