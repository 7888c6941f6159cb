/*
 * Reads and writes the app's encrypted data, using AES-CBC with a 16-byte IV in front of each
 * ciphertext: archive entries listed in the static entries table, the file.lst index held in
 * indexBuffer, the system.dat slot and flag store, and byk###.SAV save slots. A reader instance
 * decrypts a file in its constructor and hands the bytes out through read() and available(). For
 * entries written with a separate encrypted header, only that header is decrypted, and the rest
 * streams raw from the still-open file. writeEntryFile encrypts entry data, writes it under
 * basePath/data and verifies it by reading it back through the same constructor; saveEntry then
 * serializes the updated entry into indexBuffer. BGM, voice and SE playback decrypt an entry into
 * a numbered temp file in app storage and give that file to a MediaPlayer. All of this depends on
 * the shared static appContext, basePath, cipherKey and entries, which must be set before any load
 * or write.
 */
package jp.co.alnovio.byakkotai;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.co.alnovio.common.DebugLog;

public class ArchiveReader {
	
	/**
	 * Filled by readFileBytes with the names of archive entries it could not find while the
	 * current activity is the UI test activity; the list is created on the first miss.
	 */
	public static List<String> missingFiles=null;
	
	static String packageName=null;
	public static Context appContext;
	/**
	 * Key for system.dat, file.lst and save slots; archive entries carry their own 8-byte keys
	 * instead.
	 */
	static byte[] cipherKey=null;
	private static String bgmSource=null;
	private static MediaPlayer bgmPlayer=null;
	private static String seSource=null;
	private static String voiceSource=null;
	private static AudioTrack seTrack=null;
	private static MediaPlayer sePlayer=null;
	private static MediaPlayer voicePlayer=null;
	private static MediaPlayer.OnCompletionListener voiceCompletionListener=null;
	/**
	 * Number used in the next BGM temp file name (bgmN.ogg); seIndex and voiceIndex do the same
	 * for seN.ogg and vcN.ogg, and each stop path moves them past any file it could not delete.
	 */
	private static int bgmIndex=0;
	private static int seIndex=0;
	private static int voiceIndex=0;
	/**
	 * Weak references, so these do not keep an activity from being collected; getCurrentActivity
	 * then returns null.
	 */
	static WeakReference<Activity> activityRef;
	static WeakReference<Activity> mainActivityRef;
	static public String[] storageDirs = null;
	static public String rootDir=null;
	static public String basePath=null;
	static public String storageDir=null;
	static String sdId=null;
	static boolean redownloadStarted=false;
	static public String externalDir=null;
	
	static public InAppPurchaseTask slotManager=null;
	
	/**
	 * Decrypted bytes of file.lst: a 10-byte prefix, then one 58-byte record per entry in the same
	 * order as entries; saveEntry patches records in place and writes the whole buffer back.
	 */
	static public byte[] indexBuffer = null;
	/**
	 * Must stay sorted by name in String.compareTo order, because load finds entries by binary
	 * search.
	 */
	static public PackageEntry[] entries = null;
	static public long listVersion = 0;

	static public int[] slots=null;
	
	static public byte[] systemData=null;
	
	static public boolean largeScreen=false;
	static int selectedSlot=0;
	static Handler handler;
	static public String logTag="";
	static ResultListener pendingTask;
	static boolean onPrimaryStorage;
	static private boolean debuggable=false;

	/**
	 * Non-null after construction only when the file was stored with a separate encrypted header;
	 * read() then continues from it once buffer is used up.
	 */
	private FileInputStream stream=null;
	private int headerSize=0;
	private int position=0;
	/**
	 * Decrypted bytes; position is the read offset into them, and it keeps counting bytes taken
	 * from stream after the buffer runs out.
	 */
	private byte[] buffer=null;
	
	//バイト列の16進表記
	
	private static String toHex(byte[] bs,int offset,int length){
		String ans="";
		for (int i=0; i<length; i++){
			// Each byte becomes two lowercase hex digits and a comma; a negative byte prints
			// unsigned, so (byte)0xFF gives "ff,".
			ans+=String.format("%02x,", bs[offset+i]);
		}
		return ans;
	}
	
	//ログ取得
	public static void commitLog(){
		DebugLog.uploadLog();
	}
    
    //Activityオブジェクトの設定
    public static void setActivity(Activity activity){
    	// The reference is replaced only when the activity changed; mainActivityRef follows it
    	// only for the four listed activity classes, so other screens leave it on the last main
    	// one.
    	if (activityRef==null || activityRef.get()!=activity ){
            activityRef = new WeakReference<Activity> ( activity );
            if (activity!=null && (activity instanceof init 
            		|| activity instanceof download 
            		|| activity instanceof ByakkoUITestActivity
            		|| activity instanceof AdvRun)){
            	mainActivityRef = activityRef;
            }
    	}
    }
        
    public static void initLog(Context context){
    	DebugLog.loadLogUser(context);
    }
    
    /**
     * Posts notification id 1, so each call replaces the previous error notice; code 1 selects the
     * SD-card message and any other code the generic one, and tapping it opens main.
     */
    public static void showErrorNotification(Context context,int iError){
    	final NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    	String tickerText ;
    	String contentText;
    	switch (iError){
    	case 1:
    		contentText="SDカードエラー：アプリを起動し確認";
    		tickerText="SDカードエラー";
    		break;
    		default:
    			contentText="エラー";
    			tickerText="エラー";
    			break;
    	}
		// ステータスバーへのアイコン画像指定
		Notification notif = new Notification(R.drawable.icon, tickerText, System.currentTimeMillis());

		// アイコン選択時のIntent生成
		final Intent intent = new Intent();
		intent.setClass(context, main.class);

		final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		
		// ステータスバーと通知パネルへ表示するテキスト指定
		notif.setLatestEventInfo(context.getApplicationContext(), 
				"白虎隊 志士異聞記",
				contentText, pendingIntent);

		manager.notify(1, notif);
				
    }
    public static void setDebuggable(ApplicationInfo info){
    	// Controls whether log() also writes to logcat.
    	debuggable= (info.flags & ApplicationInfo.FLAG_DEBUGGABLE)==ApplicationInfo.FLAG_DEBUGGABLE;
    }
   
	/**
	 * The SE player gets this listener too, so callers use playerIndex to tell which player
	 * finished.
	 */
	public static void setVoiceCompletionListener(MediaPlayer.OnCompletionListener listener){
    	voiceCompletionListener=listener;
    }

	public static void logCaller(String line){
		// Takes the frame three places into the current stack trace, uses its simple class name as
		// the tag and prefixes its method name to the line.
		StackTraceElement elem = Thread.currentThread().getStackTrace()[3];
		String tag = elem.getClassName();
		int i=tag.lastIndexOf(".");
		if (i>=0) tag=tag.substring(i+1);
		String message=elem.getMethodName()+":"+line;
		log(tag,message);
	}
	public static void log(String tag,String line){

		// Logcat output only in debuggable builds; the DebugLog copy is written every time.
		if (debuggable) Log.d(tag, line);
		DebugLog.logLine(tag+"\t"+line);
	}
	
	/**
	 * Reads from internal storage or basePath; archive entries come from basePath/data, not the
	 * external directory.
	 */
	public ArchiveReader(String filename) throws IOException,BadPaddingException{
		load(filename,false);
	}
	
	
	/**
	 * Returns -1 when n is not among the slot IDs in system.dat, 1 when adv<n>.CSR is found and
	 * decrypts, and 0 when it is listed but fails to open; e.g. with slots {2,5}, checkAdvFile(3)
	 * gives -1.
	 */
	static public int checkAdvFile(int n){
		int rc=0;
		int[] slots=readSlots();
		for (int i=0; i<slots.length; i++){
			if (slots[i]==n){
				try {
					ArchiveReader stream=new ArchiveReader("adv"+n+".CSR");
					stream.close();
					rc=1;
				} catch (Exception e) {
					// 読めなければ0を返す
				}
				return rc;
			}
		}
		return -1;
	}


	/**
	 * Maps a callback's player to 0 for voice, 1 for SE, 2 for BGM and -1 for anything else.
	 */
	public static int playerIndex(MediaPlayer mediaPlayer){
		if (mediaPlayer==voicePlayer) return 0;
		if (mediaPlayer==sePlayer) return 1;
		if (mediaPlayer==bgmPlayer) return 2;
		return -1;
	}
	
	/**
	 * With external true, archive entries are read from externalDir/…/data instead of
	 * basePath/data.
	 */
	public ArchiveReader(String path, boolean external) throws IOException,BadPaddingException
	{
		load(path, external);
	}

	/**
	 * Fills buffer with decrypted bytes and resets position to 0; on failure it closes the stream
	 * and rethrows, and a padding failure also appends the name to the readerror file.
	 */
	private void load(String filename, boolean external) throws IOException,BadPaddingException
	{
		FileOutputStream stOF=null;
		log("OHLib.OHLib","step1:"+filename);
		byte[] key=null;
		int length;
		try {
			// These two always live in internal app storage and use cipherKey.
			if ("system.dat".equals(filename) || "file.lst".equals(filename)){
				//内部ストレージからの読込み
				stream=appContext.openFileInput(filename);
				key = cipherKey;
				length=stream.available();
			} else {
				// For .SAV names, a leading "." selects internal storage with the dot stripped;
				// otherwise the file is read from basePath. E.g. ".byk003.SAV" opens byk003.SAV
				// through openFileInput.
				if (filename.substring(filename.length()-4,filename.length()).equals(".SAV")){
					if (filename.substring(0,1).equals(".")){
						stream=appContext.openFileInput(filename.substring(1));
					} else {
						stream=new FileInputStream
				        (new File(basePath+filename));
					}
					key = cipherKey;
					length=stream.available();
		        } else {
					//振り分けの部分
					DownloadService.requestFlags=3;
					//ファイル一覧を二分探索する
					int index=0;
					// Binary search over entries, which must be sorted by name with
					// String.compareTo. It probes entries[0] first. The target stays in the
					// half-open range between low and high.
					int low=0;
					int high=entries.length;
					// Trace with names {a,b,c,d} when searching for "e": probe 0 (low 0, next 2),
					// probe 2 (low 2, next 3), probe 3 (low 3, next (3+4)/2=3), then stop because
					// next equals index. A name below "a" sets high to 0 and stops on the first
					// probe.
					for (;;){
						int ic=entries[index].name.compareTo(filename);
						if (ic == 0) { 
							break; 
						}
						if (ic < 0) 
							low = index; 
						else 
							high = index;
						int next=(low+high)/2;
						if (next==index){
							DownloadService.requestFlags &= 2;
							throw new FileNotFoundException(
									"ファイル " + filename + " が見つかりません。"
									);
						}
						index=next;
					}

					// File choice: externalDir when external is set; else, for version 0, the alt
					// name (last letter of .ogg/.png/.jpg replaced by "_") and then the plain
					// name; else a file named by the version number.
					String altName=toAltName(entries[index].name);
					if (external){
						stream=new FileInputStream
				        (new File(externalDir+"/"+"jp.co.alnovio.byakkotai"+"/"+"data/"+altName));
					} else if (entries[index].version==0){
						File file=new File(basePath+"data/"+altName);
						if (file.exists()){
							stream=new FileInputStream(file);
						} else {
							stream=new FileInputStream
							(new File(basePath+"data/"+entries[index].name));
						}
					} else {
						stream=new FileInputStream
						(new File(basePath+"data/"+entries[index].version));
					}
					// storedLength is the whole file size as writeEntryFile recorded it, so it
					// also serves as the read length for fully encrypted files.
					key = entries[index].key; 
					length=entries[index].storedLength;
					DownloadService.requestFlags &= 2;
					{
						//先頭4バイトは暗号化ヘッダ部の長さ
						byte[] diLength = new byte[4];
						stream.read(diLength);
						// Little-endian 4-byte header length written by writeEntryFile, where 0
						// means the rest of the file is one encrypted block; e.g. bytes 32,4,0,0
						// give 32+4*256=1056, the size a 1024-byte head encrypts to.
						int headLength=(diLength[0]&0xff)+256*(diLength[1]&0xff)+65536*(diLength[2]&0xff)+16777216*(diLength[3]&0xff);
						if (headLength==0) {
							// entries[index].storedLength holds the full stored file size, so subtracting
							// the 4 length bytes leaves exactly the encrypted body.
							length-=4;
						} else {
							//ヘッダ部のみ復号し、残りはストリームから直接読む
							byte[] buf = new byte[headLength];
							// Only the header is decrypted; the stream stays open at the raw
							// remainder, which read() serves once buffer runs out.
							stream.read(buf);
							buf=decrypt(key, buf);
							// headerSize counts the 4 length bytes plus the encrypted header.
							headerSize=headLength+4;
							this.buffer=buf;
							position=0;
							// Returning here skips the close below, so the caller has to close()
							// this reader.
							return;
						}
					}
				}
			} 
			// Loops because one read may return fewer bytes than asked; a file that ends early
			// stops the loop, and decrypt then gets the short array.
			byte[] buf = new byte[length];
			int pos=0;
			while (pos<buf.length){
				int n=stream.read(buf, pos, buf.length-pos);
				if (n<0) break;
				pos+=n;
			}
			stream.close();
			stream = null;
			// decrypt strips the 16-byte IV and returns null for errors other than bad padding, so
			// buffer can end up null here.
			this.buffer=decrypt(key, buf);
			position=0;
		}catch(BadPaddingException e) {
			close();
			logException(e);
			//エラー発生フラグを立て、直近のファイル情報を取っておく
			try {
				stOF=appContext.openFileOutput("readerror", Context.MODE_APPEND);
				stOF.write((filename+",").getBytes());
				stOF.close();
			} catch (Exception e1) {
				logException(e1);
			}
			throw e;		
        } catch (Exception e1) {
			// Other failures close the stream and clear bit 0 of requestFlags in case the lookup
			// was still running.
			close();
			DownloadService.requestFlags &= 2;
			throw e1;
		} catch (OutOfMemoryError e1){
			// Out-of-memory gets the same flag masking and is rethrown.
			DownloadService.requestFlags &= 2;
			throw e1;
		}
		
		
	}
	//エラーロギング

	
	public static void logException(Throwable e1) {
		e1.printStackTrace();
		DebugLog.logException(e1);
	}
	
	/**
	 * Record layout, little-endian: version short at 0, 8 key bytes at 2, size long at 10,
	 * updatedAt long at 18, storedLength int at 26, the name's last 4 bytes at 30, the UTF-8 name
	 * from 34, and 8 auth bytes at 50. The name needs at least 4 bytes and auth at least 8.
	 */
	private static void writeEntryHeader(PackageEntry entry,byte[] buffer, int pos) throws UnsupportedEncodingException{
		ByteBuffer  bb=ByteBuffer.wrap(buffer);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb.putShort(pos+0,(short) entry.version);
		System.arraycopy(entry.key, 0, buffer, pos+2, 8);
		bb.putLong(pos+10,entry.size);
		bb.putLong(pos+18,entry.updatedAt);
		bb.putInt(pos+26,entry.storedLength);
		byte[] nameInBinary=entry.name.getBytes("UTF8");
		System.arraycopy(nameInBinary, 0, buffer, pos+34, nameInBinary.length);
		System.arraycopy(nameInBinary, nameInBinary.length-4, buffer, pos+30, 4);
		byte[] authInBinary=entry.auth.getBytes("UTF8");
		System.arraycopy(authInBinary, 0, buffer, pos+50, 8);
	}

	//long型ライター
	public static void writeLong(byte[]buffer, int offset,long value){
		ByteBuffer  bb=ByteBuffer.wrap(buffer);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		// Little-endian, like the other binary fields in file.lst and system.dat.
		bb.putLong(offset,value);
	}
	//short型ライター
	public static void writeShort(byte[]buffer, int offset,short value){
		ByteBuffer  bb=ByteBuffer.wrap(buffer);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb.putShort(offset,value);
	}

	//スロットの選択
	public static boolean selectSlot(int slot, Activity activity, ResultListener listener){
		// A negative slot rewrites system.dat with an empty slot list but keeps its flag bytes.
		// Otherwise it records the slot and the activity, then passes the slot to
		// InAppPurchaseTask.startForChapter.
		boolean rc;
		if (slot<0){
			rc=saveSystemData(null, readSystemData());
		} else {
			selectedSlot=slot;
			setActivity(activity);
			InAppPurchaseTask.startForChapter(slot);
			rc=true;
		}
		return rc;
	}

	//ファイル一覧のエントリ更新
	public static boolean saveEntry(int index, boolean flush, PackageEntry[] list){
		return saveEntry(index, flush, list, false);
	}

	public static boolean saveEntry(int index, boolean flush, PackageEntry[] list, boolean strict){
		boolean rc=true;
		// Index -1 only re-encrypts and writes the whole indexBuffer.
		if (index==-1){
			rc=writeFile(indexBuffer, "file.lst", 0, 0, 0, 0L, true);
		} else {
			PackageEntry entry=(list!=null?list:entries)[index];
			ByteBuffer  bb=ByteBuffer.wrap(indexBuffer);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			// Records start after the 10-byte prefix, 58 bytes each; index 2 starts at
			// 2*58+10=126. The fields are written as in writeEntryHeader.
			int pos=index*58+10;
			bb.putShort(pos+0,(short) entry.version);
			System.arraycopy(entry.key, 0, indexBuffer, pos+2, 8);
			bb.putLong(pos+10,entry.size);
			bb.putLong(pos+18,entry.updatedAt);
			bb.putInt(pos+26,entry.storedLength);
			try {
				byte[] nameInBinary=entry.name.getBytes("UTF8");
				System.arraycopy(nameInBinary, 0, indexBuffer, pos+34, nameInBinary.length);
				System.arraycopy(nameInBinary, nameInBinary.length-4, indexBuffer, pos+30, 4);
				System.arraycopy(entry.auth.getBytes("UTF8"), 0, indexBuffer, pos+50, 8);
				// Without flush only the in-memory buffer changes; a later flushing call or
				// saveEntry(-1, …) persists it.
				if (flush){
					rc=writeFile(indexBuffer, "file.lst", 0, 0, 0, 0L, true);
				}
			} catch (Exception e1) {
				logException(e1);
				rc=false;
			}
		}
		return rc;
	}

	//データファイルを暗号化して書き込み、読み戻して検証する
	public static boolean writeEntryFile(byte[] data, int index, boolean rethrowOom) throws IOException{
		FileOutputStream ofile=null;
		int total=0;
		try {
			PackageEntry entry=entries[index];
			byte[] key;
			// A first key byte of 0 marks an entry without a key; the new key is copied into the
			// entry only after a file has been written.
			if (entry.key[0]==0){
				//英数字8文字の鍵を生成
				key=new byte[8];
				SecureRandom random=new SecureRandom();
				for (int i=0; i<8; i++){
					// Maps 0–61 onto ASCII: 0–9 plus 48 give '0'–'9', 10–35 plus 55 give 'A'–'Z',
					// 36–61 plus 61 give 'a'–'z'; e.g. 40 becomes 101, 'e'.
					int c=random.nextInt(62);
					if (c<10){
						c+=48;
					} else if (c<36){
						c+=55;
					} else {
						c+=61;
					}
					key[i]=(byte)c;
				}
			} else {
				key=entry.key;
			}
			byte[] head=null;
			// Oggs of 1,000,000 bytes or more get only their first 1024 bytes encrypted. Padding
			// makes 1040 bytes, and the IV adds 16 for 1056, so the file holds 4+1056 header
			// bytes, then the raw data from offset 1024, which load streams without decrypting.
			if (entry.extension.equals(".ogg") && data.length>=1000000){
				//大きなoggは先頭1024バイトのみ暗号化する
				byte[] first=new byte[1024];
				System.arraycopy(data, 0, first, 0, 1024);
				byte[] encrypted=encrypt(key, first);
				int length=encrypted.length;
				head=new byte[length+4];
				head[0]=(byte)(length&0xff);
				head[1]=(byte)(length/256&0xff);
				head[2]=(byte)(length/65536&0xff);
				head[3]=(byte)(length/16777216&0xff);
				System.arraycopy(encrypted, 0, head, 4, length);
			} else {
				data=encrypt(key, data);
			}
			// A nonzero version names an older file under data/; that file is removed and the
			// entry switches to name-based storage.
			if (entry.version!=0){
				File oldFile=new File(basePath+"data/"+entry.version);
				if (oldFile.exists()){
					oldFile.delete();
				}
				entry.version=0;
			}
			// The plain name and the alt name are both deleted. The write goes to the alt name for
			// .ogg/.png/.jpg and to the plain name otherwise, matching load, which tries the alt
			// name first.
			File file=new File(basePath+"data/"+entry.name);
			if (file.exists()){
				if (file.delete()){
					log("writeFile","delete ok");
				} else {
					log("writeFile","delete error");
				}
			}
			String altName=toAltName(entry.name);
			if (altName.endsWith("_")){
				file=new File(basePath+"data/"+altName);
				if (file.exists()){
					if (file.delete()){
						log("writeFile","delete ok. "+altName);
					} else {
						log("writeFile","delete error. "+altName);
					}
				}
			}
			// Allows up to eight write-and-verify attempts (retry 8 down to 1). When all fail, the
			// entry is marked empty with storedLength 0 and key[0] 0, and the method returns
			// false.
			for (int retry=8; ; retry--){
				if (retry==0){
					entry.storedLength=0;
					entry.key[0]=0;
					return false;
				}
				ofile=new FileOutputStream(file);
				if (head==null){
					// Fully encrypted files get four zero bytes in front, which load reads as a
					// header length of 0.
					total=data.length+4;
					ofile.write(new byte[4]);
					ofile.write(data);
				} else {
					// total estimates the bytes written and is used only by the free-space check
					// after an IOException.
					total=head.length+data.length-1024;
					ofile.write(head);
					ofile.write(data, 1024, data.length-1024);
				}
				ofile.close();
				// storedLength and the key must be set before the read-back, because load() takes the
				// length and key from this entry.
				entry.storedLength=(int)file.length();
				if (entry.key[0]==0){
					System.arraycopy(key, 0, entry.key, 0, 8);
				}
				try {
					// The read-back must pass the padding check, and images (.pn_/.jp_) must also
					// decode as a bitmap; otherwise the attempt is repeated.
					ArchiveReader reader=new ArchiveReader(entry.name);
					if (!altName.endsWith(".pn_") && !altName.endsWith(".jp_")){
						reader.close();
					} else {
						byte[] image=new byte[reader.available()];
						reader.read(image);
						reader.close();
						log("OHLib.writeFile","bitmap check");
						BitmapFactory.Options options=new BitmapFactory.Options();
						options.inPurgeable=true;
						if (BitmapFactory.decodeByteArray(image, 0, image.length, options)==null){
							continue;
						}
					}
				} catch (Exception e1) {
					entry.storedLength=0;
					logException(e1);
					continue;
				} catch (OutOfMemoryError e1) {
					log("OHLib#writeFile","memoryOverFname="+entry.name);
				}
				// These values are what isEntryValid later compares the file against, with one
				// second of slack.
				entry.updatedAt=file.lastModified();
				entry.storedLength=(int)file.length();
				if (entry.key[0]==0){
					System.arraycopy(key, 0, entry.key, 0, 8);
				}
				return true;
			}
		} catch (IOException e1) {
			logException(e1);
			if (ofile!=null){
				try {
					ofile.close();
				} catch (Exception e2) {
					logException(e2);
				}
			}
			//空き容量不足の場合は呼び出し元へ投げる
			StatFs stat=new StatFs(basePath);
			if (total > (long)stat.getBlockSize()*stat.getAvailableBlocks()){
				throw e1;
			}
			return false;
		} catch (Exception e1) {
			logException(e1);
			if (ofile!=null){
				try {
					ofile.close();
				} catch (Exception e2) {
					logException(e2);
				}
			}
			return false;
		} catch (OutOfMemoryError e1) {
			log("OHLib#writeFile","fname="+entries[index].name);
			logException(e1);
			if (ofile!=null){
				try {
					ofile.close();
				} catch (Exception e2) {
					logException(e2);
				}
			}
			// Out-of-memory reaches the caller only when rethrowOom is set.
			if (rethrowOom){
				throw e1;
			}
			return false;
		}
	}

	public static boolean writeFile(byte[] data, String filename, int start, int count, int mode, long modified){
		return writeFile(data, filename, start, count, mode, modified, false);
	}

	/**
	 * Makes sure basePath and its data/ subfolder exist, with one mkdir each, then writes.
	 * file.lst is encrypted with cipherKey, stored in internal storage and synced to disk. Any
	 * other name is written raw to basePath+filename. Failures return false; out-of-memory is
	 * rethrown only if rethrowOom is set.
	 */
	public static boolean writeFile(byte[] data, String filename, int start, int count, int mode, long modified, boolean rethrowOom){
		boolean rc=false;
		log("writeFile","st0:"+filename+":"+data);
		File dir=new File(basePath);
		if (dir.isDirectory() || !dir.isFile() && dir.mkdir()){
			File dataDir=new File(basePath+"data/");
			if (dataDir.isDirectory() || !dataDir.isFile() && dataDir.mkdir()){
				FileOutputStream ofile=null;
				try {
					if (filename.equals("file.lst")){
						byte[] encrypted=encrypt(cipherKey, data);
						ofile=appContext.openFileOutput("file.lst", Context.MODE_PRIVATE);
						ofile.write(encrypted);
						ofile.flush();
						ofile.getFD().sync();
						ofile.close();
						rc=true;
					} else {
						File file=new File(basePath+filename);
						ofile=new FileOutputStream(file);
						ofile.write(data);
						ofile.close();
						// modified is in seconds, so 5 becomes 5000 ms.
						file.setLastModified(1000L*modified);
						rc=true;
					}
				} catch (Exception e1) {
					log("OHLib","writeFile");
					logException(e1);
					if (ofile!=null){
						try {
							ofile.close();
						} catch (Exception e2) {
							logException(e2);
						}
					}
				} catch (OutOfMemoryError e1) {
					logException(e1);
					if (ofile!=null){
						try {
							ofile.close();
						} catch (Exception e2) {
							logException(e2);
						}
					}
					if (rethrowOom){
						throw e1;
					}
				}
			}
		}
		return rc;
	}
	
	
//セーブ状態更新
	public static boolean saveSystemData(int[] svIds, byte[] flags){
		// system.dat layout before encryption: one count byte, that many little-endian unsigned
		// shorts of slot IDs, then the flag bytes; e.g. IDs {3,7} with 2 flag bytes give 1+4+2=7
		// bytes. Null arguments count as empty, and the count byte keeps only the low 8 bits of
		// the ID count.
		boolean rc=false;
		if (svIds==null){
			svIds=new int[0];
		}
		if (flags==null){
			flags=new byte[0];
		}
		byte[] buf=new byte[svIds.length*2+1+flags.length];
		ByteBuffer  bb=ByteBuffer.wrap(buf);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb.put((byte)(svIds.length&0xff));
		for (int i=0; i<svIds.length; i++){
			bb.putShort((short)(svIds[i]&0xffff));
		}
		System.arraycopy(flags, 0, buf, svIds.length*2+1, flags.length);
		try {
			byte[] encrypted=encrypt(cipherKey, buf);
			FileOutputStream ofile=appContext.openFileOutput("system.dat",Context.MODE_PRIVATE);
			try {
				ofile.write(encrypted);
			} finally {
				ofile.close();
			}
			rc=true;
		} catch (Exception e) {
			logException(e);
		}
		return rc;
	}
	
	public static void clearLog(){
		DebugLog.refreshDebugState();
	}

	//トレース


    public static void logAdvTrace(String filename,String message){
    	// Traces only reads of adv00.CSR, logging the frame three places into the stack with its
    	// method name.
    	if (filename.equals("adv00.CSR")){
    		StackTraceElement elem = Thread.currentThread().getStackTrace()[3];
    		String tag = elem.getClassName();
    		int i=tag.lastIndexOf(".");
    		if (i>=0) tag=tag.substring(i+1);
    		DebugLog.logLine(tag+"\t"+elem.getMethodName()+"\t"
    				+message
    				);

    	}
    }

    /**
     * n is a 1-based flag byte and i a bit in it; setFlag(3,2) sets mask 0x04 in byte index 2,
     * zero-extending the flags to 3 bytes if shorter. n 0 instead rewrites system.dat with the
     * current slots and no flags, clearing them all. A bit already set returns true without
     * writing.
     */
    public static boolean setFlag(int n, int i){
    	boolean rc;
    	if (n==0){
    		rc=saveSystemData(readSlots(), null);
    	} else {
    		byte mask=(byte)(1<<i);
    		byte[] bytes=readSystemData();
    		if (bytes.length<n){
    			byte[] grown=new byte[n];
    			System.arraycopy(bytes, 0, grown, 0, bytes.length);
    			for (int j=bytes.length; j<n; j++){
    				grown[j]=0;
    			}
    			bytes=grown;
    		} else if ((bytes[n-1]&mask) != 0){
    			return true;
    		}
    		bytes[n-1]=(byte)(mask|bytes[n-1]);
    		rc=saveSystemData(readSlots(), bytes);
    	}
    	return rc;
    }

    public static boolean setMark(int slotno){
    	return setFlag(slotno, 0);
    }
    
    /**
     * Reads system.dat on each call; a flag byte past the end counts as unset.
     */
    public static boolean hasFlag(int n, int i){
    	byte mask=(byte)(1<<i);
    	byte[] bytes=readSystemData();
    	if (bytes.length>=n 
    			&& (bytes[n-1]&mask) != 0){
    		return true;
    	} else {
    		return false;
    	}
    }
    

	//既存スロットファイルの削除

	public static boolean deleteSlot(boolean externalDir,int slotNo) {
		// Slot numbers are zero-padded to three digits, e.g. 7 gives byk007.SAV; the boolean
		// parameter hides the externalDir field and only chooses basePath over internal storage.
		String filename=String.format("byk%03d.SAV",slotNo);
		if (externalDir){
			File slot=new File(basePath+filename);
			return slot.delete();
		} else {
			return appContext.deleteFile(filename);
		}
	}
    
    /**
     * Returns the reader's decrypted buffer, or null on failure; for an entry stored with a
     * separate header, that is only the decrypted header. A missing archive entry, but not a
     * system, index or save file, also alerts the user: the test activity gets the name in
     * missingFiles and dialog -30001, any other activity an alert asking for an update check.
     */
    public static byte[] readFileBytes(String filename){
		try
		{
			ArchiveReader file = new ArchiveReader(filename);
			byte[] buf=file.buffer;
			file.close();
			return buf;
		}
        catch (FileNotFoundException e1) {
			logException(e1);
			if (!filename.equals("system.dat") 
					&& !filename.equals("file.lst")
					&& !filename.substring(filename.length()-4,filename.length()).equals(".SAV")
					){
				Activity activity=getCurrentActivity();
				if (activity!=null && activity instanceof ByakkoUITestActivity){
					if (missingFiles==null) missingFiles=new ArrayList<String>();
					missingFiles.add(filename);
					activity.showDialog(-30001);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentActivity() );
					builder.setMessage("ファイル"+filename+"が読み込めません。\n"+
							"オプション画面より「更新チェック」を行なって下さい。");
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
        }
		catch (Exception e1) {
			logException(e1);
		}
		return null;
	}


	//スロットにセーブ（チェックサムを付けて暗号化）
	public static boolean saveSlot(boolean external, int slotNo, byte[] data){
		// data must be at least 778 bytes. Bytes 540 and 541 get a checksum of bytes 0–539, each
		// signed byte weighted by i%7+1; e.g. data[0]=5 and data[1]=-1 with the rest 0 give 5-2=3,
		// stored as 3 and 0. The caller's array is changed in place, and loadSlot repeats the sum
		// to check it.
		boolean rc=false;
		String filename=String.format("byk%03d.SAV",slotNo);
		if (data.length>=778){
			int hash=0;
			for (int i=0; i<540; i++){
				hash+=data[i]*(i%7+1);
			}
			data[540]=(byte)(hash&0xff);
			data[541]=(byte)(hash/256&0xff);
			try {
				byte[] encrypted=encrypt(cipherKey, data);
				FileOutputStream ofile;
				if (external){
					File file=new File(basePath+filename);
					ofile=new FileOutputStream(file);
				} else {
					ofile=appContext.openFileOutput(filename, Context.MODE_PRIVATE);
				}
				ofile.write(encrypted);
				ofile.close();
				return true;
			} catch (Exception e1) {
				log("saveData:"+filename, e1.toString());
				return rc;
			}
		}
		return rc;
	}

	//暗号化（先頭16バイトにIVを付ける）
		private static byte[] encrypt(byte[] pwd, byte[] value){
			try {
				byte[] keybuff=null;
				// Keys shorter than 16 bytes use their first 8 bytes mirrored into a 16-byte AES
				// key, e.g. "ABCDEFGH" becomes "ABCDEFGHHGFEDCBA"; 16–31 bytes use the first 16,
				// and 32 or more the first 32. decrypt repeats this, so the two must stay in step.
				if (pwd.length<16) {
					keybuff=new byte[16];
					for (int i=0; i<8; i++) {
						keybuff[i]=pwd[i];
						keybuff[15-i]=pwd[i];
					}
				} else if (pwd.length<32) {
					keybuff=new byte[16];
					System.arraycopy(pwd, 0, keybuff, 0, 16);
				} else {
					keybuff=new byte[32];
					System.arraycopy(pwd, 0, keybuff, 0, 32);
				}
				SecretKeySpec skeySpec = new SecretKeySpec(keybuff, "AES");
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
				// The cipher picks a random IV at init; it is stored in front of the ciphertext,
				// so 7 input bytes become 16+16=32 output bytes.
				byte[] iv = cipher.getIV();
				byte[] encrypted = cipher.doFinal(value);
				byte[] samp = new byte[encrypted.length+16];
				System.arraycopy(iv, 0, samp, 0, 16);
				System.arraycopy(encrypted, 0, samp, 16, encrypted.length);
				return samp;
			} catch(Exception e1) {
				log("OHLib","encrypt");
				logException(e1);
			}
			// Any failure is logged and gives null.
			return null;
		}

	//復号
		private static byte[] decrypt(byte[] pwd, byte[] value) throws BadPaddingException{
			try {
				byte[] keybuff=null;
				if (pwd.length<16) {
					keybuff=new byte[16];
					for (int i=0; i<8; i++) {
						keybuff[i]=pwd[i];
						keybuff[15-i]=pwd[i];
					}
				} else if (pwd.length<32) {
					keybuff=new byte[16];
					System.arraycopy(pwd, 0, keybuff, 0, 16);
				} else {
					keybuff=new byte[32];
					System.arraycopy(pwd, 0, keybuff, 0, 32);
				}
				SecretKeySpec skeySpec = new SecretKeySpec(keybuff, "AES");
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				byte[] iv = new byte[16];
				// The first 16 bytes are the IV that encrypt stored; the rest is ciphertext.
				System.arraycopy(value, 0, iv, 0, 16); // IV
				cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
				// Padding failures propagate so load can record the file; other errors, including
				// out-of-memory, are logged and give null.
				return cipher.doFinal(value, 16, value.length-16);
			} catch(BadPaddingException e1) {
				//rethrow to caller
				throw e1;
			} catch(Exception e1) {
				logException(e1);
			} catch(OutOfMemoryError e1) {
				logException(e1);
			}
			return null;
		}
	
	/**
	 *先頭のファイル一覧エントリを16進でログに出力します。
	 */
	public static void dumpEntries(){
		// Does nothing unless DebugLog is logging. It serializes entries[0] with writeEntryHeader
		// and logs it beside the first record of indexBuffer (offset 10), so any difference
		// between the table and the stored index shows up in the log.
		if (!DebugLog.isLogging()) return;
		if (entries==null||entries.length<=0) return;
		byte[] buffer = new byte[58];
		StackTraceElement elem = Thread.currentThread().getStackTrace()[3];
		String tag = elem.getClassName();
		int i=tag.lastIndexOf(".");
		try {
			writeEntryHeader(entries[0], buffer, 0);
			log(i>=0?tag.substring(i+1):tag,elem.getMethodName()+":stFileList[0]="+toHex(buffer, 0,58));
		}catch (Throwable e){
			logException(e);
		}
		log(i>=0?tag.substring(i+1):tag,elem.getMethodName()+":byFileList="+toHex(indexBuffer, 10,58));
	}

	//読込みエラーの記録
	public static void writeReadError(String title) {
		// Appends "title," to the same readerror file that load appends to on padding failures.
		FileOutputStream ofile=null;
		try
		{
			ofile=appContext.openFileOutput("readerror", Context.MODE_APPEND);
			ofile.write((title+",").getBytes());
			ofile.close();
		} catch (Exception e1) {
			logException(e1);
			if (ofile!=null)
			{
				try
				{
					ofile.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public static boolean isMarked(int slotno){
		return hasFlag(slotno, 0);
	}

	public static void clearTask() {
		pendingTask=null;
	}

    /**
     * Picks the file as load does for a non-external read, then accepts it when its size equals
     * storedLength and its modification time is within 1000 ms of updatedAt either way; e.g.
     * updatedAt 50000 accepts 49000 through 51000.
     */
    public static boolean isEntryValid(int i){
		PackageEntry entry=entries[i];
		File file;
		if (entry.version !=0){
			file=new File(basePath+"data/"+entry.version);
		} else {
			file=new File(basePath+"data/"+toAltName(entry.name));
			if (!file.exists()){
				file=new File(basePath+"data/"+entry.name);
			}
		}
		return file.length()==entry.storedLength
			&&
				(file.lastModified()>=entry.updatedAt-1000
				&& file.lastModified()<=entry.updatedAt+1000);
    }
    
    
	/**
	 * null stops and releases the player and deletes bgm0..bgmIndex. bgmIndex then becomes one
	 * past the highest file it could not delete, or 0, so if bgm2.ogg remains, the next track uses
	 * bgm3.ogg. The same name with a live player keeps playing. Otherwise the entry is decrypted
	 * to bgm<bgmIndex>.ogg through the current activity, which must be set, and played in a loop.
	 */
	public static boolean playBgm(String filename){
		boolean rc=false;
		if (filename==null){
			//再生終了
			if (bgmPlayer!=null){
				bgmPlayer.stop();
				bgmPlayer.release();
				bgmPlayer=null;
			}
			int nfailed =-1;
			for (int i=0; i<=bgmIndex; i++){
				File file=appContext.getFileStreamPath("bgm"+i+".ogg");
				if (file.exists()){
					if (!file.delete()){
						nfailed=i;
					}
				}
			}
			bgmIndex=nfailed+1;
			return true;
		} else 
		if (filename.equals(bgmSource)){
			if (bgmPlayer!=null){
				return true;
			}
		} else {
			//再生停止
			if (bgmPlayer!=null){
				bgmPlayer.stop();
			}
		}
		if (bgmPlayer==null){
			bgmPlayer = new MediaPlayer();
			if (bgmPlayer==null) return rc;
		}
		bgmPlayer.reset();
		// Cleared before loading so a failed load leaves no name for the same-track check to
		// match.
		bgmSource=null;
		try
		{
			ArchiveReader reader = new ArchiveReader(filename);
			int l=reader.available();
			File tempFile=appContext.getFileStreamPath("bgm"+bgmIndex+".ogg");
			FileOutputStream ofile = getCurrentActivity().openFileOutput("bgm"+bgmIndex+".ogg", Context.MODE_WORLD_READABLE);
			byte[] buff = new byte[1024*64];
			int lim=0;
			// Copies through read() until available() bytes are out, so a split file yields its
			// decrypted header and then its raw remainder; a read of -1 before that aborts.
			while (lim<l){
				int n=reader.read(buff);
				if (n<0) {
					throw new Exception("readError");
				}
				ofile.write(buff, 0, n);
				lim+=n;
			}
			reader.close();
			ofile.close();
			System.gc();
			Uri uri=Uri.fromFile(tempFile);
			bgmPlayer.setDataSource(appContext,uri );
			bgmPlayer.setLooping(true);
			bgmPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			bgmPlayer.prepare();
			bgmPlayer.start();
			// Set only after playback has started.
			bgmSource=filename;
			rc=true;
		} catch(Exception e1) {
			logException(e1);
		}
		return rc;
	}

	/**
	 * 現在のアクティビティ
	 */
	public static Activity getCurrentActivity(){
		// null when no activity was set or it has been collected.
		return activityRef!=null?activityRef.get():null;
	}
	
	/**
	 * Uses the same stop and temp-file scheme as playBgm, with vcN.ogg and voiceIndex. The same
	 * name with a live player restarts from the beginning. A new voice also stops SE, but only
	 * while both the BGM and SE players exist. Plays once and reports completion to
	 * voiceCompletionListener.
	 */
	public static boolean playVoice(String filename) {
		boolean rc=false;
		log("playVoice",""+filename);
		if (filename==null){
			//再生終了
			if (voicePlayer!=null){
				voicePlayer.stop();
				voicePlayer.release();
				voicePlayer=null;
			}
			int nfailed =-1;
			for (int i=0; i<=voiceIndex; i++){
				File tempFile=appContext.getFileStreamPath("vc"+i+".ogg");
				if (tempFile.exists()){
					if (!tempFile.delete()){
						nfailed=i;
					}
				}
			}
			voiceIndex=nfailed+1;
			return true;
		} else 
		if (filename.equals(voiceSource) && voicePlayer!=null){
			voicePlayer.pause();
			voicePlayer.seekTo(0);
			voicePlayer.start();
			return true;
		} else {
			//再生停止
			if (voicePlayer!=null){
				voicePlayer.stop();
			}
			if (bgmPlayer!=null && sePlayer!=null){
				stopSe();
			}
		}
		if (voicePlayer==null){
			voicePlayer = new MediaPlayer();
			if (voicePlayer==null) return rc;
		}
		voicePlayer.reset();
		try
		{
			ArchiveReader reader = new ArchiveReader(filename);
			int l=reader.available();
			File tempFile=appContext.getFileStreamPath("vc"+voiceIndex+".ogg");
			FileOutputStream ofile = getCurrentActivity().openFileOutput("vc"+voiceIndex+".ogg", Context.MODE_WORLD_READABLE);
			byte[] buff = new byte[1024*64];
			int lim=0;
			while (lim<l){
				int n=reader.read(buff);
				if (n<0) {
					throw new Exception("readError");
				}
				ofile.write(buff, 0, n);
				lim+=n;
			}
			reader.close();
			ofile.close();
			System.gc();
			Uri uri=Uri.fromFile(tempFile);
			voicePlayer.reset();
			voicePlayer.setDataSource(appContext,uri );
			voicePlayer.setLooping(false);
			voicePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			voicePlayer.prepare();
			voicePlayer.setOnCompletionListener(voiceCompletionListener);
			voicePlayer.start();
			rc=true;
		} catch(Exception e1) {
			logException(e1);
		}
		return rc;
	}
	/**
	 * Like playVoice with seN.ogg and seIndex, except that stopping also releases seTrack and a
	 * new effect does not touch the other players.
	 */
	public static boolean playSe(String filename) {
		boolean rc=false;
		log("playSe",""+filename);
		if (filename==null){
			//再生終了
			if (seTrack!=null){
				if (seTrack.getPlayState()==AudioTrack.PLAYSTATE_PLAYING){
					seTrack.stop();
				}
				seTrack.release();
				seTrack=null;
            }
			if (sePlayer!=null){
				sePlayer.stop();
				sePlayer.release();
				sePlayer=null;
            }
			int nfailed =-1;
			for (int i=0; i<=seIndex; i++){
				File tempFile=appContext.getFileStreamPath("se"+i+".ogg");
				if (tempFile.exists()){
					if (!tempFile.delete()){
						nfailed=i;
					}
				}
			}
			seIndex=nfailed+1;
			return true;
		} else 
		if (filename.equals(seSource) && sePlayer!=null){
			//同じSEは先頭から再生し直す
			sePlayer.pause();
			sePlayer.seekTo(0);
			sePlayer.start();
			return true;
		} else {
			//再生停止
			if (sePlayer!=null){
				sePlayer.stop();
			}
			if (sePlayer==null){
				sePlayer = new MediaPlayer();
				if (sePlayer==null) return rc;
			}
			sePlayer.reset();
			try
			{
				ArchiveReader reader = new ArchiveReader(filename);
				int l=reader.available();
				File tempFile=appContext.getFileStreamPath("se"+seIndex+".ogg");
				FileOutputStream ofile = getCurrentActivity().openFileOutput("se"+seIndex+".ogg", Context.MODE_WORLD_READABLE);
				byte[] buff = new byte[1024*64];
				int lim=0;
				while (lim<l){
					int n=reader.read(buff);
					if (n<0) {
						throw new Exception("readError");
					}
					ofile.write(buff, 0, n);
					lim+=n;
				}
				reader.close();
				ofile.close();
				System.gc();
				Uri uri=Uri.fromFile(tempFile);
				sePlayer.reset();
				sePlayer.setDataSource(appContext,uri );
				sePlayer.setLooping(false);
				sePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				sePlayer.prepare();
				sePlayer.setOnCompletionListener(voiceCompletionListener);
				sePlayer.start();
				rc=true;

			} catch(Exception e1) {
				logException(e1);
			}
		}
		return rc;
	}
	/**
	 * Replaces the last letter of .ogg, .png and .jpg names with "_", e.g. "bg01.png" becomes
	 * "bg01.pn_"; other names are returned unchanged.
	 */
	public static String toAltName(String name) {
		if (name.endsWith(".ogg") || name.endsWith(".png") || name.endsWith(".jpg")){
			name=name.substring(0, name.length()-1)+"_";
		}
		return name;
	}



	public static boolean stopBgm() {
		return playBgm(null);
	}

    
    //親ディレクトリと別のマウントポイントかどうかの確認
	public static boolean isMountPoint(String dirname) {
		// Treats dirname as a separate mount when its total or available size differs from its
		// parent directory's. A total of 0, or any error such as a name without "/", gives false.
		long total=0;
		long available=0;
		boolean rc=false;
		try {
			StatFs stat = new StatFs(dirname);
			total = (long) stat.getBlockCount() * stat.getBlockSize();
			available=(long)stat.getAvailableBlocks()*stat.getBlockSize();
			if (total!=0){
				int pos=dirname.lastIndexOf('/');
				String parentName=dirname.substring(0, pos);
				stat=new StatFs(parentName);
				long parentTotal=(long)stat.getBlockCount()*stat.getBlockSize();
				long parentAvailable=(long)stat.getAvailableBlocks()*stat.getBlockSize();
				if (!(total==parentTotal && available==parentAvailable)){
					rc=true;
				}
			}
		} catch (Throwable e) {
			logException(e);
		}
		return rc;
		
	}    
    
	public static boolean stopVoice() {
		return playVoice(null);
	}
	public static boolean stopSe() {
		return playSe(null);
	}


	/**
	 * スロット列挙
	 */
	public static TimestampedEntry[] listSaves() {
		// Scans internal storage first, then basePath, for byk###.SAV names, and loads each
		// through loadSlot, skipping any that fail the checksum or throw. items is sized for every
		// file in both listings, then trimmed to count and sorted with TimestampedEntry's own
		// comparator.
		String[][] listArr={null,null};
		listArr[0]=(new File(basePath)).list();
		if (listArr[0]==null) listArr[0]=new String[0];
		listArr[1]=appContext.fileList();
		int count=0;
		Pattern p = Pattern.compile("^byk\\d\\d\\d\\.SAV$");

		TimestampedEntry[] items = new TimestampedEntry[listArr[0].length+listArr[1].length];
		boolean external=false;
		do
		{
			String[] fileList=listArr[external?0:1];
			for (int j=0; j<fileList.length; j++){
				String fname = fileList[j];
				if (p.matcher(fname).matches()){
					// The slot number is the three digits at 3–5, e.g. "byk012.SAV" gives 12.
					int n=Integer.parseInt(fname.substring(3,6));
					try
					{	
						byte[] buf = loadSlot(external, n);
						if (buf!=null){
							TimestampedEntry st=new TimestampedEntry();
							items[count ]=st;
							st.external=external;
							st.slot=n;
							// saveModified was set by the loadSlot call just above, so no other
							// slot load may come between them.
							st.timestamp=saveModified;
							// Byte 0 is the advNumber. The label is the bytes from 590 up to the first
							// zero, at most 66 bytes, decoded with the default charset.
							st.advNumber=buf[0]&0xff;
							int i;
							for (i=590; i<590+66; i++){
								if (buf[i]==0) break;
							}
							st.label=new String(buf,590,i-590);
							count++;
						}
					}
					catch (Exception e1) {
						logException(e1);
					}
				}
			}
			if (external) break;
			external=true;
		} while (true);		
		TimestampedEntry[] ts=new TimestampedEntry[count];
		for (int i=0; i<ts.length; i++){
			ts[i]=items[i];
		}
		Arrays.sort(ts, new TimestampedEntry());
		return ts;
	}


	/**
	 * Each loadSlot call sets this to the slot file's modification time.
	 */
	public static long saveModified;
	public static long memoryMargin;
	
	/**
	 * External reads basePath+byk###.SAV; internal passes a leading "." so load opens the same
	 * name through openFileInput. Returns null when bytes 540–541 differ from the weighted sum
	 * that saveSlot stored.
	 */
	public static byte[] loadSlot(boolean external, int n) {
		String filename=String.format("byk%03d.SAV",n);
		byte[] buf;
		if (external){
			buf = readFileBytes(filename);
			saveModified=(new File(basePath+filename)).lastModified();
		} else {
			buf=readFileBytes("."+filename);
			saveModified=appContext.getFileStreamPath(filename).lastModified();
		}
		int hash=0;
		for (int i=0; i<540; i++){
			hash+=buf[i]*(i%7+1);
		}
		if ((byte)(hash&0xff) != buf[540] 
				|| (byte)(hash/256&0xff) != buf[541]){
			return null;
		}
		return buf;
	}
  
    /**
     * Reads the count byte and that many little-endian unsigned shorts from system.dat; a missing
     * file acts as count 0, and any error gives an empty array.
     */
    public static int[] readSlots(){
		int[] svIds;
    	byte[] buf;
    	try {
    		buf = readFileBytes("system.dat");
    		if (buf==null){
    			buf = new byte[]{0};
    		}
    		ByteBuffer  bb=ByteBuffer.wrap(buf);
    		bb.order(ByteOrder.LITTLE_ENDIAN);
    		int svMax=bb.get()&0xff;
    		svIds=new int[svMax];
    		for (int i=0; i<svMax;i++){
    			svIds[i]=bb.getShort()&0xffff;
    		}
    	} catch ( Exception e) {
    		logException(e);
    		svIds=new int[0];
    	}
    	return svIds;
    }
    public static byte[] readSystemData()
    {
		byte[] buff;				
    	try {
    		byte[] buf = readFileBytes("system.dat");
    		if (buf==null){
    			buf = new byte[]{0};
    		}
    		// Skips the count byte and two bytes per ID; e.g. count 2 gives hSize 5, so a 7-byte
    		// file leaves 2 flag bytes. Any error gives null.
    		int hSize=(buf[0]&0xff)*2+1;
    		buff=new byte[buf.length-hSize];
    		System.arraycopy(buf, hSize, buff, 0, buf.length-hSize);
    	} catch ( Exception e) {
    		logException(e);
    		buff=null;
    	}
    	return buff;
    }
  
    /**
     * Joins the names of all accounts of type com.google with commas, first account first, and
     * URL-encodes the result. No accounts gives an empty string; no appContext gives null.
     */
    public static String getAccountNames(){
    	if (appContext==null){
    		return null;
    	}
        AccountManager am = AccountManager.get(appContext);
        Account[] accounts = am.getAccountsByType("com.google");
        String row="";
        if (accounts.length>0) {
        	String email=accounts[0].name;
        	for (int i=1; i<accounts.length; i++){
	        	row+=","+accounts[i].name;
	        }
        	row=email+row;
	    }
		row=URLEncoder.encode(row);
		return row;
    }

	/**
	 * Serves the decrypted buffer first. When less than a full userBuffer remains and a raw stream
	 * is open, the rest is copied and the remainder filled from the stream; once the buffer is
	 * used up, reads go straight to the stream. E.g. a 1024-byte header and a 65536-byte array:
	 * the first call copies 1024 bytes and asks the stream for 64512.
	 */
	public int read(byte[] userBuffer) throws IOException{
		int read=0;
		int remaining= 0;
		if (position<buffer.length){//内部データ残量の有無をチェックし、
			//残りが足りなければストリームから続けて読む
			remaining=buffer.length-position;
			if (remaining<userBuffer.length && stream!=null){
				System.arraycopy(buffer, position, userBuffer, 0, remaining);
				position+=remaining;
			} else {
				//通常
				if (remaining>=userBuffer.length) remaining=userBuffer.length;
				log("OHLib#read","byFbuf.len="+buffer.length+":iFpos="+position+":buf.len="+userBuffer.length);
				System.arraycopy(buffer, position, userBuffer, 0, remaining);
				position+=remaining;
				return remaining;
			}
		}

		// position also counts stream bytes, so it runs past buffer.length. A -1 from the stream
		// is returned as -1 when no buffer bytes were copied.
		read=stream.read(userBuffer, remaining, userBuffer.length-remaining);
		position+=read;
		return read+remaining;
	}
	public int available() throws IOException{
		if (buffer==null) return 0;
		if (stream==null) return buffer.length;
		// Decrypted header length plus the bytes left in the file after the header.
		return buffer.length+stream.available();
	}
	/**
	 * Releases the stream and drops the buffer; a second call changes nothing more.
	 */
	public void close() throws IOException{
		if (stream!=null) {
			stream.close();
			stream=null;
		}
		buffer=null;
		position=0;
	}



}
