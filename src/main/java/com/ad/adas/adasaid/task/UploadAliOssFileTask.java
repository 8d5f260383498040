/*
 * Uploads one local file to an Alibaba Cloud OSS bucket and passes the resulting public URL to a
 * listener. run() is meant for a worker thread: it calls uploadAliOssFile, which starts a
 * background resumable upload and blocks on uploadLocker until the SDK callback reports success or
 * gives up after retries. The URL, or an empty string on any failure, is then posted to mHandler,
 * so the listener runs on that Handler's thread. uploadLocker and the atomic flags are the state
 * shared between the waiting thread and the SDK callback.
 */
package com.ad.adas.adasaid.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.util.OSSToolKit;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 上传阿里云OSS文件的线程
 */
public class UploadAliOssFileTask implements Runnable{

    /**
     * Object-key prefix; each upload is stored under this folder.
     */
    public static final String OSS_UPLOAD_PATH="driverPicture/loadAcceptance/";
    public static final String TAG=UploadAliOssFileTask.class.getSimpleName();
    private final String filePath;
    private final int fileType;
    private final Handler mHandler;
    private final OnUploadAliOssFileListener mOnUploadAliOssFileListener;
    private final Context cxt;
    private final Object uploadLocker = new Object();

    public UploadAliOssFileTask(Context cxt, Handler mHandler, String filePath, int fileType,
                                OnUploadAliOssFileListener mOnUploadAliOssFileListener) {
        this.cxt = cxt;
        this.mHandler = mHandler;
        this.filePath = filePath;
        this.fileType = fileType;
        this.mOnUploadAliOssFileListener = mOnUploadAliOssFileListener;
    }

    public interface OnUploadAliOssFileListener{
        void onUploaded(String url);
    }

    @Override
    public void run() {
        final String url =
                uploadAliOssFile(filePath, fileType);
        // The blocking upload has finished by this point, so the listener gets a final result;
        // with a null listener the result is dropped.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mOnUploadAliOssFileListener){
                    mOnUploadAliOssFileListener.onUploaded(url);
                }
            }
        });
    }

    /**

     * 功能描述: 阿里云上传
     * 返 回 值: 阿里云上传路径,失败时为空字符串
     */

    public String uploadAliOssFile(String filePath,int fileType){
        // An empty path, or a file that does not exist, returns the empty string without touching
        // the OSS service.
        if( !TextUtils.isEmpty (filePath)){
            File pictureFile = new File (filePath);//根据filePath封装成文件对象
            if (pictureFile.exists ()){
                // The host, authentication type and signer are set on the service before any
                // bucket or file is obtained from it.
                OSSService ossService = OSSServiceProvider.getService();
                ossService.setApplicationContext(cxt);
                ossService.setGlobalDefaultHostId("oss-cn-shenzhen.aliyuncs.com");
                ossService.setAuthenticationType(AuthenticationType.ORIGIN_AKSK);
                ossService.setGlobalDefaultTokenGenerator(new TokenGenerator () {
                    @Override
                    public String generateToken(String httpMethod, String md5,
                                                String type, String date, String ossHeaders, String resource) {
                        // The string to sign joins method, MD5, content type and date with
                        // newlines, then appends the OSS headers and the resource with no
                        // separator between them.
                        String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date
                                + "\n" + ossHeaders + resource;
                        return OSSToolKit.generateToken("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET",
                                content);
                    }
                });

                ClientConfiguration conf = new ClientConfiguration ();
                // Both timeouts are 30 * 1000 = 30000 ms.
                conf.setConnectTimeout (30 * 1000); // 建立连接的超时时间，单位ms
                conf.setSocketTimeout (30 * 1000); // Socket的超时时间，单位ms
                conf.setMaxConnections (50); // 最大的并发连接数
                ossService.setClientConfiguration(conf);
                OSSBucket sampleBucket =
                        ossService.getOssBucket("jt808files");
                // 设置 bucket 的访问权限，有public-read-write, public-read, private；
                sampleBucket.setBucketACL(AccessControlList.PUBLIC_READ);

                sampleBucket.setBucketHostId("oss-cn-shenzhen.aliyuncs.com");
                SimpleDateFormat dirPath = new SimpleDateFormat("yyyyMMddHHmmss");
                String dirName = dirPath.format(System.currentTimeMillis());
                // Key example: for a file a.jpg, the key is OSS_UPLOAD_PATH, a 14-digit
                // yyyyMMddHHmmss timestamp, an underscore, then a.jpg; the timestamp keeps
                // repeated uploads of the same name apart unless they fall in the same second.
                String ossPath = OSS_UPLOAD_PATH+dirName+"_"+pictureFile.getName();// 路径
                String str = "image/jpeg"; // 格式
                if(fileType == 0) { // 图片格式为jpg
                    str = "image/jpeg";
                }
                final OSSFile ossFile = ossService.getOssFile(sampleBucket, ossPath);
                // If the file vanished after the exists check, the exception is only printed and
                // the upload is still started.
                try {
                    ossFile.setUploadFilePath(pictureFile.getAbsolutePath(), str);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // count is the number of retries so far; isSuccess is written before isDone, so a
                // waiter that sees isDone also sees the outcome.
                final AtomicInteger count = new AtomicInteger(0);
                final AtomicBoolean isSuccess =  new AtomicBoolean(false);
                final AtomicBoolean isDone = new AtomicBoolean(false);

                SaveCallback saveCallback = new SaveCallback(){
                    @Override
                    public void onSuccess(String arg0) {
                        isSuccess.set(true);
                        synchronized (uploadLocker){
                            isDone.set(true);
                            uploadLocker.notifyAll();
                        }
                    }

                    @Override
                    public void onFailure(String arg0, OSSException ossException) {
                        // Retries while count is 0 to 3, so a first failure plus four retries
                        // gives up to five attempts; the fifth failure (count 4) ends the wait
                        // with isSuccess still false.
                        if(count.get()<=3){
                            count.incrementAndGet();
                            // The retry reuses this same callback, so later failures come back
                            // here and keep counting.
                            ossFile.ResumableUploadInBackground(this);
                        }else{
                            synchronized (uploadLocker){
                                isDone.set(true);
                                uploadLocker.notifyAll();
                            }
                        }
                        String argmsg ="";
                        if(ossException != null && ossException.getOssRespInfo() != null){
                            argmsg = ossException.getOssRespInfo().getMessage();
                        }
                        // Logged on every failure, including ones that trigger a retry.
                        Log.d(TAG, "onFailure arg0 " + arg0 + ", argmsg " + argmsg);
                    }

                    @Override
                    public void onProgress(String arg0, int arg1, int arg2) {
                        Log.i(TAG, String.format("upload %s %s %d %d", pictureFile.getName(),  arg0, arg1, arg2));
                    }
                };
                // The upload runs in the background. This thread then waits on uploadLocker until
                // onSuccess or the final onFailure has set isDone, which may happen before it
                // starts waiting.
                ossFile.ResumableUploadInBackground(saveCallback);
                synchronized (uploadLocker){
                    // If the wait is interrupted, the loop ends early and the result depends on
                    // whether onSuccess had already run.
                    try {
                        while (!isDone.get())
                            uploadLocker.wait();
                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }
                }
                Log.d("OSSPATH", ossFile.getUploadFilePath());
                String s = "";
                if(isSuccess.get()){
                    // Encoded slashes in the returned URL are turned back into path separators, so
                    // the key's folders appear as plain /.
                    s = ossFile.getResourceURL().replace("%2F", "/");
                }
                return s;
            }
        }
        return "";
    }
}
