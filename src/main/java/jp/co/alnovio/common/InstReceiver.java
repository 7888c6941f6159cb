/*
 * Handles a broadcast whose data string names this package, and decides whether game data must be
 * downloaded. If the data version already checks out, it stops. Otherwise it resolves the SD path
 * if that is not set yet, and reports a missing card through an error notification. It then starts
 * DownloadService or reports an error, depending on the SD id check.
 */
package jp.co.alnovio.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.alnovio.byakkotai.ArchiveReader;
import jp.co.alnovio.byakkotai.DownloadService;
import jp.co.alnovio.byakkotai.init;

public class InstReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        ArchiveReader.setDebuggable(context.getApplicationInfo());
        ArchiveReader.log("InstReceiver#onReceive", intent.getAction() + "　:　" + intent.getDataString());

        // indexOf must be positive, so the package name has to appear after the first character of
        // the data string, as in a scheme:name form; no match, or a match at index 0, skips all
        // work.
        if (intent.getDataString().indexOf(context.getPackageName()) > 0)
        {
            init.setAppValues(context.getApplicationContext());

            if (init.checkDataVer())
            {
                ArchiveReader.log("InstReceiver", "checkDataVer=true");
                return;
            }

            // getSdPath runs only when basePath is still null, so chkSdExist and checkSdId work on
            // a resolved path.
            if (ArchiveReader.basePath == null) init.getSdPath();

            if (!init.chkSdExist())
            {
                ArchiveReader.showErrorNotification(context, 1);
                return;
            }

            // Only result 0 starts the download service; -1 only logs, -2 posts the same error
            // notification as a missing card, and any other value does nothing.
            switch (init.checkSdId())
            {
            case 0:
                ArchiveReader.log("InstReceiver", "checkSdId=0");
                context.startService(new Intent(context, DownloadService.class));
                break;
            case -1:
                ArchiveReader.log("InstReceiver", "checkSdId=-1");
                break;
            case -2:// エラーあり
                ArchiveReader.log("InstReceiver", "checkSdId=-2");
                ArchiveReader.showErrorNotification(context, 1);
                break;
            }
        }

    }

}
