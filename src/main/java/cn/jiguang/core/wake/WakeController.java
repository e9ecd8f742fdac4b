/*
 * Turns stored JSON into WakeConfig objects, enables or disables the app's daemon services and
 * DownloadProvider, and starts the status task. getConfig reads the stored string from ConfigStore
 * and parses it with parseConfig, falling back to a default WakeConfig. setComponentsEnabled
 * switches the components through PackageManager in two independent steps. start hands a
 * WakeStatusTask to JCoreInterface.asyncExecute once, guarded by the volatile running flag.
 */
package cn.jiguang.core.wake;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.core.store.ConfigStore;
import cn.jiguang.log.Logger;
import cn.jpush.android.service.DaemonService;
import cn.jpush.android.service.DownloadProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WakeController {
	/**
	 * Set before the task is submitted; this class clears it only when submission throws.
	 */
	static volatile boolean running;

	private static WakeController instance;

	public static int defaultInterval = 3600;

	public static String configCache = "";

	String statusUrl = "http://api.service.example/v1/appawake/status";

	private WakeController() {
	}

	public static WakeController getInstance() {
		if (instance == null) {
			instance = new WakeController();
		}
		return instance;
	}

	public static WakeConfig parseConfig(String config) {

		// A null or empty string returns null. A JSON error returns the WakeConfig with whatever
		// fields were set before the failure.
		if (!TextUtils.isEmpty(config)) {
			WakeConfig toReturn = new WakeConfig();
			try {
				JSONObject json = new JSONObject(config);
				int status = json.optInt("app_wakeup_stat", -1);
				// Values 0 and 1 both turn wake-up on and 2 turns it off; a missing or other value
				// leaves the default.
				switch (status) {
				case 1:
					toReturn.setWakeupStat(true);
					break;
				case 2:
					toReturn.setWakeupStat(false);
					break;
				case 0:
					toReturn.setWakeupStat(true);
					break;
				default:
					String msg = json.optString("errmsg");
					// do nothing
				}

				int disable = json.optInt("app_wakeup_disable", -1);
				// Reversed sense: 1 clears the disable flag, while 0 and 2 set it.
				switch (disable) {
				case 1:
					toReturn.setWakeupDisable(false);
					break;
				case 2:
					toReturn.setWakeupDisable(true);
					break;
				case 0:
					toReturn.setWakeupDisable(true);
					break;
				default:
					// disable not found, or not one of 0/1/2
					break;
				}

				int fre = json.optInt("app_wakeup_threshold", -1);
				int get = json.optInt("app_get_threshold", -1);
				int save = json.optInt("app_report_threshold", -1);

				// A missing or negative threshold leaves the WakeConfig default.
				if (get >= 0) {
					toReturn.setGetThreshold(get);
				}
				if (save >= 0) {
					toReturn.setReportThreshold(save);
				}

				if (fre >= 0) {
					toReturn.setWakeupThreshold(fre);
				}

				// The "disable" fallback applies only when the key is absent; an empty value
				// present in the JSON leaves the default unset.
				String packageConfig = json.optString("app_package_config",
						"disable");

				if (!TextUtils.isEmpty(packageConfig)) {
					toReturn.setPackageConfig(packageConfig);
				}

				// parseList returns null when the key is missing or not an array, so the setters
				// can receive null.
				List<String> list = parseList(json, "app_package_list");

				toReturn.setPackageList(list);

				List<String> list2 = parseList(json, "app_blacklist");

				toReturn.setBlacklist(list2);

				String wakeConfig = json.optString("app_wakeup_config",
						"enable");
				if (!TextUtils.isEmpty(wakeConfig)) {
					// Any value except exactly "disable" enables, so "off" counts as enabled.
					toReturn.setWakeupEnabled("disable".equals(wakeConfig) ? false : true);
				}

				String wakeupedConfig = json.optString("app_wakeuped_config",
						"enable");

				if (!TextUtils.isEmpty(wakeupedConfig)) {
					toReturn.setWakeupedEnabled("disable".equals(wakeupedConfig) ? false : true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return toReturn;
		}
		return null;
	}

	private static List<String> parseList(JSONObject json, String key)
			throws JSONException {
		List<String> list = null;

		JSONArray array = json.optJSONArray(key);

		if (array != null) {
			list = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				// Each element is stored as its toString form, so the number 5 becomes "5" and
				// nested objects become JSON text.
				list.add(array.get(i).toString());
			}
		}
		return list;
	}

	public static void setComponentsEnabled(Context context, boolean isEnabled) {

		String serviceSegment = JCoreInterface.getDaemonAction();

		// Wrapped separately from the DownloadProvider step below, so a failure here does not stop
		// that toggle.
		try {
			if (context != null) {
				PackageManager pm = null;
				pm = context.getApplicationContext().getPackageManager();
				String packageName = context.getPackageName();
				int toSet = 2;
				if (isEnabled) {
					toSet = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
				} else {
					toSet = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
				}

				if (pm != null) {
					Intent intent = new Intent();
					intent.setPackage(packageName);
					intent.setAction(serviceSegment);
					// GET_DISABLED_COMPONENTS makes disabled services match too; without it,
					// components disabled earlier could never be found and re-enabled.
					List<ResolveInfo> infos = pm
							.queryIntentServices(
									intent,
									PackageManager.GET_DISABLED_COMPONENTS);

					if (infos != null && !infos.isEmpty()) {
						for (ResolveInfo info : infos) {
							ComponentName component = null;
							if(info != null)
								if(info.serviceInfo != null){
									String daemonClsName = info.serviceInfo.name;
									if(!TextUtils.isEmpty(daemonClsName)){
										try{
											// Only declared services whose classes load and extend
											// DaemonService are toggled; classes that cannot be
											// loaded are skipped silently.
											Class cls = Class.forName(daemonClsName);
											if(cls != null){
												if(!DaemonService.class.isAssignableFrom(cls)){

													Logger.info("WakeController", "give up setting, as " + daemonClsName + " is not extend from: " + DaemonService.class.getName());

													continue;
												} else {
													component = new ComponentName(
															info.serviceInfo.packageName,
															info.serviceInfo.name);

													int com = pm.getComponentEnabledSetting(component);

													// A DEFAULT setting differs from both target states,
													// so it is written explicitly; DONT_KILL_APP keeps
													// the app's process alive.
													if (com != toSet) {
														pm.setComponentEnabledSetting(
																component,
																toSet,
																PackageManager.DONT_KILL_APP);
													} else {
														// The first component already in the target state
														// ends the whole loop, so later matching services
														// are left as they are.
														break;
													}
												}
											}
										}catch(ClassNotFoundException e){
											//do nothing

										}
									}
								}
						}
					}
				} else {
					Logger.info("WakeController",
							"PackageManager is null, give up setComponentEnabled");
				}
			} else {
				Logger.info("WakeController",
						"context is null, give up setComponentEnabled");

			}
		} catch (Throwable t) {
			Logger.warn("WakeController", "unexpted!" + t);
		}

		// toggle DownloadProvider
		try {
			if (context != null) {
				PackageManager pm = null;
				pm = context.getApplicationContext().getPackageManager();
				int toSet = 0;

				if (isEnabled) {
					toSet = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
				} else {
					toSet = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
				}

				if (pm != null) {
					// Built from this context, so it names the DownloadProvider in the app's own
					// package.
					ComponentName component = new ComponentName(
							context,
							DownloadProvider.class);
					int com = pm.getComponentEnabledSetting(component);
					if (com != toSet) {
						pm.setComponentEnabledSetting(component, toSet,
								PackageManager.DONT_KILL_APP);
					}
				} else {
					Logger.info("WakeController",
							"PackageManager is null, give up setComponentEnabled");
				}

			} else {
				Logger.info("WakeController",
						"context is null, give up setComponentEnabled");
			}
		} catch (Throwable t) {
			Logger.warn("WakeController", "unexpted!" + t);
		}
	}

	/**
	 * Never returns null: a missing or unparsable stored config yields a default WakeConfig.
	 */
	public static WakeConfig getConfig(Context context) {
		WakeConfig data = null;
		String temp = ConfigStore.getWakeConfig(context);
		if (!TextUtils.isEmpty(temp)) {
			data = parseConfig(temp);

		}

		if (data == null) {
			data = new WakeConfig();
		}

		return data;
	}

	public final synchronized void start(Context context) {
		// Together with synchronized, this makes a repeat call a no-op while the flag stays set.
		if (running) {
			return;
		}

		try {
			running = true;
			JCoreInterface.asyncExecute(new WakeStatusTask(this, context));
		} catch (Throwable t) {
			running = false;
		}
	}
}
