/*
 * Persists app state in two stores: small values go through SPUtils into the preferences file
 * named by Consts.SPKeys.NAME_APP_DATA, while whole objects are written with Java serialization to
 * private files named by the key passed in. Callers use one lazily created shared instance, and
 * getCurrentUserPondList uses it too. File reads check isExistDataCache first, so a missing file
 * yields null or false instead of an exception. clearTarget and clearAppData touch both stores,
 * because one key string can name both a preference entry and a file.
 */
package com.pelratra.sports.common.assist;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.pelratra.sports.common.entity.Entity4CanUse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class AppData {

    private SPUtils spUtils;

    public SPUtils getSpUtils() {
        return spUtils;
    }

    public void setSpUtils(SPUtils spUtils) {
        this.spUtils = spUtils;
    }

    public AppData() {
        // Every instance reads and writes the same preferences file, so separate instances share
        // values.
        spUtils = SPUtils.getInstance(Consts.SPKeys.NAME_APP_DATA);
    }

    public void clear(){
        // Passing true makes SPUtils commit the removal synchronously instead of applying it in
        // the background.
        spUtils.clear(true);
    }

    private static AppData mInstance;

    public static AppData getInstance() {
        if (mInstance == null) {
            // Double-checked lazy creation; the lock is the AppManager class object, which is
            // shared with any other code that synchronizes on it.
            synchronized (AppManager.class) {
                if (mInstance == null) {
                    mInstance = new AppData();
                }
            }
        }
        return mInstance;
    }

    public void clearTarget(Context context, String key) {
        // The key is checked both as a private file name and as a preference key, and is removed
        // from whichever holds it.
        if (isExistDataCache(key, context)) {
            deleteObject(key, context);
        }
        if (spUtils.contains(key)) {
            spUtils.remove(key);
        }
    }

    public void clearAppData(Context context) {
        spUtils.clear();
        deleteObject(Consts.SPKeys.APP_DATA, context);
    }

    public void saveNewsData(Context context, List<Object> data) {
        if (data != null) {
            // The cast needs the list's runtime class to be Serializable, such as ArrayList, or it
            // throws ClassCastException; a null list writes nothing.
            saveObject((Serializable) data, Consts.SPKeys.APP_DATA, context);
        }
    }

    public List<Object> getNewsData(Context context) {
        if (isExistDataCache(Consts.SPKeys.APP_DATA, context)) {
            // Unchecked cast: whatever was serialized under APP_DATA comes back as a list; the
            // result is null when the file is absent or cannot be read.
            return (List<Object>) readObject(Consts.SPKeys.APP_DATA, context);
        }
        return null;
    }

    public void setBaseUrl(String url) {
        if (TextUtils.isEmpty(url))
            return;
        spUtils.put(Consts.SPKeys.BASE_URL, url);
    }

    public String getBaseUrl() {
        return spUtils.getString(Consts.SPKeys.BASE_URL);
    }

    public boolean isReadDataCache(String key, Context context) {
        if (TextUtils.isEmpty(key))
            return false;
        // Unlike isExistDataCache, this deserializes the whole file, so a file that exists but
        // cannot be read also gives false.
        Serializable seri = readObject(key, context);
        if (seri == null) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isExistDataCache(String cachefile, Context context) {
        boolean exist = false;
        // getFileStreamPath resolves the name inside the app's private files directory, where
        // openFileOutput and openFileInput also work.
        File data = context.getFileStreamPath(cachefile);
        if (data != null && data.exists())
            exist = true;
        return exist;
    }

    public boolean saveObject(Serializable ser, String file, Context context) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = context.openFileOutput(file, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            oos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Each close has its own try, so a null stream left by a failed open, or a failing
            // close, neither skips the other close nor changes the returned value.
            try {
                oos.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }

    public Serializable readObject(String file, Context context) {
        if (!isExistDataCache(file, context))
            return null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = context.openFileInput(file);
            ois = new ObjectInputStream(fis);
            return (Serializable) ois.readObject();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
            // 反序列化失败 - 删除缓存文件
            if (e instanceof InvalidClassException) {
                File data = context.getFileStreamPath(file);
                data.delete();
            }
        } finally {
            try {
                ois.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return null;
    }

    public void deleteObject(String key, Context context) {
        File data = context.getFileStreamPath(key);
        if (data.exists()) {
            data.delete();
        }
    }

    public void saveCurrentFragment(int fragment) {
        spUtils.put(Consts.SPKeys.key_current_fragment, fragment);
    }

    public int getCurrentFragment() {
        return spUtils.getInt(Consts.SPKeys.key_current_fragment, -1);
    }

    public void saveCurrentArea(String currentAddrStr) {
        // Skips "nullnullnull", the text produced by concatenating three null values, so such a
        // value never replaces a stored area.
        if (currentAddrStr.equals("nullnullnull"))
            return;
        spUtils.put(Consts.SPKeys.key_current_loc, currentAddrStr);
    }

    public String getCurrentArea() {
        return spUtils.getString(Consts.SPKeys.key_current_loc, null);
    }

    public void saveLoginStatus(String typeLogin) {
        spUtils.put(Consts.SPKeys.key_login_status, typeLogin);
    }

    public String getLogided() {
        return spUtils.getString(Consts.SPKeys.key_login_status, null);
    }

    public void saveLatitude(String w) {
        spUtils.put(Consts.SPKeys.KEY_LATITUDE_W, w);
    }

    public String getLatitude() {
        return spUtils.getString(Consts.SPKeys.KEY_LATITUDE_W);
    }

    public void saveLongitude(String j) {
        // Longitude is stored under KEY_LATITUDE_J, a different key from the KEY_LATITUDE_W used
        // for latitude.
        spUtils.put(Consts.SPKeys.KEY_LATITUDE_J, j);
    }

    public String getLongitude() {
        return spUtils.getString(Consts.SPKeys.KEY_LATITUDE_J);
    }

    public void saveToken(String s) {
        spUtils.put(Consts.SPKeys.key_token, s);
    }

    public String getToken() {
        // SPUtils.getString without a default returns an empty string for a missing key, so trim
        // works on "" rather than null when no token is saved.
        return spUtils.getString(Consts.SPKeys.key_token).trim();
    }

    public void saveLocationString(String s) {
        spUtils.put(Consts.SPKeys.key_locaton_string, s);
    }

    public String getLocationString() {
        return spUtils.getString(Consts.SPKeys.key_locaton_string, null);
    }

    public void saveUserType(String s) {
        // Type "4" is stored as user_type_anglisher with key_user_is_4 set to "4" as a marker, so
        // saveUserType("4") leaves key_user_type = "2"; other values are stored unchanged and
        // leave the marker as it was.
        if ("4".equals(s)) {
            spUtils.put(Consts.SPKeys.key_user_is_4, "4");
            s = Consts.SPKeys.user_type_anglisher;
        }
        spUtils.put(Consts.SPKeys.key_user_type, s);
    }

    public String getUserType() {
        // Returns default_user_type, "0", when no type has been saved.
        return spUtils.getString(Consts.SPKeys.key_user_type, Consts.SPKeys.default_user_type);
    }

    public void saveADCode(String s) {
        spUtils.put(Consts.AD_CODE, s);
    }

    public String getADCode() {
        return spUtils.getString(Consts.AD_CODE);
    }

    public void saveUserName(String s) {
        spUtils.put(Consts.SPKeys.key_user_name, s);
    }

    public String getUserName() {
        return spUtils.getString(Consts.SPKeys.key_user_name);
    }

    public void saveLoginTime(String s) {
        spUtils.put(Consts.SPKeys.key_login_time, s);
    }

    public void saveUserID(int id) {
        spUtils.put(Consts.SPKeys.key_user_id, id);
    }

    public int getUserID() {
        return spUtils.getInt(Consts.SPKeys.key_user_id);
    }

    public void saveSpotID(String id) {
        spUtils.put(Consts.SPKeys.key_spot_id, id);
    }

    public String getSpotID() {
        return spUtils.getString(Consts.SPKeys.key_spot_id, "");
    }

    public void saveMoney(String money) {
        spUtils.put(Consts.SPKeys.key_money, money);
    }

    public String getMoney() {
        return spUtils.getString(Consts.SPKeys.key_money);
    }

    public void savePushCatchLocation(String s) {
        spUtils.put(Consts.SPKeys.key_push_catch_local, s);
    }

    public String getPushCatchLocationString() {
        return spUtils.getString(Consts.SPKeys.key_push_catch_local);
    }

    public List getCurrentUserPondList(Context context) {
        // Reads the serialized Entity4CanUse file named key_current_user_can_use; a null result
        // covers both a missing file and an unreadable one.
        Entity4CanUse entity4CanUse = (Entity4CanUse) AppData.getInstance().readObject(Consts.SPKeys.key_current_user_can_use, context);
        if (entity4CanUse == null) {
            return null;
        }
        return entity4CanUse.getData().getSpotFishponds();
    }
}
