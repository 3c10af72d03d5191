/*
 * Static helpers that connect a game's activity to Android services. They launch the camera and
 * gallery, whose results come back through the request codes below, and shrink picked images to
 * fit a 320 by 240 box before JPEG encoding. They also scale, crop and save bitmaps, cache
 * advertisement rows in a private SQLite table, check connectivity, read device identifiers, and
 * read or write plain files. Most methods reach the platform through the static
 * PipActivity.DEFAULT_ACTIVITY, so it must be set before they are called. State is shared through
 * static fields: the camera output path, the listeners, the pending screenshot bitmap, one
 * database handle that each table method reopens and closes, and the last connectivity result.
 */
package com.belteria.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.belteria.app.PipActivity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.apache.http.conn.util.InetAddressUtils;

public class Tool {
	/**
	 * Log tag written by isConnectAble.
	 */
	public final static String TAB = "WORLD";
	
	/**
	 * Request codes given to startActivityForResult; whoever handles the activity result has to
	 * compare against these same values to route the returned photo.
	 */
	public final static int SELECT_PICTURE_FROM_CAMERA = 600;
									//拍照回调	
	public final static int SELECT_PICTURE_FROM_FILE = 605;
									//选图片回调	
	
	public final static int PHOTO_MAX_HEIGHT = 240;// 照片最大高度
	
	/**
	 * Together with PHOTO_MAX_HEIGHT this forms the box that getSizeOpt and getOptRatio turn to
	 * match the photo, so a portrait image must fit 240 wide by 320 high and a landscape one 320
	 * by 240.
	 */
	public final static int PHOTO_MAX_WIDTH = 320;// 照片最大宽度		
	
	/**
	 * Request codes for payment, login and charge results; every value is distinct from the others
	 * and from the camera and gallery codes, so one result handler can tell them apart.
	 */
	public final static int JIFENG_PAY = 800;
									//计费点支付回调
	public final static int JIFENG_CHARGE = 801;
									//计费点领取回调
	public final static int QQ_LOGIN_RESULT = 700;
	
	public final static int QQ_PAY_QB = 701;
	
	public final static int QQ_PAY_QBCARD = 702;
	
	public final static int QQ_PAY_SZF = 703;
	
	public final static int QQ_PAY_SMS = 704;
	
	public final static int UC_LOGIN = 900;	
	
	/**
	 * Holds the cropped screenshot between dotakeScreenShot and the posted takeScreenShot, which
	 * clears it; a second capture made before the first save runs replaces it.
	 */
	private static Bitmap shotBitmap;

	/**
	 * Set by enterCamera for whoever later handles the camera result.
	 */
	public static CameraListener cameraLister = null;
	
	/**
	 * Set by enterCamera when external storage is mounted; both are reset to null when it is not,
	 * meaning the camera was started without an output file.
	 */
	public static String cameraPhotoPath =null;
	public static String cameraPhotoFileName =null;
	
	public static GameListener gameListener = null;
	
	//添加google play
	public static GooglePayListener googlePayListener = null;
	
	
	public static void setGameListener(GameListener listener){
		gameListener = listener;
	}
	
	public static void setDoGoogleCheck(GooglePayListener googlePayListener){
	    Tool.googlePayListener = googlePayListener;
    }
	
    /**
     * Stores the listener and, when external storage is mounted, prepares a fixed output file and
     * asks the camera app to write there; otherwise it starts the camera with no output file. It
     * returns false only if something throws while launching, because the photo itself arrives
     * later under SELECT_PICTURE_FROM_CAMERA.
     */
    public static boolean enterCamera(CameraListener lister) {
        boolean bFlag = true;
        try {
            cameraLister = lister;
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                cameraPhotoPath = Environment.getExternalStorageDirectory()
                        .getPath() + "/shijie/";// sd路径
                cameraPhotoFileName = cameraPhotoPath + "camera.jpg";// 图片路径

                File file = new File(cameraPhotoPath);
                if (!file.exists()) {
                    file.mkdirs();
                }

                file = new File(cameraPhotoFileName);
                if (file.exists()) {
                    // Removing the previous capture keeps an old photo from being read as the new
                    // one if the camera writes nothing.
                    file.delete();
                }

                Intent getImageByCamera = new Intent(
                        "android.media.action.IMAGE_CAPTURE");

                // 将照片的绝对路径传入调用的程序中。
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(PipActivity.DEFAULT_ACTIVITY, file));

                PipActivity.DEFAULT_ACTIVITY.startActivityForResult(
                        getImageByCamera, SELECT_PICTURE_FROM_CAMERA);
            } else {
                cameraPhotoPath = null;
                cameraPhotoFileName = null;
                PipActivity.DEFAULT_ACTIVITY
                        .startActivityForResult(new Intent(
                                "android.media.action.IMAGE_CAPTURE"),
                                SELECT_PICTURE_FROM_CAMERA);// 打开相机
            }
        } catch (Exception e) {
            bFlag = false;
            e.printStackTrace();
        }
        return bFlag;
    }

	// Android 7.0及以上通过FileProvider生成Uri，否则直接使用文件Uri
	private static Uri getUriForFile(Context context, File file) {
		// Fails fast with NullPointerException rather than building a Uri from a missing context
		// or file.
		if (context == null || file == null) {
			throw new NullPointerException();
		}
		Uri uri = null;
		if (Build.VERSION.SDK_INT >= 24) {
			// The authority is the package name plus ".fileprovider", so the manifest must declare
			// a FileProvider with exactly that authority, or this call throws.
			uri = FileProvider.getUriForFile(context.getApplicationContext(),context.getPackageName() + ".fileprovider", file);
		} else {
			uri = Uri.fromFile(file);
		}
		return uri;
	}
    
  //打开相册,选择文件回调
	public static boolean enterPictureDir() {// 打开相册
		// Opens any image picker; the chosen Uri arrives later under SELECT_PICTURE_FROM_FILE, and
		// false means only that launching threw.
		boolean bFlag = true;
		try {     
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			PipActivity.DEFAULT_ACTIVITY.startActivityForResult(intent,SELECT_PICTURE_FROM_FILE);
		} catch (Exception e) {
			bFlag = false;
			e.printStackTrace();
		}
		return bFlag ;
	}
	
	/**
	 * Decodes the image with the subsampling options from getSizeOpt, so the bitmap is already
	 * reduced, then encodes it as JPEG at quality 80. It returns null when decoding yields no
	 * bitmap or anything throws.
	 */
	public static byte[] compressImage(Context ct,Uri imgUri){
		byte[] datas	=	null;
		try{
			BitmapFactory.Options option	=	Tool.getSizeOpt(imgUri);
			System.out.println("compressImage() (80)options.inSampleSize = " + option.inSampleSize);
			System.out.println("compressImage() (80)options.outWidth = " + option.outWidth);
			System.out.println("compressImage() (80)options.outHeight = " + option.outHeight);
			ContentResolver cr		=	ct.getContentResolver();
			InputStream inputStream	=	cr.openInputStream(imgUri);
			Bitmap bitmap			=	BitmapFactory.decodeStream(inputStream, null, option);
			inputStream.close();
			if(bitmap != null){
				ByteArrayOutputStream baos	=	new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
				datas	=	baos.toByteArray();
				if(datas != null){
					System.out.println("compressImage() " + datas.length);
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return datas;
	}
	
	/**
	 * Finds a sample size that makes the decoded image fit the photo box. It starts from
	 * getOptRatio's estimate, measures the reduced size with a bounds-only decode, and raises
	 * inSampleSize by one until both reduced sides fit. It then switches back to a full decode for
	 * the caller.
	 */
	public static BitmapFactory.Options getSizeOpt(Uri uri)
			throws IOException {

		Activity act = PipActivity.DEFAULT_ACTIVITY;
		Context ct = act.getApplicationContext();
		ContentResolver cr = ct.getContentResolver();
		InputStream inputStream = cr.openInputStream(uri);

		BitmapFactory.Options opt = new BitmapFactory.Options();
		// getOptRatio consumes and closes the stream it is given, so the Uri has to be opened
		// again before the next decode.
		opt.inSampleSize = (int) Tool.getOptRatio(inputStream);
		// A bounds-only decode fills outWidth and outHeight for the current sample size without
		// allocating pixels.
		opt.inJustDecodeBounds = true;
		inputStream = cr.openInputStream(uri);
		BitmapFactory.decodeStream(inputStream, null, opt);
		inputStream.close();
		
		int displayHeight = 0;
		int displayWidth = 0;
		// A taller-than-wide image gets the swapped box, 240 wide by 320 high.
		if(opt.outHeight > opt.outWidth){
			displayHeight = Tool.PHOTO_MAX_WIDTH;
			displayWidth = Tool.PHOTO_MAX_HEIGHT;
		}else{
			displayHeight = Tool.PHOTO_MAX_HEIGHT;
			displayWidth = Tool.PHOTO_MAX_WIDTH;
		}
		
		
		// Each pass reopens the stream because the previous decode consumed it.
		while (opt.outWidth > displayWidth || opt.outHeight > displayHeight) {
			opt.inSampleSize++;
			inputStream = cr.openInputStream(uri);
			BitmapFactory.decodeStream(inputStream, null, opt);
			inputStream.close();
		}
		// Cleared so that compressImage's decode produces real pixels with the sample size found
		// here.
		opt.inJustDecodeBounds = false;
		return opt;
	}

	/**
	 * Estimates a starting sample size from the full image size. A 2000 by 1500 landscape image
	 * gets a 320 by 240 box, and 2000 / 320 in int arithmetic gives 6. A 1500 by 2000 portrait
	 * image gives 2000 / 240 = 8. An image already inside its box returns 0, and BitmapFactory
	 * treats any value below 1 as no subsampling.
	 */
	public static double getOptRatio(InputStream inputStream) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		// Bounds-only decode, so only the dimensions are read from the stream.
		BitmapFactory.decodeStream(inputStream, null, opt);
		try {
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		double ratio = 0;
		int optionWidth = opt.outWidth;
		int optionHeight = opt.outHeight;
		
		int displayHeight = 0;
		int displayWidth = 0;
		if(optionHeight > optionWidth){
			displayHeight = Tool.PHOTO_MAX_WIDTH;
			displayWidth = Tool.PHOTO_MAX_HEIGHT;
		}else{
			displayHeight = Tool.PHOTO_MAX_HEIGHT;
			displayWidth = Tool.PHOTO_MAX_WIDTH;
		}
		System.out.println("compressImage() displayWidth = " + displayWidth + ", displayHeight=" + displayHeight );
		System.out.println("compressImage() optionWidth = " + optionWidth + ", optionHeight=" + optionHeight );
		if (optionWidth > displayWidth || optionHeight > displayHeight) {
			if (optionWidth > optionHeight) {
				// Both operands are ints, so the fraction is dropped before the result is widened
				// to double.
				ratio = optionWidth / displayWidth;
			} else {
				ratio = optionHeight / displayWidth;
			}
		}
		return ratio;
	}
	
	public static void drawZoomImage(Graphics g,Image img,int width, int height, boolean keepRatio){
		g.drawZoomImage(img, width, height, keepRatio);
	}
	
	/**
	 * Computes separate horizontal and vertical scale factors. With keepRatio both become the
	 * smaller one, so the result fits inside width by height without distortion. For example, 400
	 * by 200 scaled to 200 by 200 gives factors 0.5 and 1.0, both set to 0.5, for a 200 by 100
	 * image. It returns null when the image or its bitmap is null.
	 */
	public static Image zoomImage(Image img, int width, int height, boolean keepRatio) {
		if(img != null){
			Bitmap bm = img.getBitmap();
			if(bm != null){
				int w = bm.getWidth();
				int h = bm.getHeight();
				Matrix matrix = new Matrix();
				float scaleWidht = ((float) width / w);
				float scaleHeight = ((float) height / h);
				if (keepRatio){
					// The two tests together pick the minimum: after the first assignment the
					// factors are equal, so the second test can only fire when height was the
					// smaller.
					if (scaleWidht > scaleHeight)
						scaleWidht = scaleHeight;
					if (scaleHeight > scaleWidht)
						scaleHeight = scaleWidht;
				}
				matrix.postScale(scaleWidht, scaleHeight);
				Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);
				return new Image(newbm);
			}
		}
		return null;
	}
	
	/**
	 * Recycles only a bitmap that is not already recycled, so calling this twice on the same image
	 * does nothing the second time.
	 */
	public static void distoryBitmap(Image img){
		if(img != null && img.getBitmap()!=null && !img.getBitmap().isRecycled()){
			img.getBitmap().recycle();
		}
	}
	
	/**
	 * ConnectivityManager cached on the first isConnectAble call and reused afterwards.
	 */
	static ConnectivityManager manager = null;
	
	/**
	 * Reports true when the mobile or the Wi-Fi network is connected or still connecting. Unlike
	 * isConnect, it counts the connecting state and looks at those two network types only.
	 */
	public static boolean isConnectAble() {
		boolean bFlag = false;
		if (manager == null) {
			manager = (ConnectivityManager) PipActivity.DEFAULT_ACTIVITY.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager == null) {
				return false;
			}
		}
		NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isMobile = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
		boolean isWifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
		Log.d(TAB, "Tool.isConnectAble() isMobile="+isMobile+" isWifi="+isWifi);
		bFlag = isMobile||isWifi;
		return bFlag;
	}	

	public static void setTextField(TextField surface, String text) {
		// A null field is ignored, so callers can pass a field that was never created.
		if (surface != null) {
			surface.setThreadString(text);
		}
	}
	
	/**
	 * Database and column names; doSaveDataToTable spells the same columns out literally in its
	 * CREATE and INSERT statements, so a rename must change both.
	 */
	private final static String DATABASE_NAME = "sjad.db";

	private final static String TABLE_NAME = "table1";

	private final static String TABLE_ID = "_id";

	private final static String TABLE_IMG = "imgdata";
	
	private final static String TABLE_DESC = "addesc";
	
	private final static String TABLE_URL = "adurl";
	
	private final static String TABLE_TYPE = "adtype";
	
	private final static String TABLE_CPID = "adcpid";
	
	private final static String TABLE_SCREEN = "adscreen";

	/**
	 * Shared handle that doInitAd, delDataTable and doSaveDataToTable each reopen and close in
	 * their finally blocks, so it is never left open between calls.
	 */
	private static SQLiteDatabase mSQLiteDatabase = null;
	
	/**
	 * Screenshot folder under external storage, computed once when the class loads.
	 */
	public static String filePath	=	Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";

	/**
	 * Crops the top-left part of the image to at most width by height and schedules the save on
	 * the activity handler. For example, an 800 by 480 image with limits 640 by 960 gives 640 by
	 * 480. It returns the target path at once, before the file is written, and "" for a null
	 * image.
	 */
	public static String dotakeScreenShot(Image img,  int width, int height) {
		if(img == null) return "";
		int imgHei = img.getHeight();
		int imgWidth = img.getWidth();
		int picWidth = (imgWidth < width? imgWidth : width);
		int picHeight = (imgHei < height? imgHei : height);
		shotBitmap = Bitmap.createBitmap(img.getBitmap(), 0, 0, picWidth, picHeight);		
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
		// The name has one-second resolution, so two shots in the same second share a name and the
		// later save overwrites the earlier file.
		final String fileName = simpleDateFormat.format(new Date())+".jpg";
		PipActivity.DEFAULT_ACTIVITY.getHandler().post(new Runnable(){
			@Override
			public void run() {
				takeScreenShot(fileName);
			}});
		return filePath+fileName;
	}

	/**
	 * Saves the bitmap left by dotakeScreenShot and reports the outcome in a toast; it relies on
	 * shotBitmap having been set first.
	 */
	public static void takeScreenShot(String fileName) {
		try {
			PipActivity act = PipActivity.DEFAULT_ACTIVITY;
			if (act != null) {
				
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					boolean bl = savePic(shotBitmap, filePath, fileName);
					if (bl) {
						Toast.makeText(act, "截图成功(路径:" + filePath + ")", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(act, "截图失败", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(act, "截图前请插入SD卡", Toast.LENGTH_LONG).show();
				}
				// Cleared even when storage is not mounted, so a shot that could not be saved is
				// discarded rather than retried.
				shotBitmap = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Makes sure the folder and its parent exist, then writes the bitmap as quality-100 JPEG to
	 * folder, separator and name. mkdir creates one level per call. It returns false when the file
	 * cannot be opened or an I/O error occurs.
	 */
	private static boolean savePic(Bitmap b, String strFileName, String fileName) {
		boolean bFlag = true;;
		File path = new File(strFileName);
		if (!path.getParentFile().exists()) {
			path.getParentFile().mkdir();
		}
		if (!path.exists()) {
			path.mkdir();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(strFileName + File.separator + fileName);
			if (null != fos) {
				b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}else{
				bFlag = false;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bFlag = false;
		} catch (IOException ex) {
			ex.printStackTrace();
			bFlag = false;
		}
		return bFlag;
	}

	public static void microBlogShare(final int n, final String msg) {
		switch (n) {
		case 0:
			PipActivity.DEFAULT_ACTIVITY.getHandler().post(new Runnable() {
				@Override
				public void run() {
					
				}
			});
			break;
		}
	}
	
    /**
     * Reads cached advertisements of type 0 for one cpid and screen value. It returns null when
     * there is no activity or no table, an empty Vector when no row matches, and otherwise one
     * AndAdvertisement per row whose image blob is non-empty.
     */
    public static Vector doInitAd(int cpid,int platInfo) {
        Vector vData    =   null;
        try {
            if (PipActivity.DEFAULT_ACTIVITY != null) {
                mSQLiteDatabase = PipActivity.DEFAULT_ACTIVITY
                        .openOrCreateDatabase(DATABASE_NAME,
                                Context.MODE_PRIVATE, null);
	            if ((mSQLiteDatabase != null)
	                    && (tabbleIsExist(mSQLiteDatabase, TABLE_NAME))) {
	                vData = new Vector();
	                // cpid and platInfo are ints, so they are placed straight into the SQL text.
	                Cursor c = mSQLiteDatabase.rawQuery("SELECT * FROM " + TABLE_NAME
	        				+ " where "+TABLE_TYPE+" = 0 and "+TABLE_CPID+" = "+cpid+" and "+TABLE_SCREEN+" = "+platInfo, null);
	                if (c != null && c.moveToFirst()) {
	                    do {
	                        // 获取每一列的值
	                        byte[] imgData = c.getBlob(c
	                                .getColumnIndex(TABLE_IMG));
	                        String strDesc = c.getString(c
	                                .getColumnIndex(TABLE_DESC));
	                        String strUrl = c.getString(c
	                                .getColumnIndex(TABLE_URL));
	                        int type = c.getInt(c.getColumnIndex(TABLE_TYPE));
	                        // Rows with an empty image are skipped, so the Vector can be shorter
	                        // than the row count.
	                        if(imgData.length > 0){
	                            AndAdvertisement ad = new AndAdvertisement();
	                            ad.adImgData = imgData;
	                            ad.adDesc = strDesc;
	                            ad.adUrl = strUrl;
	                            ad.adtype = type;
	                            vData.addElement(ad);
	                        }
	                    } while (c.moveToNext());
	                }
	                if (c != null) {
	                    c.close();
	                }
	            }else{
	            	vData = null;
	            }
            }else{
            	vData = null;
            }
        } catch (SQLException e) {
        } finally {
            // Runs on every path, including a swallowed SQLException, in which case the rows
            // collected so far are returned.
            if (mSQLiteDatabase != null) {
                mSQLiteDatabase.close();
            }
        }
        return vData;
    }
    
    /**
     * Drops the advertisement table if it exists, then closes the shared handle.
     */
    public static void delDataTable(){
		if (PipActivity.DEFAULT_ACTIVITY != null) {
			mSQLiteDatabase = PipActivity.DEFAULT_ACTIVITY.openOrCreateDatabase(
            		DATABASE_NAME, Context.MODE_PRIVATE, null);
		}
		if (mSQLiteDatabase != null) {
			try {
				if(tabbleIsExist(mSQLiteDatabase, TABLE_NAME)){
					mSQLiteDatabase.execSQL("drop table "+TABLE_NAME);
				}
			} catch (SQLException e) {
			} finally {
				 if (mSQLiteDatabase != null) {
					 mSQLiteDatabase.close();
	             }
			}
        }
    
    }
	
	/**
	 * Replaces the whole cache: the table is dropped first, then recreated and filled. A null or
	 * empty Vector therefore leaves no table, and doInitAd then returns null. An SQLException
	 * during the inserts stops the remaining rows without any signal to the caller.
	 */
	public static void doSaveDataToTable(Vector vData){
		//插入之前先删除表
		delDataTable();
		//再创建表
	 	if (vData == null || vData.size() <=0) {
            return;
        }
		if (PipActivity.DEFAULT_ACTIVITY != null) {
			mSQLiteDatabase = PipActivity.DEFAULT_ACTIVITY.openOrCreateDatabase(
            		DATABASE_NAME, Context.MODE_PRIVATE, null);
		}
		if (mSQLiteDatabase != null) {
			try {
				// Kept separate from the insert block, so a failure here is swallowed and the
				// existence check below decides whether anything is written.
				mSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS "
								+ TABLE_NAME
								+ " ("
								+ "_id INTEGER PRIMARY KEY,"
								+ "imgdata BLOB,"
								+ "addesc TEXT,"
								+ "adurl TEXT,"
								+ "adtype INTERGER,"
								+ "adcpid INTERGER,"
								+ "adscreen INTERGER)");
			} catch (SQLException e) {
			}
				
			try {
				if(tabbleIsExist(mSQLiteDatabase, TABLE_NAME)){
					for(int i =0; i< vData.size(); i ++){
		            	AndAdvertisement ad = (AndAdvertisement)vData.elementAt(i);
		            	if(ad != null){
		            		// The array order must match the column list in the INSERT statement,
		            		// since the values bind to its placeholders by position.
		            		Object[] data = new Object[] {
								    ad.adImgData,// 二进制图片文件
		            				ad.adDesc,// 广告名称
		            				ad.adUrl, //下载URL
		            				ad.adtype,//显示类型
		            				ad.adcpid,//CpId
		            				ad.adscreen
		            				};
		            		mSQLiteDatabase
								.execSQL("INSERT INTO "
										+ TABLE_NAME
										+ "(imgdata, addesc ,adurl ,adtype ,adcpid ,adscreen) values(?,?,?,?,?,?)",
										data);
		            			Log.i("sjad", "CreateTable iiiiiiii ");
		            	}
		            }
				}
			} catch (SQLException e) {
			} finally {
				 if (mSQLiteDatabase != null) {
	                	mSQLiteDatabase.close();
	             }
			}
			Log.i("testSeedDB", "CreateSeedTable");
		}
	}
	/**
	 * Counts sqlite_master entries of type table with the trimmed name. It returns false for null
	 * arguments or any query error.
	 */
	public static boolean tabbleIsExist(SQLiteDatabase sqlitedb, String tabName) {
        boolean result = false;
        if (sqlitedb == null || tabName == null) {
            return result;
        }
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
            Cursor cursor = sqlitedb.rawQuery(sql, new String[] { tabName.trim() });
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
        	result = false; 
        }
        return result;
    }

	/**
	 * Posts a connectivity check to the activity handler and returns isconnect at once, so the
	 * caller receives the result of an earlier finished check, initially true, while this one
	 * updates the field later.
	 */
	public static boolean doNetWorking() {
		if (PipActivity.DEFAULT_ACTIVITY != null) {
			PipActivity.DEFAULT_ACTIVITY.getHandler().post(new Runnable() {
				public void run() {
					if (!isConnect(PipActivity.DEFAULT_ACTIVITY)) {
						isconnect = false;
					} else {
						isconnect = true;
					}
				}

			});
		}
		return isconnect;
	}
	
	/**
	 * Checks the active network synchronously. When it is down, it shows a non-cancelable dialog
	 * whose only button ends the process, and returns false without waiting for the dialog. It
	 * also returns false when there is no activity.
	 */
	public static boolean doCheckNetWorking() {
        boolean iBfag = false;
        if( PipActivity.DEFAULT_ACTIVITY != null )
        {   
            if(!isConnect(PipActivity.DEFAULT_ACTIVITY))
            {
                final AlertDialog.Builder Net_Not_OK_Dialog = 
                new AlertDialog.Builder(PipActivity.DEFAULT_ACTIVITY)
                .setCancelable(false)
                .setTitle("网络错误")               
                .setMessage("网络连接失败，请确认网络连接")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) 
                    {       
                        if(which == KeyEvent.KEYCODE_SEARCH){
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        }
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                });         
                Net_Not_OK_Dialog.show();
            }
            else{
                iBfag = true;
            }
        } 
        return iBfag;
    }
	
	/**
	 * True only when an active network exists, is connected, and is in state CONNECTED. Any
	 * exception, such as a null context, yields false.
	 */
	public static boolean isConnect(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			Log.v("error", e.toString());
			System.out.println(e.toString());
		}
		return false;
	}
	
	/**
	 * Last result written by doNetWorking's posted check; it starts as true.
	 */
	public static boolean isconnect = true;
	
	/**
	 * Reads the MAC address reported for the current Wi-Fi connection.
	 */
	public static String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) PipActivity.DEFAULT_ACTIVITY.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
	
	public static String getgetDeviceId() {
		return Settings.System.getString(PipActivity.DEFAULT_ACTIVITY
				.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	public static String getPhone() {
		TelephonyManager tm = (TelephonyManager) PipActivity.DEFAULT_ACTIVITY.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number();
	}
	
	/**
	 * Returns the first non-loopback IPv4 address in the platform's interface enumeration order,
	 * or "" when there is none or enumeration fails.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						if (InetAddressUtils.isIPv4Address(inetAddress
								.getHostAddress())) {
							return inetAddress.getHostAddress().toString();
						}
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("WifiPreference IpAddress---error-", ex.toString());
		}
		return "";
	}
	
	/**
	 * Blocking HTTP request that reads the whole page as UTF-8 and cuts out the text between the
	 * first occurrences of two marker characters, trimmed by fixed offsets. It returns null on a
	 * non-200 response, missing markers, or I/O failure. Because it blocks on the network, it
	 * cannot run on the main thread.
	 */
	public static String GetNetIp() {
            String ip = null;
		    URL infoUrl = null;  
		    InputStream inStream = null;  
		    HttpURLConnection httpConnection = null;
		    try {  
		    infoUrl = new URL("http://www.ip.cn/");  
		    URLConnection connection = infoUrl.openConnection();  
		    httpConnection = (HttpURLConnection) connection;  
		    int responseCode = httpConnection.getResponseCode();  
		    if(responseCode == HttpURLConnection.HTTP_OK){  
		    inStream = httpConnection.getInputStream();  
		    BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));  
		    StringBuilder strber = new StringBuilder();  
		    String line = null;  
		    while ((line = reader.readLine()) != null)  
		    strber.append(line + "\n");  
		    int start = strber.indexOf("当");  
		    int stop =  strber.indexOf("来");  
		    if(start >= 0 && stop >= 0){  
		    ip = strber.substring(start + 12, stop - 13);  
		    // 截取结果中不含"."则视为未取到IP
		    if(ip.indexOf(".")<0) ip = null;  
		    }  
		    // The finally block closes the stream again; closing an already closed stream is
		    // harmless.
		    inStream.close();  
		    }
		    } catch (MalformedURLException e) {  
		    e.printStackTrace();  
		    } catch (IOException e) {  
		    e.printStackTrace();  
		    } finally {
		    if (inStream != null) {
		    try { inStream.close(); } catch (IOException e) { e.printStackTrace(); }
		    }
		    // Releases the connection whether or not the read succeeded.
		    if (httpConnection != null) httpConnection.disconnect();
		    }  
		    return ip;  
    }
	
	public static String getPhoneModel() {
		return android.os.Build.MODEL;
	}
	
	public static String getPhoneStatus() {
		return android.os.Build.MODEL;
	}
	
	/**
	 * Returns the path of a folder under the app's internal files directory, with a trailing
	 * slash, creating the folder when needed. With delold the folder is wiped first, itself
	 * included, and then recreated empty. It returns null when there is no activity.
	 */
	public static String doCheckHasFold(boolean delold) {
        //获取目录路径
        Activity act = PipActivity.DEFAULT_ACTIVITY;
        if(act == null) return null;
        
        String filePath =  act.getFilesDir().getAbsolutePath()+"/sjolani/";
        
        String path	=	filePath;
        File folder = new File(path);
        if(delold && folder.exists()){
            doDelFoldFiles(folder);
        }
        if(!folder.exists()) {
            folder.mkdirs();
            System.out.println("Tool.doCheckHasFold()() !folder.exists()");
        }
        else{
            System.out.println("Tool.doCheckHasFold()() folder.exists()222222");
        }
        
        return path;
    }
	
    /**
     * Deletes depth first: children are removed before their directory, because a directory can
     * only be deleted once it is empty.
     */
    public static void doDelFoldFiles(File file) {
        File[] files;
        if (file.exists()) {
            if (file.isFile())
                file.delete();
            else if (file.isDirectory()) {
                files = file.listFiles();
                if ((files == null) || (files.length == 0)) {
                    file.delete();
                    return;
                }
                for (int i = 0; i < files.length; i++)
                    doDelFoldFiles(files[i]);
                file.delete();
            }
        }
    }
    
	/**
	 * Overwrites the named file with data and does nothing for a null name. Errors are printed and
	 * swallowed, so the caller cannot tell whether the write happened.
	 */
	public static void doSavedataFile(String fileName,  byte[] data)
    {
    	if(fileName == null || fileName == ""){
    		return;
    	}
    	try	{
    		File file	=	new File(fileName);
    		FileOutputStream fout	=	new FileOutputStream(file);
    		try {
    			fout.write(data);
    			fout.flush();
    		} finally {
    			// Closing in finally releases the file even when write or flush throws.
    			fout.close();
    		}
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * Reads the whole file into memory in 1024-byte chunks. It returns null for a null path, a
     * missing activity, a missing file, or a read error.
     */
    static public byte[] doGetDataFromFile(String path,String fileName)
    {
    	byte[] data	=	null;
    	Activity act = PipActivity.DEFAULT_ACTIVITY;
    	if(path == null || path == "" || act == null){
    		return data;
    	}
    	try {
    		File file	=	new File(path,fileName);
    		if(file != null && file.exists()){
    			FileInputStream fis	=	new FileInputStream(file);
        		ByteArrayOutputStream bos	=	new ByteArrayOutputStream();
        		byte[] j = new byte[1024];
    			int len = 0;
    			try{
    				while ((len = fis.read(j)) != -1) {
    					bos.write(j, 0, len);
    				}
    				data = bos.toByteArray();
    				bos.close();
    				fis.close();
    			}catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    	}catch (FileNotFoundException e) {
    		e.printStackTrace();
    	}
    	
    	return data;
    }

	/**
	 * 判断是否缺少权限
	 */

	public static boolean lacksPermissions(Context context, String[] permissions) {
		// Stops at the first permission that is not granted; an empty array yields false.
		for (String permission : permissions) {
			if (!selfPermissionGranted(context, permission)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否已获得权限
	 */
	public static boolean selfPermissionGranted(Context context, String permission) {
		// For Android < Android M, self permissions are always granted.
		boolean result = true;

		// Below Android M permissions are granted at install time, so result stays true.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// gettargetSdkVersion returns 0 when the package lookup fails, which sends the check
			// to PermissionChecker.
			if (gettargetSdkVersion(context) >= Build.VERSION_CODES.M) {
				// targetSdkVersion >= Android M, we can
				// use ContextCompat#checkSelfPermission
				result = ContextCompat.checkSelfPermission(context, permission)
						== PackageManager.PERMISSION_GRANTED;
			} else {
				// targetSdkVersion < Android M, we have to use PermissionChecker
				result = PermissionChecker.checkSelfPermission(context, permission)
						== PermissionChecker.PERMISSION_GRANTED;
			}
		}

		return result;
	}

	/**
	 * 获取当前app的targetSdkVersion
	 */
	public static int gettargetSdkVersion(Context context) {
		// Stays 0 when the package lookup throws.
		int targetSdkVersion = 0;
		try {
			final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			targetSdkVersion = info.applicationInfo.targetSdkVersion;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return targetSdkVersion;
	}

}
