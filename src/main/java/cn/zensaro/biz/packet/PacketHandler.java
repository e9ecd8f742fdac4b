/*
 * PacketHandler is the base for request handlers. A subclass builds the outgoing Packet in
 * createPacket, and taskId links the handler to its entry in RequestDispatcher.pendingRequests.
 * When a response arrives, dispatch looks that entry up and routes the response to onResponse, or
 * to onError for the two login-state error codes, after logging out. fail reports a code and
 * message to the BasicCallback through ApiHelper and removes the pending entry, and
 * FailureCallback lets a Task chain trigger it. getExecutor picks the thread for callbacks from
 * the callback's setting.
 */
package cn.zensaro.biz.packet;

import cn.zensaro.common.task.Continuation;
import cn.zensaro.common.task.Task;
import cn.zensaro.common.event.EventBus2;
import cn.zensaro.biz.dispatch.RequestDispatcher;
import cn.zensaro.biz.dispatch.ResultWrapper;
import cn.zensaro.biz.util.ApiHelper;
import cn.zensaro.log.Logger2;
import cn.zensaro.support.google.gson.annotations.Expose;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.api.BasicCallback;

import java.util.concurrent.Executor;

public abstract class PacketHandler {
	/**
	 * Four entries read by index: 0 and 2 are log messages, 1 is the error text passed to onError,
	 * and 3 is the log tag.
	 */
	private static final String[] strings;

	// Decodes the XOR-obfuscated string table
	static{
		// Four passes with state -1, 0, 1 and 2 fill slots 0 to 3; state 2 writes the last slot
		// and exits.
		String[] as = new String[4];
		int index = 0;
		String string = "";
		int state = -1;
		decode:
		for (;;)
		{
			char[] cs = string.toCharArray();
			int length = cs.length;
			int pos = 0;
			do
			{
				char key;
				switch (pos % 5)
				{
					case 0:
						key = 'z';
						break;
					case 1:
						key = 'b';
						break;
					case 2:
						key = 'd';
						break;
					case 3:
						key = ',';
						break;
					default:
						key = '\006';
						break;
				}
				cs[pos] = ((char) (cs[pos] ^ key));
				pos++;
			}
			while (pos < length);
			
			String decoded = new String(cs).intern();
			switch (state)
			{
				case 0:
					as[index] = decoded;
					string = "";
					index = 2;
					state = 1;
					break;
				case 1:
					as[index] = decoded;
					index = 3;
					string = "";
					state = 2;
					break;
				case 2:
					as[index] = decoded;
					break decode;
				default:
					as[index] = decoded;
					string = "";
					index = 1;
					state = 0;
					break;
			}
		}
		strings = as;
	}
	@Expose
	protected long taskId=0;
	@Expose
	protected long timeoutMs=0;
	protected int type;
	protected BasicCallback callback;
	
	public PacketHandler(int type,long timeoutMs,long taskId){
		this.type = type;
		this.taskId = taskId;
		this.timeoutMs = timeoutMs;
	}

	public abstract void execute();
	public abstract void onResponse(Packet response);
	public abstract void onError(String errorMsg);
	abstract Packet createPacket(long pktId, String appKey);

	/**
	 * The packet id equals taskId, so the request and its handler share one key.
	 */
	public final ResultWrapper createRequest(String appKey){
		return new ResultWrapper(taskId, createPacket(taskId, appKey));
	}

	/**
	 * The lookup uses this handler's taskId, not the response's msgId, and calls the handler
	 * stored under that key.
	 */
	public final void dispatch(Packet resp) {
		PacketHandler entry = RequestDispatcher.pendingRequests.get(taskId);
		if (entry != null) {
			String msg = null;
			boolean notHandled = false;
			// Reads resp.extra directly, so the response must carry an extra, as packets parsed
			// from bytes set it.
			int errorCode = resp.extra.getErrorCode();
			// Type 2 responses skip the error check. For other types, codes 800016 and 800013 post
			// a login-state event, log out and go to onError with strings[1]; any other code,
			// non-zero included, goes to onResponse.
			if (resp.getType() != 2)
				switch (errorCode) {
					case 800016:
					case 800013:
						EventBus2.getDefault().post(new LoginStateChangeEvent(JMessageClient.getMyInfo(), LoginStateChangeEvent.Reason.user_login_status_unexpected));
						JMessageClient.logout();
						msg = strings[1];

						notHandled = true;
						break;
				}

			if (!notHandled) {
				entry.onResponse(resp);
				return;
			}else {
				Logger2.error(strings[3], strings[2]);
				entry.onError(msg);
				return;
			}
		} else {
			// With no pending entry the response is only logged at debug level and dropped.
			Logger2.debug(strings[3], strings[0]);
			return;
		}
	}

	/**
	 * A Continuation that calls fail with a fixed code and description when its task runs; then()
	 * always returns null.
	 */
	public static class FailureCallback implements Continuation {
		private PacketHandler entry;
		private int code;
		private String desc;
		
		public FailureCallback(PacketHandler entry, int code, String desc){
			this.entry = entry;
			this.code = code;
			this.desc = desc;
		}
		
		@Override
		public final Object then(Task task) throws Exception {
			entry.fail(code, desc);
			return null;
		}
	}
	
	/**
	 * The callback is notified before the entry is removed; after removal, a later dispatch for
	 * this taskId finds nothing and drops the response.
	 */
	protected final void fail(int responseCode, String responseMsg, Object... objects) {
		ApiHelper.dispatchCallback(callback, responseCode, responseMsg, objects);
		RequestDispatcher.pendingRequests.remove(taskId);
	}
	
	public final void setCallback(BasicCallback callback){
		this.callback = callback;
	}
	
	public final BasicCallback getCallback() {
		return callback;
	}
	
	public final int getType() {
		return type;
	}
	
	// Runs on the UI thread unless a callback asks otherwise
	public final Executor getExecutor(){
		return (callback == null) ? Task.UI_THREAD_EXECUTOR
				: !callback.isRunInUIThread() ? Task.BACKGROUND_EXECUTOR : Task.UI_THREAD_EXECUTOR;
	}
}
