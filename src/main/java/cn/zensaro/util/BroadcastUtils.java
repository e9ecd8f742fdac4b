/*
 * Delivers app broadcasts that carry a message bundle, rates the current network, and confirms
 * that given receiver or provider classes are declared in the app's package. sendAppBroadcast tags
 * the bundle with the JCoreInterface app key and sends it guarded by a permission built from the
 * package name. If that send throws SecurityException, it falls back to sendToReceivers, which
 * resolves matching receivers through queryReceiverNames and sends each one an explicit copy.
 * areComponentsRegistered checks each class through isComponentRegistered. Log text, the
 * permission format and the system service name come from STRINGS.
 */
package cn.zensaro.util;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.zensaro.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public final class BroadcastUtils {
   /**
    * Holds twenty-six entries, and every index is used. STRINGS[2] is the log tag shared by all
    * methods.
    */
   private static final String[] STRINGS;

   // Decodes the obfuscated string table.
   static {
      String[] decoded = new String[26];
      int slot = 0;
      String encoded = "";
      // step starts at -1, so the default branch fills slot 0 first. Each case then fills the next
      // slot, and case 24 fills slot 25 and publishes the array.
      int step = -1;
      while (true) {
         char[] chars = encoded.toCharArray();
         int length = chars.length;
         int index = 0;
         int decodeNow;
         // One character is transformed per turn of decodeLoop. decodeNow is 1 only while index is
         // still below length.
         if (length > 1) {
            decodeNow = 0;
         } else {
            decodeNow = 1;
         }
         decodeLoop:
         while (true) {
            if (decodeNow != 0) {
               int keyIndex = index;
               char[] target = chars;
               while (true) {
                  char original = target[index];
                  int key;
                  // The key for each character depends only on its position modulo 5.
                  switch (keyIndex % 5) {
                     case 0:
                        key = 20;
                        break;
                     case 1:
                        key = 9;
                        break;
                     case 2:
                        key = 71;
                        break;
                     case 3:
                        key = 59;
                        break;
                     default:
                        key = 27;
                        break;
                  }
                  target[index] = (char) (key ^ original);
                  index = keyIndex + 1;
                  if (length != 0) {
                     decodeNow = 0;
                     continue decodeLoop;
                  }
                  target = chars;
                  keyIndex = index;
                  index = length;
               }
            }
            if (length <= index) {
               break;
            }
            decodeNow = 1;
         }
         String value = new String(chars).intern();
         switch (step) {
            case 0:
               decoded[slot] = value;
               slot = 2;
               encoded = "";
               step = 1;
               continue;
            case 1:
               decoded[slot] = value;
               slot = 3;
               encoded = "";
               step = 2;
               continue;
            case 2:
               decoded[slot] = value;
               slot = 4;
               encoded = "";
               step = 3;
               continue;
            case 3:
               decoded[slot] = value;
               slot = 5;
               encoded = "";
               step = 4;
               continue;
            case 4:
               decoded[slot] = value;
               slot = 6;
               encoded = "";
               step = 5;
               continue;
            case 5:
               decoded[slot] = value;
               slot = 7;
               encoded = "";
               step = 6;
               continue;
            case 6:
               decoded[slot] = value;
               slot = 8;
               encoded = "";
               step = 7;
               continue;
            case 7:
               decoded[slot] = value;
               slot = 9;
               encoded = "";
               step = 8;
               continue;
            case 8:
               decoded[slot] = value;
               slot = 10;
               encoded = "";
               step = 9;
               continue;
            case 9:
               decoded[slot] = value;
               slot = 11;
               encoded = "";
               step = 10;
               continue;
            case 10:
               decoded[slot] = value;
               slot = 12;
               encoded = "";
               step = 11;
               continue;
            case 11:
               decoded[slot] = value;
               slot = 13;
               encoded = "";
               step = 12;
               continue;
            case 12:
               decoded[slot] = value;
               slot = 14;
               encoded = "";
               step = 13;
               continue;
            case 13:
               decoded[slot] = value;
               slot = 15;
               encoded = "";
               step = 14;
               continue;
            case 14:
               decoded[slot] = value;
               slot = 16;
               encoded = "";
               step = 15;
               continue;
            case 15:
               decoded[slot] = value;
               slot = 17;
               encoded = "";
               step = 16;
               continue;
            case 16:
               decoded[slot] = value;
               slot = 18;
               encoded = "";
               step = 17;
               continue;
            case 17:
               decoded[slot] = value;
               slot = 19;
               encoded = "";
               step = 18;
               continue;
            case 18:
               decoded[slot] = value;
               slot = 20;
               encoded = "";
               step = 19;
               continue;
            case 19:
               decoded[slot] = value;
               slot = 21;
               encoded = "";
               step = 20;
               continue;
            case 20:
               decoded[slot] = value;
               slot = 22;
               encoded = "";
               step = 21;
               continue;
            case 21:
               decoded[slot] = value;
               slot = 23;
               encoded = "";
               step = 22;
               continue;
            case 22:
               decoded[slot] = value;
               slot = 24;
               encoded = "";
               step = 23;
               continue;
            case 23:
               decoded[slot] = value;
               slot = 25;
               encoded = "";
               step = 24;
               continue;
            case 24:
               decoded[slot] = value;
               STRINGS = decoded;
               break;
            default:
               decoded[slot] = value;
               slot = 1;
               encoded = "";
               step = 0;
               continue;
         }
         break;
      }
   }

   /**
    * Returns the class names of receivers that resolve this intent. The result is never null: an
    * exception during lookup returns whatever names were collected so far, possibly none.
    */
   private static List<String> queryReceiverNames(Context context, Intent intent) {
      List<String> receivers = new ArrayList<>();

      try {
         PackageManager packageManager = context.getPackageManager();
         List<ResolveInfo> infos = packageManager.queryBroadcastReceivers(intent, 0);
         PackageManager pm = context.getPackageManager();

         for (ResolveInfo info : infos) {
            if (info.activityInfo != null) {
               String receiver = info.activityInfo.name;
               if (!TextUtils.isEmpty(receiver)) {
                  // TextUtils.isEmpty(null) returns true, so hasPermission starts true,
                  // checkPermission is not reached, and every receiver with a non-empty name is
                  // added.
                  boolean hasPermission = TextUtils.isEmpty(null);
                  if (!hasPermission) {
                     int permissionStatus = pm.checkPermission(null, info.activityInfo.packageName);
                     hasPermission = permissionStatus == PackageManager.PERMISSION_GRANTED;
                  }

                  if (hasPermission) {
                     receivers.add(receiver);
                  }
               }
            }
         }
      } catch (Exception ignored) {
         // No operation
      }

      return receivers;
   }

   /**
    * The receiver argument is used only as an extra key, to read back the message type for log
    * lines. When no receiver matches, only a warning is logged.
    */
   private static void sendToReceivers(Context context, Intent intent, String receiver) {
      String logTag = STRINGS[2];
      String receiverInfo = intent.getStringExtra(receiver);
      List<String> receivers = queryReceiverNames(context, intent);
      
      if (receivers.isEmpty()) {
         Logger2.warnAlways(logTag, STRINGS[1] + receiverInfo);
      } else {
         for (String receiverName : receivers) {
            try {
               // Each target works on a clone, so the shared intent stays unchanged across loop
               // turns. Clearing the action and setting a component inside this app's package
               // makes every copy an explicit broadcast.
               Intent targetIntent = (Intent) intent.clone();
               targetIntent.setAction(null);
               targetIntent.setComponent(new ComponentName(context.getPackageName(), receiverName));
               
               Logger2.debugAlways(logTag, STRINGS[3] + receiverName + STRINGS[5] + intent);
               
               // permission is null here, so the plain sendBroadcast branch is the one taken.
               String permission = null;
               if (!TextUtils.isEmpty(permission)) {
                  context.sendBroadcast(targetIntent, permission);
               } else {
                  context.sendBroadcast(targetIntent);
               }
            } catch (Exception exception) {
               // A failure for one receiver is logged with the message type, and the loop goes on
               // to the next receiver.
               Logger2.warnAlways(logTag, STRINGS[4] + exception.getMessage() + STRINGS[0] + receiverInfo);
            }
         }
      }
   }

   /**
    * Broadcasts params to the component class clazz. A null params only logs an error, and nothing
    * is sent.
    */
   public static void sendAppBroadcast(Context context, Class clazz, String flag, String messageType, Bundle params) {
      String logTag = STRINGS[2];
      if (params != null) {
         int pid = android.os.Process.myPid();
         int uid = android.os.Process.myUid();
         int tid = android.os.Process.myTid();
         Thread currentThread = Thread.currentThread();
         Logger2.debugAlways(logTag, STRINGS[21] + pid + STRINGS[24] + uid + STRINGS[20] + tid + STRINGS[16] + currentThread.toString() + STRINGS[22] + params);
         
         Intent intent = new Intent(context, clazz);
         // The caller's bundle is modified: the flag key receives messageType and STRINGS[23]
         // receives the app key. Both are then copied into the intent.
         params.putString(flag, messageType);
         params.putString(STRINGS[23], JCoreInterface.getAppKey());
         intent.putExtras(params);
         
         String packageName = context.getPackageName();
         // Adding the package name as a category means only filters that declare this category can
         // match the intent.
         intent.addCategory(packageName);
         
         try {
            // The permission is a format string filled with the package name. On
            // SecurityException, the same intent is resent explicitly through sendToReceivers,
            // which gets flag so it can read the message type back out of the extras.
            String permission = String.format(STRINGS[17], packageName);
            context.sendBroadcast(intent, permission);
         } catch (SecurityException e) {
            Logger2.errorAlways(logTag, STRINGS[18]);
            sendToReceivers(context, intent, flag);
         }
      } else {
         Logger2.errorAlways(logTag, STRINGS[19]);
      }
   }

   /**
    * Returns false when there is no active network or it is not connected. Wi-Fi returns true, and
    * any other non-mobile type returns false. Mobile networks are judged by subtype below.
    */
   public static boolean isNetworkAvailable(Context context) {
      ConnectivityManager cm = (ConnectivityManager) context.getSystemService(STRINGS[12]);
      NetworkInfo info = cm.getActiveNetworkInfo();
      if (info != null && info.isConnected()) {
         int networkType = info.getType();
         int subType = info.getSubtype();
         String subTypeName = info.getSubtypeName();
         String logTag = STRINGS[2];
         Logger2.debug(logTag, STRINGS[9] + networkType + STRINGS[7] + subType + STRINGS[8] + subTypeName);
         
         if (networkType == ConnectivityManager.TYPE_WIFI) {
            return true;
         } else if (networkType != ConnectivityManager.TYPE_MOBILE) {
            return false;
         } else {
            // Subtypes 1, 2, 4, 7 and 11 return false; subtypes 3, 5, 6, 8 to 10 and 12 to 15
            // return true.
            switch (subType) {
               case 1: // GPRS
                  return false;
               case 2: // EDGE
                  return false;
               case 3: // UMTS
                  return true;
               case 4: // CDMA
                  return false;
               case 5: // EVDO_0
                  return true;
               case 6: // EVDO_A
                  return true;
               case 7: // 1xRTT
                  return false;
               case 8: // HSDPA
                  return true;
               case 9: // HSUPA
                  return true;
               case 10: // HSPA
                  return true;
               case 11: // IDEN
                  return false;
               case 12: // EVDO_B
                  return true;
               case 13: // LTE
                  return true;
               case 14: // EHRPD
                  return true;
               case 15: // HSPAP
                  return true;
               default:
                  // An unknown subtype falls back to comparing the subtype name, ignoring case,
                  // with three STRINGS entries. Any other name returns false.
                  Logger2.debug(logTag, STRINGS[11]);
                  if (subTypeName.equalsIgnoreCase(STRINGS[6]) || subTypeName.equalsIgnoreCase(STRINGS[13]) || subTypeName.equalsIgnoreCase(STRINGS[10])) {
                     return true;
                  }
                  return false;
            }
         }
      } else {
         return false;
      }
   }

   /**
    * Checks whether componentClass is declared as a receiver or provider in this app's own
    * package, matching on fully qualified class names. Any Throwable, for example a failed package
    * lookup, is logged and gives false.
    */
   private static boolean isComponentRegistered(Context context, Class<?> componentClass) {
      try {
         PackageInfo packageInfo = null;
         int flag = 0;
         
         if (BroadcastReceiver.class.isAssignableFrom(componentClass)) {
            flag = PackageManager.GET_RECEIVERS;
         } else if (ContentProvider.class.isAssignableFrom(componentClass)) {
            flag = PackageManager.GET_PROVIDERS;
         }
         
         // Classes that are neither BroadcastReceiver nor ContentProvider subclasses keep flag 0.
         // No lookup is made for them, packageInfo stays null, and the result is false.
         if (flag != 0) {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), flag);
         }
         
         ComponentInfo[] components = null;
         if (packageInfo != null) {
            switch (flag) {
               case PackageManager.GET_PROVIDERS:
                  components = packageInfo.providers;
                  break;
               case PackageManager.GET_RECEIVERS:
               // default shares the receivers branch, but it is reached only with a non-zero flag,
               // so in practice it only follows GET_RECEIVERS.
               default:
                  components = packageInfo.receivers;
                  break;
            }
         }
         
         if (components != null) {
            for (ComponentInfo info : components) {
               if (info.name.equals(componentClass.getName())) {
                  return true;
               }
            }
            return false;
         }
         return false;
      } catch (Throwable e) {
         Logger2.warn(STRINGS[2], STRINGS[25] + e);
         return false;
      }
   }

   /**
    * Returns false for a null context. Otherwise it stops at the first class that is not declared
    * and logs that class's canonical name. An empty list returns true.
    */
   public static boolean areComponentsRegistered(Context context, List<Class> componentClasses) {
      Logger2.debugAlways(STRINGS[2], STRINGS[15]);
      
      if (context != null) {
         for (Class componentClass : componentClasses) {
            if (!isComponentRegistered(context, componentClass)) {
               Logger2.errorAlways(STRINGS[2], STRINGS[14] + componentClass.getCanonicalName());
               return false;
            }
         }
         return true;
      }
      return false;
   }
}
