/*
 * Assembles a multipart form body in a temporary file for upload. The constructor picks an
 * external or internal cache directory and, if it has room, opens a fresh temp file named after
 * the boundary. Callers add form fields and files, then call getSerial, which adds fixed request
 * fields, writes the fields, each file part and the closing marker, and closes the stream. The
 * returned file is sent by CommUpConn, and delete removes it when the upload path does not.
 */
package com.cysalio.and.zazhimi.comm;

import android.content.Context;

import com.cysalio.and.zazhimi.app.bitmapfun.Utils;
import com.cysalio.and.zazhimi.app.bitmapfun.cache.DiskCache;
import com.cysalio.and.zazhimi.util.AppUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommUpParam extends BaseUploadStr
{

    /**
     * One queued file part: its form field tag, the filename sent, an optional content type and
     * the local file whose bytes are copied into the body.
     */
    class fileInfo
    {
        String tag;
        String name;
        String contentType;
        File file;
    }

    private final String DISK_TEMP_DIR = "uploadtmp";

    private Map<String, String> mParams;
    private List<fileInfo> mListFile = new ArrayList<fileInfo>();
    private Context mContext = null;

    private FileOutputStream mOut;
    private File mTemp;

    public CommUpParam(Context context, Map<String, String> param)
    {
        // The caller's map is used directly, so the fields getSerial adds also appear in it.
        mParams = param;
        mContext = context;
        init();
    }

    public CommUpParam(Context context)
    {
        mParams = new HashMap<String, String>();
        mContext = context;
        init();
    }

    /** 添加post参数 */
    public void addUploadParam(String name, String value)
    {
        if (name != null && value != null)
        {
            // Pairs with a null name or value are dropped; a repeated name replaces the earlier
            // value.
            mParams.put(name, value);
        }
    }

    /** 添加上传的文件, 单个文件 */
    public void addUploadFile(String ViewTag, String fileName, String fileContentType, File file)
    {
        // Files without a tag, name or existing file are ignored without notice; the content type
        // may be null. Each call appends, so parts are written in the order added, duplicates
        // included.
        if (ViewTag != null && fileName != null && file != null && file.exists())
        {
            fileInfo afile = new fileInfo();
            afile.tag = ViewTag;
            afile.name = fileName;
            afile.contentType = fileContentType;
            afile.file = file;
            mListFile.add(afile);
        }
    }

    /** 上传的文件在本地的临时文件 */
    public File getSerial()
    {
        byte[] buffer = new byte[1024];
        int len = 0;
        InputStream is = null;
        StringBuilder sb = new StringBuilder("");

        // These fixed fields are put after the caller's, so they replace any caller values with
        // the same names.
        mParams.put("ver", AppUtil.getAppVerName(mContext));
        mParams.put("reqNo", "000000000000");
        mParams.put("reqUser", "guest");
        // A fourteen-digit local timestamp from year down to seconds on a 24-hour clock.
        mParams.put("reqTime", new SimpleDateFormat("yyyyMMddHHmmss")
                .format(new Date()));
        mParams.put("reqDeviceId", AppUtil.getDeviceId(mContext));
        mParams.put("reqPlatform", "00");
        for (Map.Entry<String, String> entry : mParams.entrySet())
        {
            sb.append(getFormParamValue(entry.getKey(),
                    entry.getValue()));
        }

        try
        {
            // With no open stream nothing is written, and the caller gets back mTemp as it stands.
            if (mOut != null)
            {
                mOut.write(sb.toString().getBytes());
                for (fileInfo fileitem : mListFile)
                {
                    // A file whose part header comes out empty is skipped entirely: no content
                    // bytes and no trailing line break.
                    if (getFormFileValue(fileitem.tag, fileitem.name, fileitem.contentType).isEmpty())
                    {
                        continue;
                    }
                    else
                    {
                        mOut.write(getFormFileValue(fileitem.tag, fileitem.name, fileitem.contentType).getBytes());
                    }

                    File f = fileitem.file;
                    if (f != null && f.exists())
                    {
                        is = new FileInputStream(f);
                        // Copies the file in 1 KB chunks; a 2500-byte file takes reads of 1024,
                        // 1024 and 452 bytes before read returns -1.
                        while ((len = is.read(buffer)) != -1)
                        {
                            mOut.write(buffer, 0, len);
                        }
                        is.close();
                    }
                    // The CRLF ends the file's content before the next part's header or the
                    // closing marker.
                    mOut.write("\r\n".getBytes());
                }
                mOut.write(getFormEnd().toString().getBytes());
                mOut.flush();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // A partial body is not sent: without the file CommUpConn uploads nothing.
            mTemp.delete();
        }
        finally
        {
            try
            {
                // The stream is closed here on every path, so one instance can build its body only
                // once.
                if (mOut != null)
                {
                    mOut.close();
                }
                if (is != null)
                {
                    is.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // May be null when init found no usable directory. After a write failure the file no
        // longer exists.
        return mTemp;
    }

    public void delete()
    {
        // CommUpConn already deletes the file after uploading, so this covers a body that was
        // built but not sent.
        if (mTemp != null && mTemp.exists())
        {
            mTemp.delete();
        }
    }

    private void init()
    {
        // 临时文件目录
        File cacheDir = null;
        if (DiskCache.ExistSDCard())
        {
            cacheDir = DiskCache.getDiskCacheDir(DISK_TEMP_DIR);
        }
        else
        {
            cacheDir = DiskCache.getRomCacheDir(DISK_TEMP_DIR);
        }
        if (cacheDir != null && !cacheDir.exists())
        {
            cacheDir.mkdir();
        }
        // Needs a writable directory with more than 20 MB usable. Otherwise mTemp and mOut stay
        // null.
        if (cacheDir != null && cacheDir.isDirectory() && cacheDir.canWrite()
                && Utils.getUsableSpace(cacheDir) > 20*1024*1024)
        {
            // Naming the file after the boundary ties it to this body; a leftover file of the same
            // name is removed first.
            mTemp = new File(cacheDir + "/" + getBoundary());
            if (mTemp.isFile() && mTemp.exists())
            {
                mTemp.delete();
            }
            try
            {
                mTemp.createNewFile();
                // If creating or opening fails, mTemp is set but mOut stays null, so getSerial
                // writes nothing into it.
                mOut = new FileOutputStream(mTemp);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

}
