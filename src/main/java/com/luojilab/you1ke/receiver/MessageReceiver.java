/*
 * Receives Tencent XG push callbacks. After a successful registration it saves the device push
 * token. Each time a notification is displayed, it raises a stored counter and sends broadcasts so
 * listeners can refresh the badge and, while the friends message tab is visible, the message list.
 * The unregister, tag, click and text-message callbacks do nothing.
 */
package com.luojilab.you1ke.receiver;

import android.content.Context;
import android.content.Intent;

import com.luojilab.you1ke.fragment.TabDFriendsMsgFragment;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import fatty.library.utils.core.SPUtil;

/**
 * 1、推送通知的监听器 2、广播接收器
 */
public class MessageReceiver extends XGPushBaseReceiver {

	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		// Only errorCode 0 counts as success; on any other code the previously stored xgToken is
		// left unchanged.
		if (errorCode == 0) {
			String xgToken = message.getToken();
			SPUtil.getInstance(context).setSharedString("xgToken", xgToken);
		}
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tag_name) {
	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode,
			String tag_name) {
	}

	// 点击消息后接受的操作（上报）
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
	}

	/**
	 * 通知展示后的操作
	 * 
	 * @param context
	 * @param notifiShowedRlt
	 */
	@Override
	public void onNotifactionShowedResult(Context context,XGPushShowedResult notifiShowedRlt) {
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		// Each displayed notification adds one to the stored notiyNum, so three notifications
		// raise it by three; nothing here resets it.
		int notiyNum =  SPUtil.getInstance(context).getSharedInt("notiyNum");
		notiyNum++;
		SPUtil.getInstance(context).setSharedInt("notiyNum", notiyNum);
		//发广播，刷新角标
		Intent intent = new Intent();
		intent.setAction("BADGE_ACTION");
		context.sendBroadcast(intent);
		
		if(TabDFriendsMsgFragment.isVisible){
			//发送广播，刷新tab d消息
			Intent intent_msg = new Intent();
			intent_msg.setAction("RELOAD_MESSAGE_ACTION");
			context.sendBroadcast(intent_msg);
		}

	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
	}

}
