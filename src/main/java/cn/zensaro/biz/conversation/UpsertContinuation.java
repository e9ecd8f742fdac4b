/*
 * Performs the write chosen by the preceding count check: a false result inserts the captured row
 * and true updates it. Both writes are asynchronous, and then returns the write task itself so the
 * chain continues with it. Table and clause names come from this class's own string table.
 */
package cn.zensaro.biz.conversation;

import android.content.ContentValues;

import cn.zensaro.biz.group.JmConversation;
import cn.zensaro.core.task.Continuation;
import cn.zensaro.core.task.Task;

class UpsertContinuation
    implements Continuation
{

    private static final String[] strings;

    /**
     * Row values built by toContentValues in obtainConversation before the chain started.
     */
    private final ContentValues values;
    private final JmConversation conversation;

    static
    {
        // XOR-encoded string table
        String table[] = new String[2];
        for (int index = 0; index < table.length; index++)
            table[index] = decode("");
        strings = table;
    }

    UpsertContinuation(ContentValues contentvalues, JmConversation jmconversation)
    {
        values = contentvalues;
        conversation = jmconversation;
    }

    /**
     * The same position-keyed XOR as the other decoders, with keys 26, 79, 89, 10 and 66.
     */
    private static String decode(String encoded)
    {
        char chars[] = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int mask;
            switch (index % 5)
            {
            case 0:
                mask = 26;
                break;
            case 1:
                mask = 79;
                break;
            case 2:
                mask = 89;
                break;
            case 3:
                mask = 10;
                break;
            default:
                mask = 66;
                break;
            }
            chars[index] = (char)(mask ^ chars[index]);
        }
        return new String(chars).intern();
    }

    /**
     * The previous result must be a Boolean. On the insert path, success means the insert returned
     * a row id above zero.
     */
    public final Object then(Task task)
        throws Exception
    {
        boolean flag = ((Boolean)task.getResult()).booleanValue();
        if (!flag)
            // insert, then report whether a row id was returned
            return DatabaseOps.insertAsync(strings[1], values).continueWith(new Continuation() {

                public final Object then(Task inserted)
                    throws Exception
                {
                    return Boolean.valueOf(((Long)inserted.getResult()).longValue() > 0L);
                }
            });
        return DatabaseOps.updateAsync(strings[1], values, strings[0], new String[0]);
    }
}
