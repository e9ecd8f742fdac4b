/*
 * Hands out colors from a fixed eleven-color ARGB palette and counts, per instance, how often each
 * was returned, so later calls lean toward the least-used colors. randomColor draws random keys
 * until one's count matches the accepted level, then raises that count.
 */
package gradeview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

public class RandomColor {

    private HashMap<Integer,Integer>BrightColor;
    private HashMap<Integer,Integer>LightColor;
    public RandomColor(){
        BrightColor = new HashMap<Integer, Integer>();
        LightColor = new HashMap<Integer,Integer>();

        // 颜色 -> 已使用次数
        LightColor.put(0xFFE84E40, 0);
        LightColor.put(0xFFAB47BC, 0);
        LightColor.put(0xFF7E57C2, 0);
        LightColor.put(0xFF738FFE, 0);
        LightColor.put(0xFF29B6F6, 0);
        LightColor.put(0xFF26C6DA, 0);
        LightColor.put(0xFF9CCC65, 0);
        LightColor.put(0xFFD4E157, 0);
        LightColor.put(0xFFFFCA28, 0);
        LightColor.put(0xFFFF7043, 0);
        LightColor.put(0xFF8D6E63, 0);
    }


    public   int randomColor(){
        // The palette keys never change after construction, so this list always holds eleven
        // entries.
        ArrayList al = new ArrayList(LightColor.keySet());//key值取出来
        int key=0;
        int tries=0;
        int level=0;
        // Computed once per call; some key holds this count, so the level cycle 0..maxLevel always
        // contains a reachable count.
        int maxLevel=Collections.max(LightColor.values());
        // 优先选使用次数最少的颜色，一轮尝试失败后放宽到下一个次数
        for(;;){
            key = (int)al.get(new Random().nextInt(al.size()));
            tries++;
            // After more than al.size() misses at one level, the accepted count rises by one (back to
            // zero once it passes the highest count) and tries restarts.
            if(tries>al.size()){
                level++;
                if(level>maxLevel){
                    level=0;
                }
                tries=0;
            }
            if(LightColor.get(key)==level){
                break;
            }
        }

        // Raising the count makes this color less likely next call.
        LightColor.put(key,LightColor.get(key)+1);
        return key;
    }
}
