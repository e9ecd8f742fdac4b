/*
 * Turns the row count from the previous task into a Boolean that is true only when the count is
 * above zero, and logs the outcome. In obtainConversation it sits between RowCountContinuation and
 * UpsertContinuation, so its answer decides insert versus update.
 */
package cn.zensaro.biz.conversation;

import cn.zensaro.log.Logger2;
import cn.zensaro.core.task.Continuation;
import cn.zensaro.core.task.Task;

class PositiveCountContinuation
    implements Continuation
{

    private static final String[] strings;

    static
    {
        // XOR-encoded string table
        String table[] = new String[2];
        for (int index = 0; index < table.length; index++)
            table[index] = decode("");
        strings = table;
    }

    PositiveCountContinuation()
    {
    }

    /**
     * The same position-keyed XOR as ConversationDb.decode, with keys 52, 28, 53, 23 and 106.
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
                mask = 52;
                break;
            case 1:
                mask = 28;
                break;
            case 2:
                mask = 53;
                break;
            case 3:
                mask = 23;
                break;
            default:
                mask = 106;
                break;
            }
            chars[index] = (char)(mask ^ chars[index]);
        }
        return new String(chars).intern();
    }

    /**
     * The previous task's result must be an Integer; a count of 0 or less gives false.
     */
    public final Object then(Task task)
        throws Exception
    {
        Logger2.debug(strings[1], (new StringBuilder()).append(strings[0]).append(((Integer)task.getResult()).intValue() > 0).toString());
        boolean flag;
        if (((Integer)task.getResult()).intValue() > 0)
            flag = true;
        else
            flag = false;
        return Boolean.valueOf(flag);
    }
}
