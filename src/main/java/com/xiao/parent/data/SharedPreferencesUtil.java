/*
 * Static getters and setters over the private preferences file "config", keyed by the string
 * constants declared here or by literal keys. Every method lazily fills one static
 * SharedPreferences from the first Context it receives, and each write commits synchronously
 * before returning. Arbitrary objects are stored by Java serialization encoded as Base64 text, and
 * getObj reverses those steps to read them back.
 */
package com.xiao.parent.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.codec.binary.Base64;

public class SharedPreferencesUtil {
    public static final String VOIP_PHONE="VOIP_PHONE";
    public static final String ADD_OR_EDIT="Add_OR_EDIT";  // 是否是完善订单
    public static final String ORDER_ID="ORDER_ID";    // 订单id
    public static final String ORDER_TO_EDIT="ORDER_IS_EDIT";    //在预约列表中点击某项是编辑还是查看
    public static final String NO_PAY="NO_PAY";//判断是不是新用户  0 不是新用户  1是新用户
    public static final String FEEDBACK_NUM="FEEDBACK_NUM";
    public static final String LOCAL_TOKEN="LOCAL_TOKEN";
    public static String  BADGER_COUNT="BADGER_COUNT";
    private static final String SP_NAME = "config";
    private static SharedPreferences sp;
    public static String  WarnBalance="WarnBalance";
    public static String  ONLINE_LOGIN="_ONLINE_LOGIN";
    public static String IS_NEED_X5="IS_NEED_X5";//已开通X5处理视频播放
    ///移动支付的自行判断不是从订单页面由返回来的情况，为了不把预约页面给带回来
    public static final String SHOW_EMPTY="SHOW_EMPTY";
    //移动支付的自行判断是否被投诉了
    public static final String IS_REFRESH="IS_REFRESH";
    public static final String STUDENT_ID="student_id";
    public static final String IS_CHANGE_STUDENT="IS_CHANGE_STUDENT";

    public static void saveString(Context context, String key, String value) {
        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        // commit writes to disk on the calling thread and returns only when done, so the value is
        // saved before this method returns.
        sp.edit().putString(key, value).commit();
    }

    public static void saveBoolean(Context context, String key, boolean value) {

        if (sp == null) {

            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        sp.edit().putBoolean(key, value).commit();
    }

    public static void saveObj(Context context, String key, Object tObject) {

        if (sp == null) {

            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(baos);
            // tObject and everything it references must be Serializable; otherwise writeObject
            // throws, the catch swallows it and nothing is stored under key.
            oos.writeObject(tObject);
            // Base64 turns the binary serialization into text, the form putString can hold; getObj
            // decodes it in reverse.
            String productBase64 = new String(Base64.encodeBase64(baos.toByteArray()));
            sp.edit().putString(key, productBase64).commit();
            oos.close();
        } catch (Exception e) {
            System.out.println("");
        }

    }

    public static void saveInt(Context context, String key, int value) {

        if (sp == null) {

            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        sp.edit().putInt(key, value).commit();
    }

    public static void clearData(Context context) {

        if (sp == null) {

            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        sp.edit().putString("password", "").commit();
        // Putting a null string removes the key, while password and newsClassId are kept as empty
        // strings; each line commits on its own, so these are five separate writes.
        sp.edit().putString("loginlist", null).commit();
        sp.edit().putString("loginmodel", null).commit();
        sp.edit().putBoolean("user_in_line", false).commit();
        sp.edit().putString("newsClassId","").commit();

    }

    public static void clearLoginModel(Context context) {

        if (sp == null) {

            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        sp.edit().putString("loginmodel", null).commit();

    }

    public static void clear(Context context) {

        if (sp == null) {

            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        // Removes every key in "config", including objects stored by saveObj, not only the login
        // entries that clearData resets.
        sp.edit().clear().commit();

    }

    public static int getInt(Context context, String key, int dftValue) {

        if (sp == null) {

            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        // Returns dftValue when the key is absent; a key stored with another type throws
        // ClassCastException.
        return sp.getInt(key, dftValue);
    }

    public static String getString(Context context, String key, String dftValue) {
        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }

        return sp.getString(key, dftValue);
    }

    public static boolean getBoolean(Context context, String key, boolean dftValue) {
        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return sp.getBoolean(key, dftValue);
    }

    public static Object getObj(Context context, String key) {
        Object object = null;
        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }

        String productBase64 = sp.getString(key, null);
        // A missing key (null) and an empty string both return null without decoding.
        if(TextUtils.isEmpty(productBase64)){
            return null;
        }
        byte [] base64Bytes = Base64.decodeBase64(productBase64.getBytes());
        ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
        try {
            ObjectInputStream ois;
            ois = new ObjectInputStream(bais);
            // When the stored text is not a serialized object or its class cannot be loaded, the
            // stack trace is printed and null is returned; callers must cast the result to the
            // type they saved.
            object =  ois.readObject();
            ois.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }


}
