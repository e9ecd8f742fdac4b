/*
 * Wraps an xUtils DbManager over the SQLite file info.db and offers row writes and reads for the
 * contact and class-group member tables. The constructor opens the database and stores the handle
 * in a static field, so all instances share the handle from the latest construction, and a
 * constructor must have run before any other method. Inserts replace row by row and log and skip
 * rows that fail; reads return null when the query fails.
 */
package com.xiao.parent.data;

import android.content.Context;

import com.xiao.parent.data.entity.ClassGroupMemberEntiity;
import com.xiao.parent.data.entity.ContactEntity;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DBManager {
    private static DbManager db;
    //数据库名
     public static final String DATABASE_NAME = "info.db";
     public DBManager(Context context) {
         //创建dbConfig对象
         DbManager.DaoConfig config = new DbManager.DaoConfig();
         config.setDbName(DATABASE_NAME);//数据库名
         // Raising this number triggers the upgrade listener below, which drops the whole database
         // rather than migrating it.
         config.setDbVersion(3);//数据库版本号
         config.setAllowTransaction(true);//是否允许事务
         //数据库打开监听
         config.setDbOpenListener(new DbManager.DbOpenListener() {
          @Override
           public void onDbOpened(DbManager db) {
           // Runs each time the database opens and switches SQLite to write-ahead logging, so
           // reads can proceed alongside a write.
           db.getDatabase().enableWriteAheadLogging();
            }
          });
         //数据库升级监听
       config.setDbUpgradeListener(new DbManager.DbUpgradeListener() {
          @Override
        public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
              if (newVersion > oldVersion) {//版本升高时删除旧数据库
            try {
                        db.dropDb();//删除数据库
           } catch (DbException e) {
           }
         }
      }
    });
         try {
             // If opening fails, the error is only logged and db keeps its earlier value, which is
             // null on the first construction.
             db = x.getDb(config);//初始化创建数据库
         } catch (DbException e) {
             LogUtil.e("db", e);
         }
    }
    /***********************************
     * 联系人 数据表的sql增删改操作
     *************************************/
    public void insertContactList(List<ContactEntity> list) {
        if (list != null && list.size() > 0){
            LogUtil.e("db====");

            //表：ContactEntity
            LogUtil.e("dblist.size="+list.size());
            for(ContactEntity data:list){
                try {
                    // replace overwrites an existing row with the same key instead of failing, so
                    // syncing the same contacts again does not duplicate them.
                    db.replace(data);
                    LogUtil.e("talkId="+data.getTalkId()+",teacherName="+data.getTeacherName());
                }catch (Exception e){
                    LogUtil.e("dbexception");
                }
            }
        }
    }

    public ContactEntity getContactModel(String talkId){
        ContactEntity model = null;
        try {
            // talkId is parsed as an integer for the in-clause; a non-numeric talkId throws
            // NumberFormatException, which the DbException catch does not handle. findFirst yields
            // null when nothing matches.
            model = db.selector(ContactEntity.class).where("talkId","in",new int[]{Integer.parseInt(talkId)}).findFirst();
        } catch (DbException e) {
            LogUtil.e("db",e);
        }
        return model;
    }


    /***
     班级群数据表的sql增删改查操作
     */
    public void insertInClassGroupMember(List<ClassGroupMemberEntiity> groupList) {
        if (groupList != null && groupList.size() > 0){
            //xutils 数据库操作
            LogUtil.e("db====");

            //表：GroupMember
            LogUtil.e("dblist.size="+groupList.size());
            for(ClassGroupMemberEntiity data:groupList){
                try {
                    db.replace(data);
                    LogUtil.e("dbTtype="+data.getTtype()+",talkId="+data.getTalkId()+",name="+data.getName());
                }catch (Exception e){
                    LogUtil.e("dbexception");
                }
            }
        }
    }
    //获取班级群成员列表
    public List<ClassGroupMemberEntiity> getGroupList() {
        List<ClassGroupMemberEntiity> list = null;
        try {
            // Returns null, not an empty list, when the query throws.
            list = db.findAll(ClassGroupMemberEntiity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    //删除数据库中的联系人表和班级群成员表
    public void delTable(Context context) {
        try {
            // Both drops share one try, so a failure on the contact table skips the drop of the
            // member table.
            db.dropTable(ContactEntity.class);
            db.dropTable(ClassGroupMemberEntiity.class);
        }catch (Exception e){
            LogUtil.e("dbdrop table exception");
        }
    }

    public boolean deleteDatabase(Context context){
        // Removes the database file through Android rather than xUtils, and returns true only if a
        // file was deleted.
        return context.deleteDatabase(DATABASE_NAME);
    }

}
