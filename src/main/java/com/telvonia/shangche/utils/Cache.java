/*
 * Static helpers that keep app data between runs. The area XML goes to internal storage, and
 * bitmaps go as JPEG files to the external app files directory. Session fields held in static
 * Utils fields are mirrored to the "cookie" preferences, and string arrays are joined with '#' in
 * the "order_data" preferences. Asset and plain file reading are also here. Failures are printed
 * and swallowed, so callers get an empty string, null or a default value instead of an exception.
 * readCookie must run before the Utils fields are used, and writeCookie after they change, because
 * the two only copy values across.
 */
package com.telvonia.shangche.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.telvonia.shangche.app.ScApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.util.EncodingUtils;

// 缓存类
public final class Cache
{
    private static String TAG = "Cache";
    /**
     * Gates only the missing-file log message in areaFileExists.
     */
    private static boolean DBG = true;

    /**
     * Returns false only when the check confirms the file is absent; if the check itself throws,
     * the exception is printed and true is returned.
     */
    public static boolean areaFileExists()
    {
        try
        {
            File file = new File(ScApplication.getInstance().getFilesDir(), "areafile.xml");
            if (!file.exists())
            {
                if (DBG)
                {
                    Log.d(TAG, "file is not exist!");
                }
                return false;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * MODE_PRIVATE replaces any existing content. getBytes() with no argument encodes in the
     * platform default charset.
     */
    public static void writeAreaFile(String area)
    {
        try
        {
            FileOutputStream fileOutputStream = ScApplication.getInstance()
                    .openFileOutput("areafile.xml", Context.MODE_PRIVATE);
            fileOutputStream.write(area.getBytes());
            fileOutputStream.flush();
            fileOutputStream.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Appends "\n" after every line read, so "a\r\nb" comes back as "a\nb\n": line endings are
     * normalised and a final newline is always added. A missing file yields an empty string.
     */
    public static String readAreaFile()
    {
        String resultString = "";
        try
        {
            InputStream instream = ScApplication.getInstance().openFileInput("areafile.xml");
            if (instream != null)
            {
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);

                String line = "";
                // read every line of the file into the line-variable, on line
                // at the time
                while ((line = buffreader.readLine()) != null)
                {
                    resultString += line + "\n";
                }
                instream.close();
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return resultString;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return resultString;
        }

        return resultString;
    }

    /**
     * Writes the bitmap under bitName in the external files directory and returns its absolute
     * path. Returns null when the bitmap is null or the output stream cannot be opened.
     */
    public static String saveBitmap(Context context, String bitName, Bitmap bitmap)
    {
        String path = null;
        if (bitmap == null)
        {
            Log.d(TAG, "bitmap is null!");
            return path;
        }
        File file = null;
        try
        {
            file = new File(context.getExternalFilesDir(null), bitName);
            // createNewFile just returns false if the file exists; the FileOutputStream below then
            // truncates it, so an existing image is overwritten.
            file.createNewFile();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        FileOutputStream fOut = null;
        try
        {
            fOut = new FileOutputStream(file);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }

        if (fOut == null)
        {
            Log.d(TAG, "fOut is null!");
            return path;
        }

        // Quality 90 is on the 0 to 100 scale.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
        try
        {
            fOut.flush();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        try
        {
            fOut.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        path = file.getAbsolutePath();
        return path;
    }

    /**
     * Reads back a file written by saveBitmap from the same directory. Returns null when the file
     * is missing or BitmapFactory cannot decode it.
     */
    public static Bitmap getBitmap(String bitName)
    {
        File f = new File(ScApplication.getInstance().getExternalFilesDir(null), bitName);
        if (!f.exists())
        {
            return null;
        }
        Bitmap bitmap = null;
        try
        {
            FileInputStream fis = new FileInputStream(f);
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * The error file name shares the "cookie" preferences, so deleteCookie erases it as well.
     */
    public static void readErrorFileName()
    {
        SharedPreferences shared = ScApplication.getInstance().getSharedPreferences("cookie", Context.MODE_PRIVATE);
        Utils.ErrorFilename = shared.getString("ERRORFILENAME", "");
    }

    public static void writeErrorFileName()
    {
        SharedPreferences shared = ScApplication.getInstance().getSharedPreferences("cookie", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = shared.edit();
        edit.putString("ERRORFILENAME", Utils.ErrorFilename);
        edit.commit();
    }

    /**
     * Copies each stored session value into its Utils field. Absent keys fall back to defaults: 1
     * for ExchangeType, true for ChangeFlag, and empty, 0 or false elsewhere. The keys must stay
     * identical to those in writeCookie.
     */
    public static void readCookie()
    {
        SharedPreferences shared = ScApplication.getInstance().getSharedPreferences("cookie", Context.MODE_PRIVATE);

        Utils.PhpSessID = shared.getString("PHPSESSID", "");
        Utils.UserID = shared.getString("USERID", "");
        Utils.UserName = shared.getString("USERNAME", "");
        Utils.UserPwd = shared.getString("USERPWD", "");
        Utils.PhoneCode = shared.getString("PHONECODE", "");
        Utils.Login = shared.getBoolean("LOGIN", false);
        Utils.LoginTime = shared.getLong("LOGINTIME", 0);
        Utils.ExchangeType = shared.getInt("EXCHANGETYPE", 1);
        Utils.UserAreaID = shared.getString("USERAREAID", "");
        Utils.Province = shared.getString("PROVINCE", "");
        Utils.City = shared.getString("CITY", "");
        Utils.Country = shared.getString("COUNTRY", "");
        Utils.UserNickName = shared.getString("USERNICKNAME", "");
        Utils.UserRank = shared.getString("USERRANK", "");
        Utils.UserRankName = shared.getString("USERRANKNAME", "");
        Utils.UserWorkTime = shared.getInt("USERWORKTIME", 0);
        Utils.UserServiceType = shared.getInt("USERSERVICETYPE", 0);
        Utils.UserCard = shared.getString("USERCARD", "");
        Utils.UserCardId = shared.getString("USERCARDID", "");
        Utils.UserServiceStoreName = shared.getString("USERSERVICESTORENAME", "");
        Utils.UserServiceStoreHeader = shared.getString("USERSERVICESTOREHEADER", "");
        Utils.UserServiceStoreStation = shared.getString("USERSERVICESTORESTATION", "");
        Utils.UserServiceAddr = shared.getString("USERSERVICEADDR", "");
        Utils.UserServerAvatar = shared.getString("USERSERVERAVATAR", "");

        Utils.HelpTime = shared.getLong("HELPTIME", 0);
        Utils.HelpCode = shared.getInt("HELPCODE", 0);
        Utils.HelpPath = shared.getString("HELPPATH", "");
        Utils.ChangeFlag = shared.getBoolean("CHANGEFLAG", true);
    }

    /**
     * commit writes synchronously on the calling thread before returning.
     */
    public static void writeCookie()
    {
        SharedPreferences shared = ScApplication.getInstance().getSharedPreferences("cookie", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = shared.edit();
        edit.putString("PHPSESSID", Utils.PhpSessID);
        edit.putString("USERID", Utils.UserID);
        edit.putString("USERNAME", Utils.UserName);
        edit.putString("USERPWD", Utils.UserPwd);
        edit.putString("PHONECODE", Utils.PhoneCode);
        edit.putBoolean("LOGIN", Utils.Login);
        edit.putLong("LOGINTIME", Utils.LoginTime);
        edit.putInt("EXCHANGETYPE", Utils.ExchangeType);
        edit.putString("USERAREAID", Utils.UserAreaID);
        edit.putString("PROVINCE", Utils.Province);
        edit.putString("CITY", Utils.City);
        edit.putString("COUNTRY", Utils.Country);
        edit.putString("USERNICKNAME", Utils.UserNickName);
        edit.putInt("USERWORKTIME", Utils.UserWorkTime);
        edit.putString("USERCARD", Utils.UserCard);
        edit.putString("USERCARDID", Utils.UserCardId);
        edit.putInt("USERSERVICETYPE", Utils.UserServiceType);
        edit.putString("USERSERVICESTORENAME", Utils.UserServiceStoreName);
        edit.putString("USERSERVICESTOREHEADER", Utils.UserServiceStoreHeader);
        edit.putString("USERSERVICESTORESTATION", Utils.UserServiceStoreStation);
        edit.putString("USERSERVICEADDR", Utils.UserServiceAddr);
        edit.putString("USERSERVERAVATAR", Utils.UserServerAvatar);
        edit.putString("USERRANK", Utils.UserRank);
        edit.putString("USERRANKNAME", Utils.UserRankName);

        edit.putLong("HELPTIME", Utils.HelpTime);
        edit.putInt("HELPCODE", Utils.HelpCode);
        edit.putString("HELPPATH", Utils.HelpPath);
        edit.putBoolean("CHANGEFLAG", Utils.ChangeFlag);

        edit.commit();
    }

    /**
     * Clears the whole "cookie" file, including ERRORFILENAME, but leaves the Utils fields in
     * memory unchanged until readCookie runs again.
     */
    public static void deleteCookie()
    {
        SharedPreferences shared = ScApplication.getInstance().getSharedPreferences("cookie", Context.MODE_PRIVATE);
        shared.edit().clear().commit();
    }

    /**
     * Sizes the buffer from available() and decodes the bytes as UTF-8. Any exception leaves the
     * result as an empty string, which Area then parses.
     */
    public static String getFromAssets(Context context, String fileName)
    {
        String result = "";
        try
        {
            InputStream in = context.getResources().getAssets().open(fileName);
            // 获取文件的字节数
            int length = in.available();
            // 创建byte数组
            byte[] buffer = new byte[length];
            // 将文件中的数据读到byte数组中
            in.read(buffer);
            in.close();

            result = EncodingUtils.getString(buffer, "utf-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns null when the file does not exist. The char array is sized from the file length in
     * bytes, and FileReader decodes with the platform default charset.
     */
    public static String readFileContent(String filepath)
    {
        String value = null;
        File file = new File(filepath);

        if (file.exists())
        {
            try
            {
                FileReader reader = new FileReader(file);
                char[] chars = new char[(int) file.length()];
                reader.read(chars);
                value = new String(chars);
                reader.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Returns null when the file is absent or decoding fails.
     */
    public static Bitmap readFileBitmap(String filepath)
    {
        Bitmap result = null;
        File file = new File(filepath);

        if (file.exists())
        {
            FileInputStream fis;
            try
            {
                fis = new FileInputStream(file);
                result = BitmapFactory.decodeStream(fis);
                fis.close();
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return result;

    }

    /**
     * Because setSharedPreference appends '#' after every element and String.split drops trailing
     * empty strings, storing {"a","b"} as "a#b#" reads back as {"a","b"}. A missing key gives "",
     * which splits into a one-element array holding "". An element that itself contains '#' comes
     * back as several elements.
     */
    public static String[] getSharedPreference(String name)
    {
        String regularEx = "#";
        String[] str = null;
        SharedPreferences settings;
        String values;
        settings = ScApplication.getInstance().getSharedPreferences("order_data", Context.MODE_PRIVATE);
        values = settings.getString(name, "");
        str = values.split(regularEx);
        return str;
    }

    /**
     * A null or empty array writes nothing, so the previously stored value for this name stays in
     * place.
     */
    public static void setSharedPreference(String name, String[] values)
    {
        String regularEx = "#";
        String str = "";
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = ScApplication.getInstance().getSharedPreferences("order_data", Context.MODE_PRIVATE);
        if (values != null && values.length > 0)
        {
            for (String value : values)
            {
                str += value;
                str += regularEx;
            }
            editor = settings.edit();
            editor.putString(name, str);
            editor.commit();
        }
    }

}
