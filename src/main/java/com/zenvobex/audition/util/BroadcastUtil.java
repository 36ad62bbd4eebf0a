/*
 * Sends broadcasts that carry only an action, optionally with Serializable extras placed directly
 * on the Intent or inside a Bundle under a given key. It also builds an IntentFilter for one
 * action. Invalid input is reported through ExceptionLogger, and the method then returns without
 * sending.
 */
package com.zenvobex.audition.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * 广播封装
 */
public class BroadcastUtil {

    /**
     * 发送广播，注册接收广播节目中可以实现接收功能，
     * @param context 上下文
     * @param action 广播属性
     */
    public static void sendBroadcast(Context context, String action){
    	// No context is available to pass, so the failure is logged with a null context.
    	if (context == null) {
            ExceptionLogger.formatException(null, BroadcastUtil.class.getSimpleName(), new NullPointerException(String.format("%s无效", "context")));
            return;
        }
    	// A null or empty action is rejected, since a receiver filtering by action could never
    	// match it.
    	if(action == null || action.length() <=0){
    		ExceptionLogger.formatException(context, BroadcastUtil.class.getSimpleName(), new IllegalArgumentException(String.format("%s无效", "action")));
    		return;
    	}
    	Intent intent = new Intent();
        intent.setAction(action);
        context.sendBroadcast(intent);
    }
    
    /**
     * 发送广播，注册接收广播节目中可以实现接收功能，
     * @param context 上下文
     * @param action 广播属性
     * @param params 要发送的参数，key <String>() value <Serializable>
     */
    public static void sendBroadcastWithExtras(Context context, String action, Map<String,Serializable> params){
    	if (context == null) {
            ExceptionLogger.formatException(null, BroadcastUtil.class.getSimpleName(), new NullPointerException(String.format("%s无效", "context")));
            return;
        }
    	if(action == null || action.length() <=0){
    		ExceptionLogger.formatException(context, BroadcastUtil.class.getSimpleName(), new IllegalArgumentException(String.format("%s无效", "action")));
    		return;
    	}
    	
    	Intent intent = new Intent();
    	//装载数据
        if(params != null && params.size() > 0){
        	Set<String> keys = params.keySet();
        	if(keys.size() > 0){
        		for(String key : keys){
        			// Null or empty keys are skipped without notice, while a null value under a
        			// valid key is still put.
        			if(key != null && key.length() > 0){
        				intent.putExtra(key, params.get(key));
        			}
        		}
        	}
        }
        intent.setAction(action);
        context.sendBroadcast(intent);
    }
    
    /**
     * 发送Bundle 广播，注册接收广播节目中可以实现接收功能，
     * @param context 上下文
     * @param action 广播属性
     * @param bundleKey 存放bundle的key
     * @param params 要发送的参数，key <String>() value <Serializable>
     */
    public static void sendBundleBroadcast(Context context, String action, String bundleKey, Map<String,Serializable> params){
    	if (context == null) {
            ExceptionLogger.formatException(null, BroadcastUtil.class.getSimpleName(), new NullPointerException(String.format("%s无效", "context")));
            return;
        }
    	if(action == null || action.length() <=0){
    		ExceptionLogger.formatException(context, BroadcastUtil.class.getSimpleName(), new IllegalArgumentException(String.format("%s无效", "action")));
    		return;
    	}
    	// The key is required because receivers find the Bundle only through it.
    	if(bundleKey == null || bundleKey.length() <= 0){
    		ExceptionLogger.formatException(context, BroadcastUtil.class.getSimpleName(), new IllegalArgumentException(String.format("%s无效", "bundleKey")));
    		return;
    	}
    	
    	Intent intent = new Intent();
    	//装载数据
    	Bundle bundle = new Bundle();
        if(params != null && params.size() > 0){
        	Set<String> keys = params.keySet();
        	if(keys.size() > 0){
        		for(String key : keys){
        			if(key != null && key.length() > 0){
        				bundle.putSerializable(key, params.get(key));
        			}
        		}
        	}
        }
        // Extras go inside the Bundle and not on the Intent itself, so a receiver reads them with
        // getBundleExtra(bundleKey).
        intent.putExtra(bundleKey, bundle);
        intent.setAction(action);
        context.sendBroadcast(intent);
    }
    
    /**
     * 创建广播过滤器
     * @param context 上下文
     * @param action 指定接收广播
     * @return 广播过滤器，action无效时返回null
     */
    public static IntentFilter createActionFilter(Context context,String action){
    	// The context serves only for logging here. A null return means the caller must check the
    	// result before registering a receiver.
    	if(action == null || action.length() <=0){
    		ExceptionLogger.formatException(context, BroadcastUtil.class.getSimpleName(), new IllegalArgumentException(String.format("%s无效", "action")));
    		return null;
    	}
    	IntentFilter filter = new IntentFilter();
    	filter.addAction(action);
    	return filter;
    }
    
}
