/*
 * Checks in-app billing off the UI thread, optionally buys one chapter, and reconciles the owned
 * chapter ids with the locally saved slots. onPreExecute binds the billing service, and
 * purchaseFlow polls until the connection callback sets billingService. It may then launch the buy
 * flow and wait for onPurchaseResult, and finally it posts the purchase list to a server and maps
 * the returned names back to chapter ids through chapterNames. onPostExecute unbinds and,
 * depending on mode, either saves the merged ids and starts DownloadService or reports a code to
 * the current activity's ResultListener. The static currentTask links the running task to the
 * static entry points.
 */
package jp.co.alnovio.byakkotai;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.net.ssl.SSLProtocolException;

import org.json.JSONException;
import org.json.JSONObject;

import com.inapp.billing.service.BillingService;



public class InAppPurchaseTask extends AsyncTask {

	int chapterId;
	/**
	 * Mode 2 (set by start) refreshes the slots and starts downloading. Mode 3 (set by
	 * startForChapter) buys the chapter's product first. Mode 1 only reports; see handleResult.
	 */
	int mode = 0;
	/**
	 * onPurchaseResult reaches the running task only through this field. Starting another task
	 * replaces it, and handleResult and onCancelled clear it.
	 */
	static InAppPurchaseTask currentTask = null;
	BillingService billingService;
	/**
	 * onPurchaseResult writes resultReceived and resultIntent, and the background loop in
	 * purchaseFlow polls them.
	 */
	boolean resultReceived;
	Intent resultIntent;
	String productId;
	String packageName = ArchiveReader.appContext.getPackageName();
	SparseArray<String> chapterNames = null;
	/**
	 * Holds the chapter ids named in the server reply; it is null until purchaseFlow parses that
	 * reply.
	 */
	ArrayList<Integer> matchedIds;
	
	/**
	 * The wait loop in purchaseFlow only proceeds after onServiceConnected has set billingService
	 * here.
	 */
	ServiceConnection serviceConnection = new ServiceConnection() {
	   @Override
	   public void onServiceDisconnected(ComponentName name) {
	       billingService = null;
	   }

	   @Override
	   public void onServiceConnected(ComponentName name, IBinder service) {
	       billingService = BillingService.Stub.asInterface(service);
	   }
	 };
	 
	public InAppPurchaseTask(int chapterId, int mode) {
		this.chapterId = chapterId;
		this.mode = mode;
		this.matchedIds = null;
		this.productId = null;
		this.chapterNames = null;
	}
	
	public static void start() {
		currentTask = new InAppPurchaseTask(0, 2);
		currentTask.execute(new Integer[0]);
	} 
	
	public static void startForChapter(int id) {
		currentTask = new InAppPurchaseTask(id, 3);
		currentTask.execute(new Integer[0]);
	} 
	
	/**
	 * Maps a negative purchaseFlow code to a dialog on the current activity; codes not listed show
	 * no dialog. It then passes result on, so the activity must implement ResultListener or the
	 * cast throws. Nothing happens when there is no current activity.
	 */
	private void reportResult(int result, int retCode) {
		Activity activity = ArchiveReader.getCurrentActivity();
		if (activity != null) {
			switch (retCode) {
			case -31:
				activity.showDialog(-20004);
				break;
			case -30:
				activity.showDialog(104001);
				break;
			case -22:
			case -21:
			case -3:
			case -2:
				activity.showDialog(104003);
				break;
			case -20:
				activity.showDialog(104004);
				break;
			case -1:
				activity.showDialog(104002);
				break;
			}
			ResultListener listener = (ResultListener) activity;
			listener.onOHLib(result);
		}
	}
	
	/**
	 * Only RESULT_OK keeps the returned data. resultReceived is set last because it is what
	 * releases the background wait, which then reads resultIntent.
	 */
	public static void onPurchaseResult(int resultCode, Intent data) {
		if (resultCode == android.app.Activity.RESULT_OK) {
			currentTask.resultIntent = data;
		}
		else {
			currentTask.resultIntent = null;
		}
		currentTask.resultReceived = true;
	}
	
	/**
	 * Merges owned ids with the saved slots and returns false only if saving fails. Each slot
	 * found among the purchases is marked -1, and the unmarked slots are appended. For example,
	 * purchases [20,31] and slots [20,33] save [20,31,33]. When every slot matches and the lengths
	 * are equal, such as [20,31] against [31,20], nothing is written.
	 */
	private boolean checkPurchases(ArrayList<Integer> items) {
		boolean result = true;
		int[] purchases = new int[items.size()];
		for (int i=0; i<purchases.length; i++)
			purchases[i] = items.get(i);
		int[] sysData = ArchiveReader.readSlots();
		boolean temporary = false;
		int addCount = sysData.length;
		for (int i=0; i<sysData.length; i++) {
			for (int j=0; j<purchases.length; j++) {
				if (sysData[i] == purchases[j]) {
					addCount--;
					sysData[i] = -1;
					break;
				}
			}
		}
		if (addCount > 0) {
			// slots missing from the purchase list are appended to it
			int[] tmp = new int[purchases.length + addCount];
			System.arraycopy(purchases, 0, tmp, 0, purchases.length);
			int idx = purchases.length;
			for(int i=0; i<sysData.length; i++) {
				if (sysData[i] != -1) {
					tmp[idx] = sysData[i];
					idx++;
				}
			}
			purchases = tmp;
		}
		else if (purchases.length == sysData.length) {
			temporary = true;
		}
		if (!temporary) {
			boolean saveOk = ArchiveReader.saveSystemData(purchases, ArchiveReader.readSystemData());
			if (!saveOk) {
				ArchiveReader.getCurrentActivity().showDialog(104006);
				result = false;
			}
		}
		return result;
	}
	/**
	 * Two ids share each chapter-3 name, so when the reply is parsed, one name yields both ids;
	 * for example, chapter3_14 gives 31 and 34.
	 */
	private void initChapterNames() {
		if (chapterNames == null) {
			chapterNames = new SparseArray<String>();
			chapterNames.put(20, "chapter2");
			chapterNames.put(31, "chapter3_14");
			chapterNames.put(34, "chapter3_14");
			chapterNames.put(32, "chapter3_25");
			chapterNames.put(35, "chapter3_25");
			chapterNames.put(33, "chapter3_36");
			chapterNames.put(36, "chapter3_36");
		}
	}
	protected Integer purchaseFlow(Integer... params) {
		ArchiveReader.clearLog();
		// An id not in the table leaves productId null, which skips the buy step and goes straight
		// to the server check.
		if (mode == 3) {
			initChapterNames();
			productId = chapterNames.get(chapterId);
		}
		// Polls every 100 ms and gives up with -3 after 600 tries, which is about 60 seconds.
		int count = 0;
        while (billingService == null) {
			ArchiveReader.logCaller("waiting="+count);
            try {
				Thread.sleep(100);
			} catch (Throwable e) {
			}
            if (++count > 600) {
            	return -3;
            }
		}
		int result = 0;
		try {
            // Any nonzero response from billing API version 3 means unsupported and yields -1.
            result = billingService.isBillingSupported(3, packageName, "inapp");
        } catch (RemoteException e) {
            e.printStackTrace();
			return -2;
        }
		if (result != 0)
            return -1;
		
		if (productId != null) {
			resultReceived = false;
			PendingIntent pendingIntent;
	        try {
	            Bundle buyIntentBundle = billingService.getBuyIntent(3, packageName, 
	                    productId, "inapp", null /* developerPayload */);
	            pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
	            if (pendingIntent != null) {
	            	Activity curAct = ArchiveReader.getCurrentActivity();
	            	if (curAct == null) {
	            		return -11;
	            	}
    	    		// The outcome of this launch reaches the task only through onPurchaseResult.
    	    		curAct.startIntentSenderForResult(pendingIntent.getIntentSender(), 10000,
    	    				new Intent(), Integer.valueOf(0), Integer.valueOf(0),
    	    				Integer.valueOf(0));
	            }
	        } catch (RemoteException e) {
	            e.printStackTrace();
	            return -12;
	        } catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
	            return -13;
			}
	        // without a buy intent there is no purchase result to wait for
	        if (pendingIntent != null) {
		        // There is no timeout here. A cancelled or failed purchase gives -14, and a reply
		        // naming a different product gives -15.
		        while (!resultReceived) {
		            try {
						Thread.sleep(100);
					} catch (Throwable e) {
					}
		        }
	        	if (resultIntent == null) {
	        		return -14;
	        	}
	        	else {
		        	try {
						JSONObject jo = new JSONObject(resultIntent.getStringExtra("INAPP_PURCHASE_DATA"));
			        	if (!jo.getString("productId").equals(productId)) {
			        		return -15;
			        	}
					} catch (JSONException e) {
						e.printStackTrace();
						return -16;
					}
	        	}
	        }
		}
		
		// check purchase from server
		String accountName = ArchiveReader.getAccountNames();
		// Without an account name to send as uid, the flow stops with -20.
		if (accountName == null) {
			return -20;
		}

		try {
            // Get all the purchases made by the user
            Bundle purchases = billingService.getPurchases(3, packageName, "inapp", null /* continuationToken */);
            // Get the list purchased items
            if (purchases.getInt("RESPONSE_CODE") == 0) {
            	ArrayList<String> purchaseDataList = purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            	ArrayList<String> authList = purchases.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            	String purchData = "";
            	String auth = "";
            	// Joins all purchase records, and separately all signatures, into comma-separated
            	// strings in list order. With no purchases, both are sent empty.
            	if (purchaseDataList.size() > 0) {
                	purchData = purchaseDataList.get(0);
            		for (int i=1; i<purchaseDataList.size(); i++) {
            			purchData += ","+purchaseDataList.get(i);
            		}
            		auth = authList.get(0);
            		for (int i=1; i<authList.size(); i++)
            			auth += ","+authList.get(i);
                }

                String data = "mode=reg"+ 
					"&uid="+accountName+
					"&purch="+URLEncoder.encode(purchData)+
					"&auth="+URLEncoder.encode(auth);
				String url = "https://purchase.example/getdataa7.php?";
				URL httpsUrl = null;
				HttpURLConnection con;
				try {
					httpsUrl = new URL(url);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					return -30;
				}
				String responseText = null;
				int max = 16;
				// Makes up to 16 POST attempts. An exception, a non-200 status or a missing or
				// zero Content-Length moves on to the next attempt, and the first complete body
				// ends the loop. If every attempt fails, the result is -31.
				for (int i=0; i<max; i++) {
					try {
						con = (HttpURLConnection) httpsUrl.openConnection();
						con.setConnectTimeout(30000);
						con.setReadTimeout(30000);
						con.setRequestMethod("POST");
						con.setDoOutput(true);
						con.setDoInput(true);
						PrintStream ps = new PrintStream(con.getOutputStream());
						ps.print(data);
						ps.close();
						int status = con.getResponseCode();
						int size = con.getContentLength();
						if(status == HttpURLConnection.HTTP_OK && size > 0){
							byte[] bytes = new byte[size];
                            InputStream st = con.getInputStream();
                            DataInputStream dis = new DataInputStream(st);
                            // read until the whole body is in the buffer
                            int current = 0;
                            while (current < size) {
                                current += dis.read(bytes, current, (size - current));
                            }
                            dis.close();
                            con.disconnect();
                            responseText = new String(bytes);
                            break; // 正常に読み取りできたのでループ終わり
                        }
						con.disconnect();
					}
					catch(SSLProtocolException sslEx) {
						sslEx.printStackTrace();
					}
					catch(Exception ex) {
						ex.printStackTrace();
					}
				}
				if (responseText == null) {
					return -31;
				}
				if (responseText.equals("-")) { //データが渡されなかった状態
					ArchiveReader.logTag = null;
					ArchiveReader.selectSlot(-1, null, null);
					return 0;
				}
				// The reply is a tag field followed by product names. For example,
				// "T,chapter2,chapter3_14" sets logTag to "&T", collects 20, 31 and 34, and
				// returns 1 only if chapterId is among them.
				String [] values = responseText.split(",");
				// A reply of only "," splits to an empty array in Java, so it becomes one empty
				// field, giving no tag and no matches.
				if (responseText.equals(",") || (values.length < 1)) {
					ArchiveReader.selectSlot(-1, null, null);
					values = new String[]{""};
				}
				// A first field that is empty or starts with "-" leaves logTag as it was.
				if (!values[0].equals("") && !values[0].startsWith("-"))
					ArchiveReader.logTag = "&"+values[0];
				matchedIds = new ArrayList<Integer>();
				boolean match = false;
				initChapterNames();
				for (int i=1; i<values.length; i++) {
					for (int j=0; j<chapterNames.size(); j++) {
						if (values[i].equals(chapterNames.valueAt(j))) {
							int chapter = chapterNames.keyAt(j);
							matchedIds.add(chapter);
							if (chapter == chapterId)
								match = true;
						}
					}
				}
				return match ? 1 : 0;
            }
            else {
				return -22;
			}
        }
        catch (RemoteException e) {
            e.printStackTrace();
            return -21;
        }
	}
	
	/**
	 * Runs on the UI thread with purchaseFlow's code. Negative codes report 301 with a dialog.
	 * Otherwise mode 1 reports 300, and mode 2 saves the merged ids, reloads file.lst into
	 * indexBuffer and starts DownloadService. Mode 3 reports 200 only when the chapter matched and
	 * saving succeeded.
	 */
	protected void handleResult(Integer result) {
		currentTask = null;
		if (serviceConnection != null) {
			ArchiveReader.appContext.unbindService(serviceConnection);
		}
		if (result < 0)
			reportResult(301, result);
		else {
			switch (mode) {
			case 1:
				reportResult(300, result);
				break;
			case 2:
				if (checkPurchases(matchedIds)) {
					ArchiveReader.indexBuffer = ArchiveReader.readFileBytes("file.lst");
					Activity activity = ArchiveReader.getCurrentActivity();
					if (activity != null) {
						Intent intent = new Intent(activity, DownloadService.class);
						activity.startService(intent);
					}
					else {
						Intent intent = new Intent(ArchiveReader.appContext, DownloadService.class);
						ArchiveReader.appContext.startService(intent);
					}
				}
				else {
					reportResult(-2, result); // db error
				}
				break;
			case 3:
				if ((result > 0) && checkPurchases(matchedIds)) {
					reportResult(200, result);
				}
				else {
					reportResult(-2, result);
				}
				break;
			}
		}
	}
	
	protected void updateProgress(Integer... values) {
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// start and startForChapter pass an Integer[0] as the varargs array, so this cast holds.
		return purchaseFlow((Integer[])params);
	}
	
	/**
	 * Cancellation reports 301 to the current activity as a failure, but without any dialog.
	 */
	@Override
	protected void onCancelled() {
		if (serviceConnection != null) {
			ArchiveReader.appContext.unbindService(serviceConnection);
		}
		Activity activity = ArchiveReader.getCurrentActivity();
		if (activity != null) {
			ResultListener listener = (ResultListener) activity;
			listener.onOHLib(301);
		}
		currentTask = null;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		handleResult((Integer)result);
	}
	
	/**
	 * billingService is reset before binding, so the wait in purchaseFlow continues only once
	 * onServiceConnected runs for this bind.
	 */
	@Override
	protected void onPreExecute() {
		billingService = null;
		ArchiveReader.appContext.bindService(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onProgressUpdate(Object ... values) {
		updateProgress((Integer[])values);
	}

}
