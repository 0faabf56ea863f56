/*
 * Chooses a root directory for the database. It uses the external storage root when that is
 * mounted. Otherwise it takes the first non-empty child of a relative RRT directory whose name
 * contains "sdcard". If neither is found, it shows a toast and returns an empty string.
 */
package cn.norrozo.mircocomment.utils;

import android.os.Environment;

import cn.norrozo.mircocomment.MyApplication;

import java.io.File;

public class GetDBPath {
    public static String getpath()
    {
        String dbpath="";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断外存储是否存在
            dbpath=Environment.getExternalStorageDirectory().getAbsolutePath();//获取外存储路径
        }
        else {

            File file = new File("RRT"); //根目录RRT下遍历所有外存(sdcard)
            if (file.exists())
            {
                String[] fileName=file.list();
                for (int i = 0; i < fileName.length; i++) {
                    if(!fileName[i].contains("sdcard"))continue;//筛选出外存(sdcard)文件

                    File sdcardDir = new File(file, fileName[i]);
                    int flag=sdcardDir.list().length;//外存储文件个数

                    if(flag!=0){//sdcard文件夹中是否有文件
                        // The returned path is relative, e.g. "RRT/sdcard1", and resolves against
                        // the process's working directory.
                        return "RRT/" + fileName[i];
                    }
                }
            }
            Trance.showShortToast(MyApplication.getInstance().getApplicationContext(),"未找到可用外存储，无法建立数据库!");//文本提示
        }
        return dbpath;
    }
}
