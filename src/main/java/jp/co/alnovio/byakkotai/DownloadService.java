/*
 * Runs as an Android Service that keeps the package list in ArchiveReader.entries in step with a
 * server list and downloads files that are missing, grew or fail a check. Each start command adds
 * one to pendingCount, and a single worker thread serves them all. The worker reloads the local
 * list through init. When syncTime is zero or more than an hour old, it then runs checkVersion,
 * updateList, reconcileFiles and writeIndex in that order, and after that downloadFiles. The steps
 * share state through static fields of ArchiveReader and through this object's cursor fields.
 * pendingCount is checked between steps, so a newer request restarts the loop. Progress and
 * failures go to notifyProgress, which tells the current activity or posts a status-bar
 * notification.
 */
package jp.co.alnovio.byakkotai;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;

import javax.net.ssl.SSLProtocolException;

import jp.co.alnovio.common.TrustAllManager;

public class DownloadService extends Service {
   
    /** 中断フラグ */
    static boolean cancelled = false;
    /**
     * 要求フラグ 0x1=一時停止
     */
    public static int requestFlags = 0;
    
    /**
     * Set to true in onCreate, once the service exists.
     */
    static boolean running = false;
   
    long cacheTime = 0;
    
    /** 失敗理由 */
    FailureReason error = FailureReason.NULL;

    /**
     * The worker's final switch maps each reason to a notifyProgress code: DOWNLOAD -20002,
     * SAVE_FILE -20003, DISK_LESS -20006, NET_CONNECT -20004 and MEM_LESS -20005. NULL sends
     * nothing.
     */
    enum FailureReason {
        NULL,
        DOWNLOAD,
        SAVE_FILE,
        DISK_LESS,
        NET_CONNECT,
        MEM_LESS;
    }

    /** ダウンロードスレッド */
    private Thread worker = null;
    
    /** ネット通信接頭文字列 */
    private String typeParam;
    /** 進捗通知に使用 */
    private int progressTicks = 0;
    
    /**
     * Raw server list and its String form. Offsets found in listText are also used to slice
     * listData.
     */
    private String listText;
    private byte[] listData;
    
    /**
     * Merge cursors used by updateList. currentName and index walk the old local entries, while
     * nextName and listPos walk the lines of the server list.
     */
    private String currentName;
    private String nextName;
    private int index;
    private int listPos;

    /**
     * Set when updateList adds or replaces any entry. writeIndex passes it with the last saveEntry
     * call.
     */
    private boolean changed;
    /** バージョンリスト */
    private ArrayList<Integer> pendingIds;
    
    /** 更新要求数 */
    int pendingCount = 0;
    
    /**
     * 改行数を数える
     */
    private int countLines(byte[] data, int pos) {
        // Counts the lines from pos to the end of data. A last line without '\n' still counts, and
        // a trailing '\n' adds no empty line, so "a\nb\n" and "a\nb" both give 2.
        int lines = 0;
        while (pos < data.length) {
            lines++;
            while (pos < data.length) {
                if (data[pos++] == '\n') break;
            }
        }
        return lines;
    }

    /**
     * テキスト進捗を通知
     */
    private void notifyProgress(int par) {
        // 更新フラグ更新
        if (par == 100) init.setUpdateFlag(false);
        
        // When an activity is in front, the value goes to it and no notification is built.
        if (ArchiveReader.getCurrentActivity() != null) {
            final int value = par;
            // Posted to the handler because this method is called from the worker thread.
            ArchiveReader.handler.post(new Runnable() {
                @Override
                public void run() {
                    // Values 0 to 100 are progress for onOHLib.
                    if (value >= 0) {
                        ((ResultListener) ArchiveReader.getCurrentActivity()).onOHLib(value);
                        return;
                    }
                    
                    // The four known error codes open a dialog whose id is the code itself. Any
                    // other negative value, such as -1 or -20006, goes to onOHLib on activityRef's
                    // activity.
                    switch (value) {
                    case -20004:
                        ArchiveReader.getCurrentActivity().showDialog(value);
                        break;
                    case -20002:
                        ArchiveReader.getCurrentActivity().showDialog(value);
                        break;
                    case -20003:
                        ArchiveReader.getCurrentActivity().showDialog(value);
                        break;
                    case -20005:
                        ArchiveReader.getCurrentActivity().showDialog(value);
                        break;
                    default:
                        ((ResultListener) ArchiveReader.activityRef.get()).onOHLib(value);
                        break;
                    }
                }
             });
            return;
        }
        
        // ステータスバーに通知
        Notification n; 
        CharSequence title;
        CharSequence message;
        NotificationManager mn = (NotificationManager) 
        getSystemService(NOTIFICATION_SERVICE);
        
        // Only the finished and error notifications can be dismissed; the ones for starting and in
        // progress are marked ongoing below.
        boolean isFinish = true;
        if (par == 0) {
            // ダウンロード準備シーケンス
            title = "ﾃﾞｰﾀﾀﾞｳﾝﾛｰﾄﾞ確認中";
            // Restarts the dot animation for each new run.
            progressTicks = 0;
            message = "白虎隊 ﾃﾞｰﾀﾀﾞｳﾝﾛｰﾄﾞ確認";
            isFinish = false; 
        }
        else if (par == 100) {
            // ダウンロードは終了
            title = "ダウンロード完了：アプリを起動";
            message = "ダウンロード完了";
        }
        else if (par > 0) {
            // ダウンロードは開始済
            progressTicks++;
            message = "白虎隊 読込中";
            StringBuilder text = new StringBuilder(message);
            // "% 2d" puts a space before the number, so with par 42 and progressTicks 2 the text
            // is "白虎隊 読込中 42%..".
            text.append(String.format("% 2d", par)).append("%");
            // ティックの数だけドットを表示
            text.append("...".substring(0, progressTicks % 4));
            message = text.subSequence(0, text.length());
            // Drops the first four characters, "白虎隊 ", so the title for the example above is "読込中
            // 42%..".
            title = text.subSequence(4, text.length());
            isFinish = false;
        }
        else {
            switch (par) {
            case -20002: // ダウンロードエラー
                title = "ダウンロードエラー";
                message = "ダウンロードエラー";
                break;
            case -20003: // ファイル保存
                title = "ファイル保存エラー";
                message = "ファイル保存エラー";
                break;
            case -20004: // ネット接続
                title = "ネット接続エラー";
                message = "ネット接続エラー";
                break;
            case -20005: // メモリー不足
                title = "メモリー不足エラー";
                message = "メモリー不足エラー";
                break;
            default:
                title = "エラー";
                message = "エラー";
                break;
            }
        }
        n = new Notification(R.drawable.icon, message, System.currentTimeMillis());
        // 押したときに起動するアクティビティ
        Intent i = new Intent(getApplicationContext(), main.class);
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, 0);
        // 詳細情報も上書きします
        n.setLatestEventInfo(getApplicationContext(), "白虎隊 志士異聞記", title, contentIntent);
        
        // 既定では，クリックすると消える
        if (!isFinish) {
            n.flags = Notification.FLAG_ONGOING_EVENT;
        }
        // A fixed id, so each call replaces the one notification and does not add another.
        mn.notify(0x0001, n);
    }

    /**
     *  先頭行を読み飛ばす
     *  データの最初の行は説明である
     */
    private void skipLine(byte[] data)  {
        // Leaves listPos on the first byte after the first '\n', or at data.length when there is
        // no newline.
        listPos = 0;
        while (listPos < data.length) {
            if (data[listPos] == '\n') {
                listPos += 1;
                break;
            }
            listPos ++;
        }
    }

    /**
     * サーババージョンの確認
     */
    final boolean checkVersion() {
        // Returns true only when the response parses as a long, which then becomes syncTime. A
        // null response records DOWNLOAD and an exception records NET_CONNECT.
        byte[] content;
        try {
            ArchiveReader.commitLog();
            
            // httpリクエスト生成
            String query = "https://game.example/getdataa7.php?" + typeParam +
                    "mode=ver" + ArchiveReader.logTag;
            content = httpGet(query);

            ArchiveReader.logCaller("ver=" + (content == null ? null : new String(content)));
        }
        catch (Exception e) {
            ArchiveReader.logException(e);
            return setError(FailureReason.NET_CONNECT);
        }

        boolean result = true;
        if (content == null) {
            result = setError(FailureReason.DOWNLOAD);
        }
        else if (content.length > 0) {
            try {
                // trim removes whitespace such as a trailing newline before parsing.
                syncTime = Long.parseLong(new String(content).trim());
            } catch (NumberFormatException e) {
                // 数値でない応答は取得失敗とする
                result = setError(FailureReason.DOWNLOAD);
            }
        }
        else {
            // 上手く取得できなかった時
            result = false;
        }
        return result;
    }
    
    /** サーバ時刻 */
    long syncTime = 0;

    /**
     * 失敗記録
     */
    private boolean setError(FailureReason reason) {
        // Always returns false, so callers can both record the reason and fail with one statement.
        ArchiveReader.logCaller("setError:" + reason);
        error = reason;
        return false;
    }
    
    /**
     * 通信処理（java.net.HttpURLConnection)
     */
    private byte[] httpGet(String szUrl) throws IOException {
        ArchiveReader.log("getHttp", "szUrl:"+ szUrl);
        ArchiveReader.dumpEntries();
        URL url = new URL(szUrl);
        
        int reSleep;
        long sleep = 0;
        HttpURLConnection con = null;
        // At most eight attempts. Each one opens a new connection, and finally disconnects it,
        // even when the loop continues or returns.
        connect: for (reSleep = 0; reSleep < 8; reSleep++) {
            ArchiveReader.logCaller("retry=" + reSleep);
            con = (HttpURLConnection)url.openConnection();
            try {
                // 30秒でタイムアウトとする 
                con.setConnectTimeout(1000 * 30); 
                con.setReadTimeout(1000 * 30); 
                
                con.setRequestMethod("GET");
                con.setDoInput(true);
                con.connect();
                
                // レスポンスコードチェック
                if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // リクエスト失敗の場合
                    continue connect;
                }
                // getContentLength is -1 when the length is unknown. Only a positive length is
                // read, with readFully, into an array of exactly that size.
                int length = con.getContentLength();
                if (length > 0) {
                    byte[] content = new byte[length];
                    DataInputStream din = new DataInputStream(con.getInputStream());
                    din.readFully(content);
                    din.close();
                    return content;
                }
                
                // 内容が空なら時間を空けて再試行
                if (sleep != 0) {
                    try {
                        Thread.sleep(sleep);
                    } catch (InterruptedException e) {
                    }
                }
                sleep += 10 * 1000;
                continue connect;
            }
            catch (SSLProtocolException s) {
                // 同じhttpsで再接続
                ArchiveReader.logException(s);
                // The URL is rebuilt from the same string and the next attempt retries it.
                url = new URL(szUrl);
                continue connect;
            }
            catch (SocketTimeoutException e) {
                ArchiveReader.log("connect", "timeout:" + szUrl + " sleep:" + sleep);
                continue connect;
            }
            catch (Exception e) {
                // エラーの場合メッセージ表示
                InputStream in = con.getErrorStream();
                // Reads whatever the error stream reports as available, so the failure text
                // reaches the log.
                int len = in.available();
                byte[] contents = new byte[len];
                DataInputStream din = new DataInputStream(in);
                for (int index = 0; index < len; index += 
                    din.read(contents, index, len - index));
                din.close();

                ArchiveReader.logCaller(new String(contents));
                ArchiveReader.logException(e);
            }
            finally {
                con.disconnect();
            }
        }
        // Reached only after all eight attempts fail, so callers see null, never an empty array.
        return null;
    }

    /**
     * リスト分析．サーバの archive 以下のファイルを同期更新
     */
    final boolean updateList() {
        changed = false;

        ArchiveReader.logCaller(syncTime + ":" + ArchiveReader.listVersion);
        // When the server time matches the stored list time, nothing is fetched. pendingIds is
        // refilled with the non-zero versions of the current entries, and reconcileFiles uses it
        // later.
        if (syncTime == ArchiveReader.listVersion) {
            // 同期化済み
            pendingIds = new ArrayList<Integer>();
            for (int i = 0; i < ArchiveReader.entries.length; i++) {
                if (ArchiveReader.entries[i].version != 0) 
                    pendingIds.add(ArchiveReader.entries[i].version);
            }
            return true;
        }

        try {
            String query = "https://game.example/getdataa7.php?" + typeParam +
                "mode=list" + ArchiveReader.logTag;
            // The list has a description line, then one line per file with name, size and auth
            // separated by spaces. The merge below treats both this list and ArchiveReader.entries
            // as ordered by name.
            listData = httpGet(query);
        }
        catch (Exception e) {
            return setError(FailureReason.NET_CONNECT);
        }
        if (listData == null) {
            // ネットワークエラー時にぬける
            return setError(FailureReason.DOWNLOAD);
        }

        int pos;
        int count;
        // 「詳細」の読み飛ばし
        skipLine(listData);
        // ファイルエントリ数を数えます
        count = countLines(listData, listPos);

        {
            listText = new String(listData);
            pos = listText.indexOf(" ", listPos);
            // Reads the first name. listPos then points at the size field.
            nextName = listText.substring(listPos, pos);
            listPos = pos + 1;
            index = 0;
            
            // currentName is null when there are no local entries, and compareName then treats
            // every list line as new.
            currentName = (ArchiveReader.entries == null) ? null :
                ArchiveReader.entries[0].name;
        }

        PackageEntry[] newEntries = new PackageEntry[count];
        pendingIds = new ArrayList<Integer>();
        PackageEntry entry;
        for (int i = 0; i < count; i++) {
            // リスト側の名前が大きい場合は現行エントリを読み飛ばす
            int compare = compareName();
            // The local name sorts before the list name, so that local entry is not on the server.
            // It is skipped without using a slot. For local [a, c] and list [b, c], "a" is
            // skipped, "b" becomes a new entry and "c" is matched.
            if (compare > 0) {
                // もう一度，compare == 0 でチェックすること
                i--;
                advanceIndex();
                continue;
            }
            // ファイルサイズの取得
            pos = listText.indexOf(" ", listPos);
            String fileSize = new String(listData, listPos, pos - listPos);
            long size = Long.parseLong(fileSize);

            // The name is new, or the local entries are used up. The new entry gets a fresh 8-byte
            // key.
            if (compare < 0) {
                // ローカルに無いケース
                entry = new PackageEntry();
                entry.key = new byte[8];
            }
            else {
                // 同じ名前の既存バージョンを記録
                if (ArchiveReader.entries != null && 
                    ArchiveReader.entries[index].version != 0) {
                    pendingIds.add(ArchiveReader.entries[index].version);
                }
                // サイズを新旧で比べる
                if (size <= ArchiveReader.entries[index].size) {
                    // 既存レコードを残す
                    newEntries[i] = ArchiveReader.entries[index];
                    advanceIndex();
                    advanceLine();
                    continue;
                }
                entry = new PackageEntry();
                // A larger file gets a new entry that keeps the old version and key.
                entry.version = ArchiveReader.entries[index].version;
                // データを引き継ぐ
                entry.key = ArchiveReader.entries[index].key;
            }
            // entries の追加と同期化作業
            newEntries[i] = entry;
            entry.name = nextName;
            entry.size = size;
            // The 8 bytes after the space that ends the size field.
            entry.auth = new String(listData, pos + 1, 8);
            // The last four characters of the name, for example ".png" from "foo.png".
            entry.extension = nextName.substring(nextName.length() - 4, nextName.length());
            entry.needsCheck = false;
            advanceLine();
            changed = true;
        }
        // 最新のバージョンをセット
        ArchiveReader.listVersion = syncTime;
        ArchiveReader.entries = newEntries;
        return true;
    }

    
    /**
     * 名前の比較
     */
    private int compareName() {
        // A null currentName gives -1 and a null nextName gives 1. When both names are present,
        // string order decides.
        return (currentName == null) ? -1:
            (nextName == null) ? 1:
                nextName.compareTo(currentName);
    }
    
    /** index を進める */
    private void advanceIndex() {
        // Moves to the next local entry. currentName becomes null past the end.
        if (++index < ArchiveReader.entries.length) {
            // 現在のインデックスから名前を得る
            currentName = ArchiveReader.entries[index].name; 
        }
        else {
            currentName = null;
        }
    }

    private void advanceLine() {
        // Moves past the current line's newline, then reads the next name and leaves listPos on
        // its size. nextName is null at the end of the data.
        listPos = listText.indexOf("\n", listPos) + 1;
        if (listPos >= listData.length) {
            nextName = null;
        }
        else {
            int pos = listText.indexOf(" ", listPos);
            nextName = listText.substring(listPos, pos);
            listPos = pos + 1;
        }
    }

    /** リスト参照を更新 */
    final void reconcileFiles() {
        FileInputStream fin = null;
        // 重複を排除したリストに更新
        int i = 0;
        // Removes entries with the same name next to each other. i is not advanced after a
        // removal, so the same slot is compared again with its new neighbour.
        while (i < ArchiveReader.entries.length -1) {
            if (!ArchiveReader.entries[i].name.equals(ArchiveReader.entries[i+1].name)) {
                i++;
                continue;
            }
            final PackageEntry [] newEntries = new PackageEntry [ArchiveReader.entries.length -1];

            // インストール済みを優先 検証済みファイルのみ利用する
            if (ArchiveReader.entries[i].version == 0 ||
                ArchiveReader.entries[i].storedLength == 0) {
                // 重複しているため保存しない
                i--;
            }
            // 新しげなものを更新対象から外す
            if (ArchiveReader.entries[i + 1].version != 0) {
                try {
                    pendingIds.remove(pendingIds.indexOf(ArchiveReader.entries[i + 1].version));
                }
                catch (Exception skip) {}
            } 
            // entries の再生成
            System.arraycopy(ArchiveReader.entries, 0, newEntries, 0, i+1);
            if (i < ArchiveReader.entries.length - 2) {
                System.arraycopy(ArchiveReader.entries, i+2, newEntries, i+1, newEntries.length - i -1);
            }
            ArchiveReader.entries = newEntries;
            // With the pair at slot 0, i became -1. This puts it back to 0.
            if (i < 0) i = 0;
        }

        // Sorting puts equal versions next to each other, which both passes below need.
        Collections.sort(pendingIds);
        

        // 読み込みエラーのファイルを確認
        try {
            // The readerror file holds a comma-separated list of names and is deleted once read.
            // If it is missing, the exception skips this whole step.
            fin = ArchiveReader.appContext.openFileInput("readerror");
            // ファイルサイズの取得
            int size = fin.available();
            byte[] data = new byte[size];
            // ファイルデータの読み込み
            for (int len = 0; len < size; 
                len += fin.read(data, len, size - len));
            fin.close();
            // 見つからなかったアセット
            File readerror = ArchiveReader.appContext.getFileStreamPath("readerror");
            if(readerror.exists()) readerror.delete();
            
            String [] needchkreads = new String(data).split(",");
            // 空ファイル対策
            if (needchkreads[needchkreads.length -1].equals("")) {
                String [] newchkreads = new String[needchkreads.length -1];
                System.arraycopy(needchkreads, 0, newchkreads, 0, needchkreads.length -1);
                needchkreads = newchkreads;
            }

            ArchiveReader.log("DownloadService", "needchkreads.len=" + needchkreads.length);
            for (int j = 0; j < needchkreads.length; j++) {
                ArchiveReader.log("DownloadService", "needchkreads=" + needchkreads[j]);
            }
            // 該当エントリをもつバージョンを無効化する
            for (int j = 0; j < ArchiveReader.entries.length; j++) {
                if (needchkreads.length <= 0) {
                    break;
                }
                for (int in = 0; in < needchkreads.length; in++) {
                    // 該当ファイル
                    if (ArchiveReader.entries[j].name.equals(needchkreads[in])) {
                        // The matched name is removed, so each name is handled once and the loop
                        // stops when none are left.
                        String [] newNeedchkreads = new String[needchkreads.length -1];
                        System.arraycopy(needchkreads, 0, newNeedchkreads, 0, in);
                        System.arraycopy(needchkreads, in+1, newNeedchkreads, in, newNeedchkreads.length -in);
                        needchkreads = newNeedchkreads;

                        int ver = ArchiveReader.entries[j].version;
 
                        // バージョンがpendingに含まれるか
                        int ip;
                        for (ip = 0; ip < pendingIds.size(); ip++) {
                            if (pendingIds.get(ip) == ver) break;
                        }
                        // 旧バージョン接続の場合
                        if (ip + 1 < pendingIds.size() &&
                            pendingIds.get(ip + 1) == ver) {
                            pendingIds.remove(ip + 1);
                            ArchiveReader.entries[j].version = 0;
                        }
                        // 検証対象にする
                        else {
                            ArchiveReader.entries[j].needsCheck = true;
                        }
                    }
                }
            }
        }
        catch (Exception end) {
        }
        finally {
            // ファイルをクローズ
            if (fin != null) try { fin.close(); } catch (Exception e) {}
        }

        // ファイル更新後処理、バージョン全削除
        int version = 0;
        boolean isDelete = false;
        for (int k = 0; k < pendingIds.size(); k++) {
            if (pendingIds.get(k) != version) {
                version = pendingIds.get(k);
                isDelete = false;
                continue;
            }
            if (!isDelete) {
                // 「前バージョン」利用者をチェック
                ArrayList<Integer> names = new ArrayList<Integer>();
                entries: for (int j = 0; j < ArchiveReader.entries.length; j++) {
                    if (ArchiveReader.entries[j].version == version) {
                        try {
                            ArchiveReader ar = new ArchiveReader(
                                ArchiveReader.entries[j].name);
                            ar.close();
                            names.add(j);
                            // チェック完了
                            continue entries;
                        }
                        catch (Exception fault) {
                        }
                        // キャンセル
                        ArchiveReader.entries[j].version = 0;
                        names.clear();
                        break entries;
                    }
                }
                if (names.isEmpty()) {
                    // 有効バージョンのみにする
                    pendingIds.remove(k--);
                    continue;
                }
                // このバージョンは消去する
                while (!names.isEmpty()) {
                    ArchiveReader.entries[names.get(0)].version = 0;
                    names.remove(0);
                }
                pendingIds.remove(k - 1);
                pendingIds.remove(k - 1);
                k -= 2;
                isDelete = true;
                continue;
            }
            pendingIds.remove(k--);
        }
    }
    /**
     * インデックス出力
     */
    final void writeIndex() {
        // A 10-byte header, the list time as a long plus the count as a short, and 58 bytes
        // reserved per entry, all little-endian.
        ArchiveReader.indexBuffer =
            new byte[ArchiveReader.entries.length * 58 + 10];
        ByteBuffer buffer = ByteBuffer.wrap(ArchiveReader.indexBuffer);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putLong(ArchiveReader.listVersion);
        buffer.putShort((short) ArchiveReader.entries.length);
        for (int i = 0; i < ArchiveReader.entries.length - 1; i++) {
            ArchiveReader.saveEntry(i, false, null);
        }
        // Only the last call passes changed.
        ArchiveReader.saveEntry(ArchiveReader.entries.length - 1, changed, null);
    }
    
    /**
     * ファイルダウンロード
     */
    final boolean downloadFiles() {
        byte[] b;
        int i = 0;
        for (; i < ArchiveReader.entries.length && !cancelled; i++) {
            // The percentage comes before the entry is handled. For entry 3 of 8 it is 300 / 8 =
            // 37.
            notifyProgress((i * 100) / ArchiveReader.entries.length);
            PackageEntry entry = ArchiveReader.entries[i];

            if (entry.name.startsWith("adv00")) {
                ArchiveReader.logCaller("adv00.time=" + entry.size);
            }

            // 保存済みファイルの検証
            if (entry.storedLength != 0 && ArchiveReader.isEntryValid(i)) {
                if (!ArchiveReader.entries[i].needsCheck) {
                    continue;
                }
                String name = ArchiveReader.entries[i].name;
                // 画像ファイルのチェック　
                if (name.endsWith(".jpg") ||
                    name.endsWith(".png")) {
                    b = ArchiveReader.readFileBytes(name);
                    if (b != null) {
                        try {
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inPurgeable = true;
                            if (BitmapFactory.decodeByteArray(b, 0,
                                    b.length, opt) != null) {
                                continue;
                            }
                        } catch (OutOfMemoryError e) {
                        }
                    }
                } else {
                    try {
                        ArchiveReader reader = new ArchiveReader(
                                ArchiveReader.entries[i].name);
                        reader.close();
                        continue;
                    } catch (Exception e) {
                        ArchiveReader.logException(e);
                    }
                }
            }

            try {
                ArchiveReader.commitLog();
                String query = "https://game.example/getdataa7.php?" + typeParam +
                    "mode=dl&fn=" + entry.name + "&auth=" + entry.auth + ArchiveReader.logTag;
                b = httpGet(query);
            }
            catch (Exception e) {
                ArchiveReader.logException(e);
                return setError(FailureReason.NET_CONNECT);
            }
            catch (OutOfMemoryError e) {
                ArchiveReader.logException(e);
                return setError(FailureReason.MEM_LESS);
            }
            // 新しい要求により本要求を中止
            if (pendingCount > 0) {
                return true;
            }
            if (b == null) {
                return setError(FailureReason.DOWNLOAD);
            } else {
                try {
                    // The file data is written first and the entry record saved after it. Either
                    // failure stops the run with SAVE_FILE.
                    if (!ArchiveReader.writeEntryFile(b, i, true)) {
                        return setError(FailureReason.SAVE_FILE);
                    }
                    if (!ArchiveReader.saveEntry(i, true, null, true)) {
                        return setError(FailureReason.SAVE_FILE);
                    }
                } catch (IOException e) {
                    return setError(FailureReason.DISK_LESS);
                } catch (OutOfMemoryError e) {
                    return setError(FailureReason.MEM_LESS);
                }
            }
        }
        // i reaches the full length only when the loop was not cancelled. 100 also clears the
        // update flag inside notifyProgress. Both outcomes return true.
        if (i == ArchiveReader.entries.length) {
            // 成功完了
            notifyProgress(100);
        }
        else {
            // 失敗完了
            notifyProgress(-1);
        }
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and runs only through start commands.
        return null;
    }

    /**
     * 初期化
     */
    @Override
    public void onCreate() {
        super.onCreate();
        
        TrustAllManager.installTrustManager();

        // The prefix comes before mode= in every server query.
        typeParam = ArchiveReader.largeScreen ?
            "type=t&" : "";

        running = true;

        // ステータスバー更新
        notifyProgress(0);
    }
    
    /**
     * 要求を受け付け，スレッドを起こす
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start adds one request. The worker takes one off for each list it loads or fails
        // to load, and loops while any remain.
        pendingCount++;
        
        // Only the first start creates the worker. Later starts only raise pendingCount.
        if (worker == null) {
            worker = new Thread() {
                @Override
                public void run() {
                    while (true) {
                        // 一時停止要求中は待機
                        if ((requestFlags & 1) > 0) {
                            try {
                                Thread.sleep(1000L);
                            } catch (InterruptedException e) {
                            }
                            continue;
                        }
                        final ArrayList<PackageEntry> entryList = new ArrayList<PackageEntry>();
                        long listVersion = init.loadFileList(entryList);
                        if (listVersion != 0) {
                            final PackageEntry [] newEntries = entryList.toArray(new PackageEntry[0]);
                            // If requestFlags has bits other than 1 set, they are cleared, the
                            // loaded list is not used and pendingCount stays the same, so the loop
                            // loads the list again.
                            if (requestFlags > 0) {
                                requestFlags &= 1;
                            } else {
                                ArchiveReader.entries = newEntries;
                                ArchiveReader.listVersion = listVersion;
                                pendingCount--;
                            }
                        } else {
                            pendingCount--;
                        }
                        if (pendingCount > 0) {
                            continue;
                        }
                        // 前回の更新から1時間以上経過していればリストを更新
                        if (syncTime == 0 || syncTime < System.currentTimeMillis() - 3600 * 1000) {
                            if (!checkVersion()) {
                                break;
                            }
                            if (pendingCount > 0) {
                                continue;
                            }
                            if (!updateList()) {
                                break;
                            }
                            if (pendingCount > 0) {
                                continue;
                            }
                            // The update flag is set before reconcileFiles changes any entry.
                            // notifyProgress(100) clears it when the download finishes.
                            if (!init.setUpdateFlag(true)) {
                                error = FailureReason.SAVE_FILE;
                                break;
                            }
                            if (pendingCount > 0) {
                                continue;
                            }
                            reconcileFiles();
                            writeIndex();
                            // 更新成功済
                            syncTime = System.currentTimeMillis();
                        }
                        // 新しい要求があれば最初からやり直す
                        if (downloadFiles() && pendingCount > 0) {
                            continue;
                        }
                        break;
                    }
                    // error keeps the last recorded reason, and NULL means no failure
                    // notification. The service stops itself afterwards in every case.
                    switch (error) {
                    case DOWNLOAD:
                        notifyProgress(-20002);
                        break;
                    case SAVE_FILE:
                        notifyProgress(-20003);
                        break;
                    case DISK_LESS:
                        notifyProgress(-20006);
                        break;
                    case NET_CONNECT:
                        notifyProgress(-20004);
                        break;
                    case MEM_LESS:
                        notifyProgress(-20005);
                        break;
                    default:
                        break;
                    }
                    DownloadService.this.stopSelf();
                }
            };
            if (worker != null) {
                worker.start();
            }
        }
        /**
         * 強制終了後は再起動しない
         */
        return START_NOT_STICKY;
    }
}
