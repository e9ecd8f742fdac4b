/*
 * Holds the catalogue of home-screen modules (code, icon, title, target page) and builds
 * ModuleBean lists from it for the home grid, the edit page and the full app list. The user's
 * chosen modules are stored per student as comma-separated codes. The free flag of each module is
 * stored per school as "code:isFree," entries: getAllFromServer writes them and getMy reads them
 * back. Unread counts from one ModuleBean.Module object are attached to beans, summed for the
 * launcher badge and used for red dots. startActivity looks a code up in the same table and either
 * opens its page or starts its service.
 */
package com.xiao.parent.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.xiao.parent.R;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.service.SwitchChooseCourseHomePageService;
import com.xiao.parent.ui.activity.CommonInDevelopmentActivity;
import com.xiao.parent.ui.activity.EMGroupListActivity;
import com.xiao.parent.ui.activity.HomeAchievementActivity;
import com.xiao.parent.ui.activity.HomeBreachActivity;
import com.xiao.parent.ui.activity.HomeEduFeesActivity;
import com.xiao.parent.ui.activity.HomeEvaluateActivity;
import com.xiao.parent.ui.activity.HomeHealthyKeeperActivity;
import com.xiao.parent.ui.activity.HomeLeaveActivityV440;
import com.xiao.parent.ui.activity.HomePhotoActivity;
import com.xiao.parent.ui.activity.HomeSchoolProfilelActivity;
import com.xiao.parent.ui.activity.HomeWholeServerActivity;
import com.xiao.parent.ui.activity.InOutSchHomeActivity;
import com.xiao.parent.ui.activity.LocardHomeActivity;
import com.xiao.parent.ui.activity.ModuleAwardActivity;
import com.xiao.parent.ui.activity.ModuleClassBrandMsgActivity;
import com.xiao.parent.ui.activity.ModuleDailyHealthActivity;
import com.xiao.parent.ui.activity.ModuleGradeHomeActivity630;
import com.xiao.parent.ui.activity.ModuleHealthReportActivity;
import com.xiao.parent.ui.activity.ModuleMoralEduMainActivity;
import com.xiao.parent.ui.activity.ModuleMoralManageHomeActivity;
import com.xiao.parent.ui.activity.ModuleNewAttendActivity;
import com.xiao.parent.ui.activity.ModuleOneCardActivity;
import com.xiao.parent.ui.activity.ModulePhysicalHealthActivity;
import com.xiao.parent.ui.activity.ModuleQualityActivityV440;
import com.xiao.parent.ui.activity.ModuleTeachEvaluationActivity;
import com.xiao.parent.ui.activity.ModuleVisitorActivity;
import com.xiao.parent.ui.activity.NetPhoneHomeActivity;
import com.xiao.parent.ui.activity.OtherOrderingManageActivity;
import com.xiao.parent.ui.activity.OtherResourceLibActivity;
import com.xiao.parent.ui.activity.OtherStuWarningActivity;
import com.xiao.parent.ui.activity.OtherVideoMonitorActivity;
import com.xiao.parent.ui.activity.StuInsuranceActivity;
import com.xiao.parent.ui.activity.SysCheckCodeForOnlineStudyActivity;
import com.xiao.parent.ui.activity.WpayRecordActivity;
import com.xiao.parent.ui.bean.LoginBean;
import com.xiao.parent.ui.bean.ModuleBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 首页功能模块：模块目录、"我的应用"的读取与保存、模块红点，以及按模块编号打开模块首页
 */
public class ModuleControl {
	/** 首页最后一格"全部"，打开全部应用 */
	public static final String FLAG_ALL = "all";
	/** 选课入口是一个按选课状态选择页面的服务 */
	private static final String FLAG_CHOOSE_COURSE = "choose_course";
	/**
	 * Suffix added to the studentId to form the preference key for the saved module codes.
	 */
	private static final String KEY_MY_MODULES = "MY_MODULES";
	/**
	 * Suffix added to studentSchoolId, so every student of one school shares the same free flags.
	 */
	private static final String KEY_MODULE_FREE = "MODULE_FREE";

	/** 模块编号（与服务器 prtAppMenuV460 的 code、红点字段同名）、图标、名称、模块首页 */
	private static final Object[][] MODULES = {
			{"notice", R.drawable.ic_module_notice, R.string.module_notice, com.xiao.parent.ui.activity.HomeNoticeActivity.class},
			{"task", R.drawable.ic_module_task, R.string.module_task, com.xiao.parent.ui.activity.HomeWorkActivity.class},
			{"stucheck", R.drawable.ic_module_stucheck, R.string.module_stucheck, ModuleNewAttendActivity.class},
			{"stuleave", R.drawable.ic_module_stuleave, R.string.module_stuleave, HomeLeaveActivityV440.class},
			{"result", R.drawable.ic_module_result, R.string.module_result, ModuleGradeHomeActivity630.class},
			{"evaluate", R.drawable.ic_module_evaluate, R.string.module_evaluate, HomeEvaluateActivity.class},
			{"rule", R.drawable.ic_module_rule, R.string.module_rule, HomeBreachActivity.class},
			{"award", R.drawable.ic_module_award, R.string.module_award, ModuleAwardActivity.class},
			{"edu_fees", R.drawable.ic_module_edu_fees, R.string.module_edu_fees, HomeEduFeesActivity.class},
			{"morality_tree_p", R.drawable.ic_module_morality, R.string.module_morality, ModuleMoralEduMainActivity.class},
			{"class_photo", R.drawable.ic_module_class_photo, R.string.module_class_photo, HomePhotoActivity.class},
			{"warning", R.drawable.ic_module_warning, R.string.main_module_warning, OtherStuWarningActivity.class},
			{"timetable", R.drawable.ic_module_timetable, R.string.module_timetable, com.xiao.parent.ui.activity.HomeTimetableActivity.class},
			{"in_out_school", R.drawable.ic_module_in_out_school, R.string.module_in_out_school, InOutSchHomeActivity.class},
			{"achievement", R.drawable.ic_module_achievement, R.string.module_achievement, HomeAchievementActivity.class},
			{"quality_evaluate_p", R.drawable.ic_module_quality, R.string.module_quality, ModuleQualityActivityV440.class},
			{"moral_manage", R.drawable.ic_module_moral_manage, R.string.module_moral_manage, ModuleMoralManageHomeActivity.class},
			{"teach_evaluation", R.drawable.ic_module_teach_evaluation, R.string.main_module_teach_evaluation, ModuleTeachEvaluationActivity.class},
			{"wpay_record", R.drawable.ic_module_wpay_record, R.string.module_wpay_record, WpayRecordActivity.class},
			{"ecard", R.drawable.ic_module_ecard, R.string.module_ecard, ModuleOneCardActivity.class},
			{"locard", R.drawable.ic_module_locard, R.string.module_locard, LocardHomeActivity.class},
			{"netphone", R.drawable.ic_module_netphone, R.string.module_netphone, NetPhoneHomeActivity.class},
			{"insurance", R.drawable.ic_module_insurance, R.string.module_insurance, StuInsuranceActivity.class},
			{"visitor", R.drawable.ic_module_visitor, R.string.module_visitor, ModuleVisitorActivity.class},
			{"p_volunteer", R.drawable.ic_module_volunteer, R.string.module_volunteer, com.xiao.parent.ui.activity.ModuleVolunteerHomeActivity.class},
			{"food_manager", R.drawable.ic_module_food, R.string.module_food, OtherOrderingManageActivity.class},
			{"daily_health", R.drawable.ic_module_daily_health, R.string.module_daily_health, ModuleDailyHealthActivity.class},
			{"health_report", R.drawable.ic_module_health_report, R.string.module_health_report, ModuleHealthReportActivity.class},
			{"physical_health", R.drawable.ic_module_physical_health, R.string.module_physical_health, ModulePhysicalHealthActivity.class},
			{"healthy_keeper", R.drawable.ic_module_healthy_keeper, R.string.title_healthy_keeper, HomeHealthyKeeperActivity.class},
			{FLAG_CHOOSE_COURSE, R.drawable.ic_module_choose_course, R.string.main_module_ecourse, SwitchChooseCourseHomePageService.class},
			{"class_brand", R.drawable.ic_module_class_brand, R.string.module_class_brand, ModuleClassBrandMsgActivity.class},
			{"video_monitor", R.drawable.ic_module_video_monitor, R.string.module_video_monitor, OtherVideoMonitorActivity.class},
			{"online_study", R.drawable.ic_module_online_study, R.string.module_online_study, SysCheckCodeForOnlineStudyActivity.class},
			{"chat_group", R.drawable.ic_module_chat_group, R.string.title_grouplist, EMGroupListActivity.class},
			{"school_profile", R.drawable.ic_module_school_profile, R.string.title_schoolprofile, HomeSchoolProfilelActivity.class},
			{"resource_lib", R.drawable.ic_module_resource_lib, R.string.title_resourcelib, OtherResourceLibActivity.class},
	};
	/** 首页默认的 11 个"我的应用" */
	private static final List<String> DEFAULT_MY = Arrays.asList("notice", "task", "stucheck", "stuleave", "result",
			"evaluate", "rule", "award", "edu_fees", "morality_tree_p", "class_photo");

	/**
	 * 我的应用
	 *
	 * @param type 0=首页（末尾加"全部"），1=编辑页（仅我的应用）
	 */
	public static List<ModuleBean> getMy(int type, Context context) {
		List<ModuleBean> list = new ArrayList<ModuleBean>();
		String saved = SharedPreferencesUtil.getString(context, myKey(context), "");
		// An empty or missing value falls back to DEFAULT_MY, because splitting "" would yield a
		// single empty code. Otherwise the saved order is kept; for example, "notice,task" gives
		// notice then task.
		List<String> flags = TextUtils.isEmpty(saved) ? DEFAULT_MY : Arrays.asList(saved.split(","));
		String free = SharedPreferencesUtil.getString(context, freeKey(context), "");
		for (String flag : flags) {
			// A saved code that is no longer in MODULES makes create return null and is skipped,
			// so it just drops out of the grid.
			ModuleBean bean = create(flag, isFree(free, flag));
			if (bean != null) {
				list.add(bean);
			}
		}
		if (type == 0) {
			// Built directly because FLAG_ALL is not in MODULES, so create would return null for
			// it; its free flag is "2".
			list.add(new ModuleBean(FLAG_ALL, R.drawable.ic_module_all, R.string.title_all_app, "2"));
		}
		return list;
	}

	/** 全部应用（本地目录） */
	public static List<ModuleBean> getAll(Context context) {
		List<ModuleBean> list = new ArrayList<ModuleBean>();
		for (Object[] module : MODULES) {
			// Every catalogue entry is marked free ("1"), whatever flags are stored.
			list.add(create((String) module[0], "1"));
		}
		return list;
	}

	/** 全部应用：服务器开通的模块，按目录顺序，带是否免费（记下供"我的应用"使用） */
	public static List<ModuleBean> getAllFromServer(Context context, List<ModuleBean.CodeBean> codes) {
		List<ModuleBean> list = new ArrayList<ModuleBean>();
		StringBuilder free = new StringBuilder();
		// The outer loop over MODULES keeps catalogue order rather than server order. Server codes
		// missing from the catalogue are dropped, and a code sent twice is added twice.
		for (Object[] module : MODULES) {
			for (ModuleBean.CodeBean code : codes) {
				if (module[0].equals(code.code)) {
					list.add(create(code.code, code.isFree));
					// For example, notice with isFree 1 and task with isFree 2 give
					// "notice:1,task:2,". The trailing comma adds no item when split, since
					// String.split drops trailing empty strings.
					free.append(code.code).append(':').append(code.isFree).append(',');
				}
			}
		}
		// Replaces the school's previous flags, so a module the server stops listing loses its
		// flag, and isFree then treats it as free.
		SharedPreferencesUtil.saveString(context, freeKey(context), free.toString());
		return list;
	}

	/** 保存我的应用（按学生保存模块编号） */
	public static void save(Context context, List<ModuleBean> list) {
		StringBuilder flags = new StringBuilder();
		for (ModuleBean bean : list) {
			// A comma goes only between codes, giving "notice,task" for two beans; an empty list
			// saves "", which getMy turns back into the default set.
			if (flags.length() > 0) {
				flags.append(',');
			}
			flags.append(bean.flag);
		}
		SharedPreferencesUtil.saveString(context, myKey(context), flags.toString());
	}

	/**
	 * 打开模块首页，欠费数 nopay 随 Intent 传入
	 */
	public static void startActivity(Context context, String flag, String nopay) {
		// Handled before the table lookup because "all" is not in MODULES.
		if (FLAG_ALL.equals(flag)) {
			context.startActivity(new Intent(context, HomeWholeServerActivity.class));
			return;
		}
		for (Object[] module : MODULES) {
			if (module[0].equals(flag)) {
				Class<?> target = (Class<?>) module[3];
				Intent intent = new Intent(context, target);
				intent.putExtra("nopay", nopay);
				intent.putExtra("title", context.getString((Integer) module[2]));
				// choose_course maps to a Service class, so the target type decides between
				// startService and startActivity.
				if (android.app.Service.class.isAssignableFrom(target)) {
					context.startService(intent);
				} else {
					context.startActivity(intent);
				}
				// Stops at the first match; an unknown code opens nothing.
				return;
			}
		}
	}

	/** 把红点数据挂到每个模块上 */
	public static List<ModuleBean> setNewPoint(List<ModuleBean> list, ModuleBean.Module module) {
		for (ModuleBean bean : list) {
			// Every bean gets the same Module reference, so later changes to that object show in
			// all of them.
			bean.module = module;
		}
		return list;
	}

	/** 全部模块的未读数之和（桌面角标） */
	public static int getTotalUnreadCount(ModuleBean.Module module) {
		if (module == null) {
			return 0;
		}
		// Sums the same eleven counters that unread() maps; modules without a counter add nothing.
		return module.edu_fees + module.stuleave + module.stucheck + module.notice + module.warning + module.task
				+ module.evaluate + module.rule + module.morality_tree_p + module.result + module.award;
	}

	/**
	 * 模块红点：有未读时显示；"全部"在不在 list 里的模块有未读时显示
	 */
	public static void moduleRedShowDeal(Context context, ImageView ivFlag, String flag, ModuleBean.Module module, List<ModuleBean> list) {
		boolean show = false;
		// The "all" tile shows a dot if a catalogue module that is not in list has unread items,
		// that is, unread items hidden from the grid. Example: list holds only notice and
		// module.task is 3; task is not contained and 3 > 0, so the dot shows.
		if (FLAG_ALL.equals(flag)) {
			for (Object[] m : MODULES) {
				if (!isAllContain((String) m[0], list) && unread((String) m[0], module) > 0) {
					show = true;
				}
			}
		} else {
			// A null module gives 0 from unread, which hides the dot.
			show = unread(flag, module) > 0;
		}
		ivFlag.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** list 中是否已有该模块 */
	public static boolean isAllContain(String flag, List<ModuleBean> list) {
		// A null list counts as containing nothing, so for the "all" tile every module with unread
		// items counts.
		if (list == null) {
			return false;
		}
		for (ModuleBean bean : list) {
			if (TextUtils.equals(flag, bean.flag)) {
				return true;
			}
		}
		return false;
	}

	private static int unread(String flag, ModuleBean.Module module) {
		if (module == null) {
			return 0;
		}
		// flag must not be null here, since switching on a null String throws
		// NullPointerException; a code with no counter in Module returns 0.
		switch (flag) {
			case "edu_fees": return module.edu_fees;
			case "stuleave": return module.stuleave;
			case "stucheck": return module.stucheck;
			case "notice": return module.notice;
			case "warning": return module.warning;
			case "task": return module.task;
			case "evaluate": return module.evaluate;
			case "rule": return module.rule;
			case "morality_tree_p": return module.morality_tree_p;
			case "result": return module.result;
			case "award": return module.award;
			default: return 0;
		}
	}

	/**
	 * Returns null for a code not in MODULES. getMy skips nulls, while getAll and getAllFromServer
	 * pass only codes already matched against the catalogue.
	 */
	private static ModuleBean create(String flag, String isFree) {
		for (Object[] module : MODULES) {
			if (module[0].equals(flag)) {
				return new ModuleBean(flag, (Integer) module[1], (Integer) module[2], isFree);
			}
		}
		return null;
	}

	private static String myKey(Context context) {
		LoginBean loginModel = (LoginBean) SharedPreferencesUtil.getObj(context, "loginmodel");
		// With no saved login the key is just the suffix, so the saved list is not tied to any
		// student.
		return (loginModel == null ? "" : loginModel.studentId) + KEY_MY_MODULES;
	}

	/** 学校开通模块的是否免费，按学校保存 */
	private static String freeKey(Context context) {
		LoginBean loginModel = (LoginBean) SharedPreferencesUtil.getObj(context, "loginmodel");
		return (loginModel == null ? "" : loginModel.studentSchoolId) + KEY_MODULE_FREE;
	}

	/** 服务器给的是否免费（1=是；2=否）；尚未取得时按免费处理 */
	private static String isFree(String saved, String flag) {
		// With nothing stored, saved is "", which splits to one empty item that matches nothing.
		for (String item : saved.split(",")) {
			// The match includes the colon, so a code cannot match an entry for a longer code that
			// starts with it; for example, flag "task" finds "task:2" and returns "2".
			if (item.startsWith(flag + ":")) {
				return item.substring(flag.length() + 1);
			}
		}
		// A code with no stored flag, including before the server list has been fetched, counts as
		// free.
		return "1";
	}
}
