/*
 * Turns the cursor from the previous task into its row count through ConversationDb.readCount,
 * which also closes the cursor.
 */
package cn.zensaro.biz.conversation;

import android.database.Cursor;

import cn.zensaro.core.task.Continuation;
import cn.zensaro.core.task.Task;

class RowCountContinuation
    implements Continuation
{

    RowCountContinuation()
    {
    }

    public final Object then(Task task)
        throws Exception
    {
        return Integer.valueOf(ConversationDb.readCount((Cursor)task.getResult()));
    }
}
