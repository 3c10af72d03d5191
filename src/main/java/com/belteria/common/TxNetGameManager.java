/*
 * Starts activities of a separate helper app, one for login and four for kinds of payment. Each
 * launcher puts the ids into a Bundle, targets a fixed component with a fixed action, and calls
 * startActivityForResult with the caller's request code, so results arrive in the host activity's
 * onActivityResult. Every launcher first checks that the helper package is installed. If it is
 * not, a non-cancelable dialog either shows the spinner and starts InstallThread, or finishes the
 * default activity. Private helpers download bytes over HTTP, write them to external storage and
 * hand the file to the package installer. Their failures are posted through showMessageDialog to
 * UpdateUIHandler, which cancels the spinner and builds the dialog on the handler's thread.
 */
package com.belteria.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.widget.TextView;

import com.belteria.app.PipActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TxNetGameManager {
	private InstallThread inst = null;
	private Activity activity = null;
	private UpdateUIHandler updateUIHandler = null;
	private ProgressDialog connectionDialog = null;

	/**
	 * Result codes for callers to compare against. The pay kinds come in success/error pairs from
	 * 0 to 7, and login success is 8. Nothing in this class reads them.
	 */
	public static final int RESULT_LOGIN_SUCCEED = 8;
	public static final int RESULT_QB_SUCCEED = 0;
	public static final int RESULT_QB_ERROR = 1;
	public static final int RESULT_SMS_SUCCEED = 2;
	public static final int RESULT_SMS_ERROR = 3;	
	public static final int RESULT_SZF_SUCCEED = 4;
	public static final int RESULT_SZF_ERROR = 5;

	public static final int RESULT_QBCARD_SUCCEED = 6;
	public static final int RESULT_QBCARD_ERROR = 7;
	
	/**
	 * The only message type UpdateUIHandler acts on.
	 */
	private static final int UPDATE_UI_MESSAGE_DIALOG                 = 0;

	private static final  String PACKAGE_NAME="com.tencent.wapgame.netgame.android";  

	private static final  String LOGIN_ACTION="tx_netgame_login";
	private static final  String QBPAY_ACTION="tx_netgame_qbpay";
	private static final  String QBCPAY_ACTION="tx_netgame_qbcpay";
	private static final  String SZFPAY_ACTION="tx_netgame_szfpay";
	private static final  String SMSPAY_ACTION="tx_netgame_smspay";

	private static final  String LOGIN_ACTIVITY_NAME="com.tencent.wapgame.netgame.android.EnterActivity";
	private static final  String QBPAY_ACTIVITY_NAME="com.tencent.wapgame.netgame.android.QBPayActivity";
	private static final  String QBCARDPAY_ACTIVITY_NAME="com.tencent.wapgame.netgame.android.QBCardPayActivity";
	private static final  String SZXPAY_ACTIVITY_NAME="com.tencent.wapgame.netgame.android.SZXPayActivity";
	private static final  String SMSPAY_ACTIVITY_NAME="com.tencent.wapgame.netgame.android.SMSPayActivity";
	
    /**
     * Each message cancels the shared spinner first, whatever its what value. Only what 0 then
     * shows a dialog.
     */
    protected class UpdateUIHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);            
            connectionDialog.cancel();
            switch (msg.what)
            {
                case TxNetGameManager.UPDATE_UI_MESSAGE_DIALOG:
                    showMessageDialog(msg);
                    break;
            }
        }
    }	
	
    /**
     * Must run on a thread with a Looper, usually the UI thread, because the no-argument Handler
     * binds to the Looper of the constructing thread. The spinner is built once and reused, and it
     * cannot be dismissed with back, so only the handler's cancel closes it.
     */
    public TxNetGameManager(Activity activity)
	{
		this.activity = activity;
		inst = new InstallThread();
		updateUIHandler = new UpdateUIHandler();
		connectionDialog = new ProgressDialog(activity);
		connectionDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		connectionDialog.setTitle("\ufffd\ufffd\u02be");
		connectionDialog.setMessage("\ufffd\ufffd\ufffd\u0630\ufffd\u05f0\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0234\ufffd...");
		connectionDialog.setIndeterminate(false);
		connectionDialog.setCancelable(false);
	}


	
	/**
	 * Sends cpid and gameid. The explicit component means only that activity class can receive the
	 * intent.
	 */
	public void Login(String cpId,String gameId,int requestCode)
	{
		if(isTxNetGameManagerInstalled())
		{
			Bundle bundle=new Bundle();
			bundle.putString("cpid", cpId);		
			bundle.putString("gameid", gameId);
			
			ComponentName component=new ComponentName(PACKAGE_NAME, LOGIN_ACTIVITY_NAME); 
			Intent intent = new Intent(LOGIN_ACTION); 
			intent.setComponent(component);
			intent.putExtras(bundle);

			activity.startActivityForResult(intent, requestCode);
		}		
		else
		{
			showInstallAlertDialog();
		}
	}

	/**
	 * The only launcher that also sends goodcount, alongside goodsid and linkid.
	 */
	public void QBPay(String cpId,String gameId,String goodsId,String goodCount,String linkId,int requestCode)
	{
		if(isTxNetGameManagerInstalled())
		{
			Bundle bundle=new Bundle();
			bundle.putString("cpid", cpId);		
			bundle.putString("gameid", gameId);
			bundle.putString("goodsid", goodsId);		
			bundle.putString("goodcount", goodCount);			
			bundle.putString("linkid", linkId);		
			
			ComponentName component=new ComponentName(PACKAGE_NAME, QBPAY_ACTIVITY_NAME); 
			Intent intent = new Intent(QBPAY_ACTION); 
			intent.setComponent(component);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, requestCode);
		}
		else
		{
			showInstallAlertDialog();
		}
	}

	/**
	 * The same four keys are sent by SZFPay and SMSPay. These three launchers differ only in the
	 * activity class and action they target.
	 */
	public void QBCardPay(String cpId,String gameId,String goodsId,String linkId,int requestCode)
	{
		if(isTxNetGameManagerInstalled())
		{
			Bundle bundle=new Bundle();
			bundle.putString("cpid", cpId);		
			bundle.putString("gameid", gameId);
			bundle.putString("goodsid", goodsId);			
			bundle.putString("linkid", linkId);		
			
			ComponentName component=new ComponentName(PACKAGE_NAME, QBCARDPAY_ACTIVITY_NAME); 
			Intent intent = new Intent(QBCPAY_ACTION); 
			intent.setComponent(component);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, requestCode);
		}	
		else
		{
			showInstallAlertDialog();
		}
	}
	
	/**
	 * Pairs the SZFPAY_ACTION action with the SZXPAY_ACTIVITY_NAME class.
	 */
	public void SZFPay(String cpId,String gameId,String goodsId,String linkId,int requestCode)
	{
		if(isTxNetGameManagerInstalled())
		{
			Bundle bundle=new Bundle();
			bundle.putString("cpid", cpId);		
			bundle.putString("gameid", gameId);
			bundle.putString("goodsid", goodsId);			
			bundle.putString("linkid", linkId);		
			
			ComponentName component=new ComponentName(PACKAGE_NAME, SZXPAY_ACTIVITY_NAME); 
			Intent intent = new Intent(SZFPAY_ACTION); 
			intent.setComponent(component);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, requestCode);
		}	
		else
		{
			showInstallAlertDialog();
		}
	}		
	
	public void SMSPay(String cpId,String gameId,String goodsId,String linkId,int requestCode)
	{
		if(isTxNetGameManagerInstalled())
		{
			Bundle bundle=new Bundle();
			bundle.putString("cpid", cpId);		
			bundle.putString("gameid", gameId);
			bundle.putString("goodsid", goodsId);	
			bundle.putString("linkid", linkId);		
			
			ComponentName component=new ComponentName(PACKAGE_NAME, SMSPAY_ACTIVITY_NAME); 
			Intent intent = new Intent(SMSPAY_ACTION); 
			intent.setComponent(component);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, requestCode);
		}
		else
		{
			showInstallAlertDialog();
		}
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, and that exception
	 * is the only path to false. Flags 0 asks for no extra package details.
	 */
	private boolean isTxNetGameManagerInstalled()
	{
		PackageManager pckManager = activity.getPackageManager();
		try
		{
			pckManager.getPackageInfo(PACKAGE_NAME, 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}
	

	/**
	 * The dialog is non-cancelable, so the user must press one of its two buttons.
	 */
	private void showInstallAlertDialog()
	{
		TextView msg = new TextView(activity);
		msg.setText("\ufffd\ufffd\u04aa\ufffd\ufffd\u05f0\ufffd\ufffd\u0476\ufffd\ufffd\ufffd\ufffd\ufffd\u02fb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u01f7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd?");
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCancelable(false);
		builder.setTitle("\ufffd\ufffd\u02be");
		builder.setView(msg);
		builder.setPositiveButton("\u0237\ufffd\ufffd", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Each press shows the spinner and starts the same InstallThread instance on a new
				// Thread.
				connectionDialog.show();
				new Thread(inst).start();
			}
		});
		builder.setNegativeButton("\u0221\ufffd\ufffd", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Finishes PipActivity.DEFAULT_ACTIVITY, which need not be the activity passed to
				// the constructor.
				PipActivity.DEFAULT_ACTIVITY.finish();
			}
		});

		builder.show();
	}

	
	/**
	 * Points at the same external-storage path that copyApkToSd writes to. It opens that file with
	 * ACTION_VIEW and the package-archive MIME type, so the system installer handles it.
	 */
	private void installApk()
	{
		final String apkPath        = Environment.getExternalStorageDirectory() + "/txngm.apk";
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");	
		activity.startActivity(intent);
	}

	/**
	 * Returns false, after posting a dialog, when free space is short or the write fails.
	 * Otherwise it returns true.
	 */
	private boolean copyApkToSd(byte[] apkData)
	{
		boolean result = true;
		String sdcardDirPath = Environment.getExternalStorageDirectory().getPath();
		StatFs statfs = new StatFs(sdcardDirPath);
		long blockSize = statfs.getBlockSize();
		long availCount = statfs.getAvailableBlocks();
		Log.d("QQLog", "TxNetGameManager.copyApkToSd() sdcardDirPath=" + sdcardDirPath + " blockSize=" + blockSize
				+ " availCount=" + availCount);
		// Both factors are long, so the product cannot overflow int. For example, 1000 free blocks
		// of 4096 bytes give 4,096,000 bytes, which rejects a 5,000,000-byte array.
		if (availCount * blockSize < apkData.length)
		{			
			showMessageDialog("\ufffd\u6d22\ufffd\u057c\u4cbb\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd");			
			return false;
		} 
		final String apkPath        = sdcardDirPath + "/txngm.apk";
		File apkFile = new File(apkPath);

		if(apkFile.exists())	
		{
			// Any earlier copy is deleted so the new write starts from an empty file.
			apkFile.delete();
		}
		FileOutputStream fos = null;

		try
		{
			apkFile.createNewFile();
			fos = new FileOutputStream(apkFile);
			fos.write(apkData, 0, apkData.length);
		}
		catch (Exception e)
		{
			result = false;
			e.printStackTrace();		
			
			showMessageDialog("\u0434\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd");
			
		}
		finally
		{
			if(fos!=null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	
	/**
	 * Returns the whole response body, or null after posting an error dialog that includes the
	 * exception message.
	 */
	private byte[] downLoadFile(String url) 
	{	
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		HttpURLConnection conn = null;
		InputStream in = null;
		try
		{
			URL downUrl = new URL(url);
			conn = (HttpURLConnection) downUrl.openConnection();
			conn.connect();

			in = new DataInputStream(conn.getInputStream());

			int r = -1;
			// read returns -1 at the end and 0 to 255 otherwise, so the test > -1 keeps zero
			// bytes.
			while ((r = in.read()) > -1)
			{
				outStream.write(r);
			}

			// The array is built before finally closes the streams and disconnects.
			return outStream.toByteArray();
		}
		catch (Exception e)
		{
			e.printStackTrace();

			showMessageDialog("\ufffd\ufffd\ufffd\u0634\ufffd\ufffd\ufffd" + e.getMessage() + "\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd");
		}
		finally
		{
			if (outStream != null)
			{
				try
				{
					outStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}			
			}
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (conn != null)
			{
				conn.disconnect();
			}
		}
		return null;
	}
	

	/**
	 * Can be called from any thread. It packs the text under the keys "message" and "title", which
	 * the Message overload reads back.
	 */
	private void showMessageDialog(String msgText, String title)
	{
		Bundle bundle = new Bundle();
		bundle.putString("message", msgText);
		bundle.putString("title", title);
		
		Message msg = new Message();
		msg.what = UPDATE_UI_MESSAGE_DIALOG;		
		msg.setData(bundle);
		updateUIHandler.sendMessage(msg);
	}

	/**
	 * Runs on the handler's thread after UpdateUIHandler has cancelled the spinner. Unlike the
	 * install prompt, this dialog can be dismissed.
	 */
	public void showMessageDialog(Message msg)
	{
		Bundle data = msg.getData();
		String message = data.getString("message");
		String title = data.getString("title");
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
 		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(true);
		builder.create().show();
	}

	
	/**
	 * Started on a new Thread each time the install dialog's positive button is pressed. Its run
	 * method has no body.
	 */
	private  class InstallThread implements Runnable
	{
		@Override
		public void run()
		{
		}
	}
	
}
