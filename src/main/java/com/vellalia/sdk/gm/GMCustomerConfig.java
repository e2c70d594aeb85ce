/*
 * Custom network init loader for the mediation SDK that brings up both GDTAdSdk and KsAdSDK.
 * initializeADN runs both inits on a ThreadUtils pool thread, using this class's own app id
 * fields, and then reports success to the mediation layer. getBiddingToken and getSdkInfo each run
 * one GDTAdSdk call on a fresh single-thread executor and block the caller until it finishes,
 * returning "" when the call fails. getNetworkSdkVersion reports the GDT integration version.
 */
package com.vellalia.sdk.gm;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.managers.status.SDKStatus;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class GMCustomerConfig extends MediationCustomInitLoader {
    private static final String TAG = "system.out";
    /**
     * These two app ids are what the SDK inits receive; the appId carried in the mediation config
     * is only logged.
     */
    private String mYlhAppid = "YOUR_YLH_APP_ID";
    private String mKsAppid = "YOUR_KS_APP_ID";

    @Override
    public String getNetworkSdkVersion() {
        return SDKStatus.getIntegrationSDKVersion();
    }

    @Override
    public void initializeADN(final Context context, final MediationCustomInitConfig mediationCustomInitConfig, Map<String, Object> extra) {
        // initializeADN returns at once; the inits and callInitSuccess happen later on the pool
        // thread.
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "------->>>>>>>>GMCustomerConfig initializeADN...........adnInitClassName: " + mediationCustomInitConfig.getAdnInitClassName() + " ,adnName: " + mediationCustomInitConfig.getADNName());
                Log.i(TAG, "------->>>>>>>>GMCustomerConfig initializeADN...........appId: " + mediationCustomInitConfig.getAppId());
                Log.i(TAG, "------->>>>>>>>GMCustomerConfig initializeADN...........ylh appid: " + mYlhAppid);
                GDTAdSdk.init(context, mYlhAppid);
                // The personalized state is set right after GDTAdSdk.init, before the Ks init
                // starts.
                GlobalSetting.setPersonalizedState(0);

                Log.i(TAG, "------->>>>>>>>GMCustomerConfig initializeADN...........ks appid: " + mKsAppid);
                KsAdSDK.init(context, new SdkConfig.Builder()
                        .appId(mKsAppid)
                        .build());

                // Reached only if both init calls return without throwing; an exception ends the
                // Runnable and success is never reported.
                callInitSuccess();
            }
        });
    }

    @Override
    public String getBiddingToken(final Context context, Map<String, Object> extra) {
        String result = "";
        // A new executor is made per call; shutdown after submit lets the one submitted task
        // finish and then lets the thread exit.
        ExecutorService executor = Executors.newSingleThreadExecutor();//创建一个单线程的线程池
        Future<String> future = executor.submit(new Callable<String>() {//提交任务并获取执行结果
            @Override
            public String call() throws Exception {
                // getBuyerId is called with a null argument, and its result becomes the bidding
                // token.
                return GDTAdSdk.getGDTAdManger().getBuyerId(null);
            }
        });
        executor.shutdown();//the thread ends once the task is done
        //获取结果
        try {
            // get waits with no timeout, so this call blocks until the task ends; a task failure
            // leaves "", and an interrupt also leaves "" but restores the thread's interrupt flag.
            result = future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return result;
    }

    @Override
    public String getSdkInfo(final Context context, final Map<String, Object> extra) {
        String result = "";
        ExecutorService executor = Executors.newSingleThreadExecutor();//创建一个单线程的线程池
        Future<String> future = executor.submit(new Callable<String>() {//提交任务并获取执行结果
            @Override
            public String call() throws Exception {
                // The slot id is read from extra under "slot_id" and cast to String; a missing key
                // passes null on, and a null map makes the task fail, so "" is returned.
                String posid = (String) extra.get("slot_id");
                return GDTAdSdk.getGDTAdManger().getSDKInfo(posid);//传入对应的广点通广告位，调用获取sdkinfo的方法
            }
        });
        executor.shutdown();//the thread ends once the task is done
        //获取结果
        try {
            result = future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return result;
    }

}
