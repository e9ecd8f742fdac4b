/*
 * Static helpers that read contacts and class-group members through one lazily created DBManager
 * shared by all callers, and turn the results into display values. Name and avatar lookups fall
 * back to the raw talkId or a default drawable when no contact row matches, so callers always get
 * something to show.
 */
package com.xiao.parent.data;

import android.content.Context;
import android.widget.ImageView;

import com.xiao.parent.R;
import com.xiao.parent.data.entity.ClassGroupMemberEntiity;
import com.xiao.parent.data.entity.ContactEntity;
import com.xiao.parent.utils.ImageLoaderUtil;

import java.util.Iterator;
import java.util.List;

//工具类
public class DBHelper {
    /**
     * Created by the first call that needs it, from that call's Context; later calls reuse it and
     * ignore their own Context.
     */
    private static DBManager mDbManager;
    //对外暴露方法去获得数据库中的数据
    public static ContactEntity getContactModelByTalkId(Context context, String talkId) {
        if (mDbManager == null) {
            mDbManager = new DBManager(context);
        }//对外暴露方法:根据talkid获取ContactEntity
        return mDbManager.getContactModel(talkId);
    }
    public static String getNameByTalkId(Context context, String talkId) {
        //根据talkId获取ContactEntity
        ContactEntity contactEntity = getContactModelByTalkId(context, talkId);
        if (contactEntity != null) {
            //返回ContactEntity的TeacherName
            return contactEntity.getTeacherName();
        } else {
            // With no matching contact the id itself is shown: an unknown talkId "1001" returns
            // "1001".
            return talkId;
        }
    }
    //根据talkId去传一个头像
    public static void setUserHead(Context context, String talkId, ImageView imageView) {
        //根据talkId获取ContactEntity
        ContactEntity contactEntity = getContactModelByTalkId(context, talkId);
        if (contactEntity != null) {
            String userIcon = contactEntity.getHeadImg();//获取Icon
            ImageLoaderUtil.newInstance().normalDisplayCornerForOss(userIcon, imageView, R.drawable.img_hx_icon_single);
        } else {
            // Without a contact, the same drawable that the loader uses as its placeholder is
            // shown.
            imageView.setImageResource(R.drawable.img_hx_icon_single);
        }
    }
    //获得班级群组列表
    public static List<ClassGroupMemberEntiity> getClassGroupList(Context context) {
        if (mDbManager == null) {
            mDbManager = new DBManager(context);
        }
        return mDbManager.getGroupList();
    }

    //判断列表中是否包含该talkId的群成员
    public static boolean isContainsGroupMember(List<ClassGroupMemberEntiity> classGroupList, String talkId) {
        // classGroupList must be non-null, or iterator() throws NullPointerException; a null
        // talkId simply never matches.
        Iterator<ClassGroupMemberEntiity> iterator = classGroupList.iterator();
        while (iterator.hasNext()) {
            if(iterator.next().getTalkId().equals(talkId)){
                return true;
            }
        }
        return false;
    }
}
