/*
 * Shares text, a link and an image file by sending an ACTION_SEND intent aimed directly at one
 * activity of the Sina Weibo app. If the app's package cannot be resolved or the activity cannot
 * be started, a long toast is shown instead of an exception escaping.
 */
package com.dranotec.utils.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.dranotec.utils.LOG;

import java.io.File;

public class SinaWeiboShare implements SocialShare {

    @Override
    public void share(Context ctx, String content, String url, File img) {
        // img must be non-null because logging dereferences it before anything else.
        LOG.i("dranotec.ui", String.format("share %s (%s) with sina weibo", img.getAbsolutePath(), content));

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, String.format("%s %s",content,url));
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(img));
        // NEW_TASK lets the share start from a non-activity context such as the application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            //Check if Sina Weibo installed at first
            Context wei = ctx.createPackageContext("com.sina.weibo", Context.CONTEXT_IGNORE_SECURITY);
            // setClassName takes the package name from the Weibo context, so the intent goes only
            // to that app's edit activity, with no chooser.
            intent.setClassName(wei,"com.sina.weibo.EditActivity");
            ctx.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            // Application context is used so the toast does not depend on the caller's lifetime.
            Toast.makeText(ctx.getApplicationContext(), "新浪微博不支持", Toast.LENGTH_LONG).show();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(ctx.getApplicationContext(), "新浪微博不支持", Toast.LENGTH_LONG).show();
        }

    }
}
