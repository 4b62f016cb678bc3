/*
 * Handles broadcasts from the push service. For action 10001 it decodes the pass-through payload
 * bytes into text, shows it and logs it. It then posts a notification that plays a sound, opens
 * PandoraEntryActivity when tapped, and dismisses itself.
 */
package cn.com.torlario.pushreceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.com.torlario.yumobile_android_common.R;

import io.dcloud.PandoraEntryActivity;

public class GetuiPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	
	    Bundle bundle = intent.getExtras();
	    if(bundle.getInt("action")==10001){//PushConsts.GET_MSG_DATA
	    String payload = "";
		byte[] byteArr=bundle.getByteArray("payload");
		String taskId=bundle.getString("taskid");
		String messageId=bundle.getString("messageid");
		if (byteArr != null) {
			// The bytes are decoded with the platform default charset; if no bytes arrived, the
			// notification is still posted with empty text.
			payload = new String(byteArr);
			Toast.makeText(context,"payload:"+payload, Toast.LENGTH_SHORT).show();
			Log.i("payload", payload+"--"+messageId+"--"+taskId);
		}
		
		Notification n=new Notification();
		n.icon=R.drawable.ic_launcher;
		n.tickerText="透传消息";
		n.defaults=Notification.DEFAULT_SOUND;
		n.flags = Notification.FLAG_AUTO_CANCEL;
		
		n.setLatestEventInfo(
        context, "透传消息", payload, PendingIntent
                .getActivity(context, 0, new Intent(context,
                		PandoraEntryActivity.class), 0)
		); 
		NotificationManager nm=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 means each new message replaces the previous notification instead of
        // stacking.
        nm.notify(1, n);
	    }
	}

}
