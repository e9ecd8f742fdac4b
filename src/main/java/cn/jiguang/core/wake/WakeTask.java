/*
 * Base for wake-up tasks: run skips a null context and disabled tasks, asks shouldRun unless
 * forced, then calls execute and report in that order. save wraps a JSON payload with ReportHelper
 * and reports it under the returned id.
 */
package cn.jiguang.core.wake;

import android.content.Context;

import cn.jiguang.core.report.ReportHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class WakeTask<T> {
	/**
	 * Stored for subclasses; nothing in this class reads it.
	 */
	protected long interval;

	public final void setInterval(long interval) {
		this.interval = interval;
	}

	protected void save(Context context, String tag, JSONObject data) {
		// Null data is skipped, so nothing is wrapped or reported.
		if (data != null) {
			String id = ReportHelper.wrap(context, data, tag);
			ReportHelper.report(context, id);
		}
	}

	protected abstract boolean shouldRun(Context context);

	protected abstract void execute(Context context);

	protected abstract ArrayList<cn.jiguang.core.report.ReportItem> getItems(Context context);

	public abstract void report(Context context);

	public final void run(Context context, boolean force) {
		if (context != null) {
			if (isEnabled()) {
				// force bypasses only shouldRun; a null context or isEnabled returning false still
				// stops the task.
				if (!force && !shouldRun(context)) {
					return;
				}

				execute(context);
				report(context);
			}
		}
	}

	/**
	 * Subclasses override this to turn a task off.
	 */
	protected boolean isEnabled() {
		return true;
	}
}
