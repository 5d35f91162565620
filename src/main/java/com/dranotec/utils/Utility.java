package com.dranotec.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.dranotec.R;
import com.dranotec.models.Account.Account;
import com.dranotec.ui.MainActivity;
import com.dranotec.ui.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utility {

    private static final String SIGN_SECRET = "dranotec-stand-in-secret";

    /**
     * Throws when the condition is false.
     */
    public static void Assert(boolean condition) {
        if (!condition) {
            throw new AssertionError("Assert failed");
        }
    }

    /**
     * Returns the caller's values plus the signed-in session ("session") and "sign": the MD5 of
     * all entries sorted by key as key=value joined with "&", followed by the secret. The values
     * are signed raw, before any URL encoding. Null values are left out, as requests drop them.
     */
    public static Map<String, String> getSignParams(HashMap<String, String> params) {
        TreeMap<String, String> result = new TreeMap<String, String>(params);
        result.values().removeAll(Collections.singleton(null));
        String session = Account.Instance().getSession();
        if (!Strings.isEmptyString(session)) {
            result.put("session", session);
        }
        String s = generateUrlParams(new LinkedHashMap<String, Object>(result));
        result.put("sign", MD5.encode(s + SIGN_SECRET));
        return result;
    }

    /**
     * key=value pairs in the map's iteration order, joined with "&", without encoding.
     */
    public static String generateUrlParams(HashMap<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * The name of the method that calls this one.
     */
    public static String getCurrentFunctionName() {
        return new Throwable().getStackTrace()[1].getMethodName();
    }

    public static void printlnList(String title, Iterator<?> iterator) {
        while (iterator.hasNext()) {
            System.out.println(String.format("%s:%s", title, iterator.next()));
        }
    }

    public static class Densitys {

        public static float dip2px(Context context, float dp) {
            return dip2px(context.getResources().getDisplayMetrics().density, dp);
        }

        public static float dip2px(float density, float dp) {
            return dp * density;
        }
    }

    public static class Dialog {

        /**
         * The listener gets BUTTON_POSITIVE or BUTTON_NEGATIVE.
         */
        public static void confirmAction(Context context, String title, String message,
                                         DialogInterface.OnClickListener listener) {
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, listener)
                    .setNegativeButton(android.R.string.cancel, listener)
                    .show();
        }

        public static void confirmAction(Context context, String title, String message,
                                         final Runnable onConfirm) {
            confirmAction(context, title, message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        onConfirm.run();
                    }
                }
            });
        }

        /**
         * The listener gets the index of the chosen item.
         */
        public static void confirmListAction(Context context, String title, String[] items,
                                             DialogInterface.OnClickListener listener, boolean showCancel) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setItems(items, listener);
            if (showCancel) {
                builder.setNegativeButton(android.R.string.cancel, null);
            }
            builder.show();
        }
    }

    public static class File {

        /**
         * The whole file, or null when it cannot be read.
         */
        public static byte[] readFile(java.io.File file) {
            try {
                DataInputStream in = new DataInputStream(new FileInputStream(file));
                try {
                    byte[] data = new byte[(int) file.length()];
                    in.readFully(data);
                    return data;
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                LOG.e("dranotec.ui", e);
                return null;
            }
        }

        /**
         * Scales the bitmap down until it encodes as a JPEG of at most maxSize KB.
         */
        public static Bitmap zoomImage(Bitmap bitmap, double maxSize) {
            Bitmap result = bitmap;
            double size = jpegSize(result);
            while (size > maxSize) {
                double scale = Math.sqrt(maxSize / size);
                result = Bitmap.createScaledBitmap(result,
                        Math.max(1, (int) (result.getWidth() * scale)),
                        Math.max(1, (int) (result.getHeight() * scale)), true);
                size = jpegSize(result);
            }
            return result;
        }

        private static double jpegSize(Bitmap bitmap) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return out.size() / 1024d;
        }

        public static void saveBitmap(java.io.File file, Bitmap bitmap) throws IOException {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
        }
    }

    public static class Information {

        public static void init(Context context) {
            LOG.i("dranotec.ui", String.format("version:%s device:%s android:%s",
                    getVersionName(context), Build.MODEL, Build.VERSION.RELEASE));
        }

        /**
         * The app's versionName, or "" when it cannot be read.
         */
        public static String getVersionName(Context context) {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                LOG.e("dranotec.ui", e);
                return "";
            }
        }

        /**
         * Marks the screen the user leaves, e.g. "SELECTION" or "ENTITY_42".
         */
        public static void setPreview(String preview) {
            LOG.d("dranotec.ui", String.format("preview %s", preview));
        }
    }

    public static class Strings {

        /**
         * True for null and for blank text.
         */
        public static boolean isEmptyString(String s) {
            return s == null || s.trim().length() == 0;
        }
    }

    public static class Url {
        /**
         * Thumbnail edge in pixels for each size index; 2 is the large cover.
         */
        private static final int[] TAOBAO_IMAGE_SIZES = {100, 310, 640};

        private static final Pattern TAOBAO_SIZE_SUFFIX = Pattern.compile("_\\d+x\\d+\\.jpg$");

        /**
         * Replaces a "_WxH.jpg" suffix, or appends one, for the size index. For example
         * "a.jpg" and "a.jpg_140x140.jpg" both give "a.jpg_640x640.jpg" for size 2.
         */
        public static String generateTaobaoImageUrl(String url, int size) {
            if (url == null) {
                return null;
            }
            int px = TAOBAO_IMAGE_SIZES[size];
            String suffix = String.format("_%sx%s.jpg", px, px);
            Matcher m = TAOBAO_SIZE_SUFFIX.matcher(url);
            return m.find() ? m.replaceFirst(suffix) : url + suffix;
        }
    }

    public static class Widget {

        public static void adapterCustomActionBar(BaseActivity activity, ActionBar actionBar, String title) {
            adapterCustomActionBar(activity, actionBar, title, false);
        }

        /**
         * Installs the custom view with the title, and with the search box and submit button when
         * isShowSearch is true. Its icon opens the sliding menu in MainActivity and otherwise
         * closes the activity.
         */
        public static void adapterCustomActionBar(final BaseActivity activity, ActionBar actionBar,
                                                  CharSequence title, boolean isShowSearch) {
            View view = View.inflate(activity, R.layout.actionbar_custom, null);
            ((TextView) view.findViewById(R.id.title)).setText(title);
            int visibility = isShowSearch ? View.VISIBLE : View.GONE;
            view.findViewById(R.id.search).setVisibility(visibility);
            view.findViewById(R.id.submit).setVisibility(visibility);
            view.findViewById(R.id.icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).showOrHidenMenu();
                    } else {
                        activity.finish();
                    }
                }
            });
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(view, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        }

        /**
         * A plain action bar showing only the title, or nothing when it is null.
         */
        public static void adapterEmptyActionBar(BaseActivity activity, ActionBar actionBar, String title) {
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowTitleEnabled(title != null);
            actionBar.setTitle(title);
        }

        /**
         * Puts a spinner over the string array into the action bar, with the given item selected.
         */
        public static void adapterSpinnerForAcitity(Activity activity, ActionBar actionBar, int arrayRes,
                                                    AdapterView.OnItemSelectedListener listener, int selected) {
            Context context = actionBar.getThemedContext();
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, arrayRes,
                    android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Spinner spinner = new Spinner(context);
            spinner.setAdapter(adapter);
            spinner.setSelection(selected);
            spinner.setOnItemSelectedListener(listener);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(spinner);
        }
    }
}
