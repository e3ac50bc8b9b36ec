/*
 * Launches system or third-party screens from an activity: the dialer, a browser, map navigation,
 * the package installer and viewers for a file. It also reads phone contacts after a runtime
 * permission request. Empty or missing input shows a banner through NaApplication instead of
 * starting anything. installApk and openFile build their content Uri with
 * ResourceUtils.getUriFromFile and grant read access on the Intent. openNativeMap converts
 * coordinates with bd09ToGcj02 only for the second map app it tries.
 */
package com.jaltevel.basic.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.jaltevel.basic.NaApplication;
import com.jaltevel.basic.activity.base.BaseActivity;
import com.jaltevel.basic.beans.PhoneCtxBean;
import com.jaltevel.basic.logger.Logger;
import com.jaltevel.basic.model.ModelListCallback;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SystemActUtils {

    private static final Logger LOGGER = Logger
            .getLogger(SystemActUtils.class);

    public static void call(BaseActivity activity, String phone) {
        if (TextUtils.isEmpty(phone)) {
            NaApplication.getInstance().alertBannerInfo("电话号码不能为空");
            return;
        }
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri data = Uri.parse("tel:" + phone);
        dialIntent.setData(data);
        activity.startActivity(dialIntent);
    }

    public static void link(BaseActivity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            NaApplication.getInstance().alertBannerInfo("连接不能为空");
            return;
        }
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri data = Uri.parse(url);
        viewIntent.setData(data);
        activity.startActivity(viewIntent);
    }

    /**
     * 请求通讯录权限并读取联系人
     *
     * @param activity
     * @param callback
     */
    public static void getPhoneContacts(final BaseActivity activity, final ModelListCallback<PhoneCtxBean> callback) {

        // Acp runs the READ_CONTACTS request and the query runs only in onGranted. On denial only
        // a banner is shown and callback is never invoked, so callers must not wait on it.
        Acp.getInstance(activity.getApplicationContext()).request(
                new AcpOptions.Builder().setPermissions(Manifest.permission.READ_CONTACTS).build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        List<PhoneCtxBean> beans = new ArrayList<PhoneCtxBean>();
                        // Phone rows only, so DATA1 is the number; Contactables would add e-mail
                        // rows.
                        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                        // The Contactables column names match the Phone table's display-name and
                        // number columns; "phonebook_label" is stored as the bean's first char.
                        String[] projection = {ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME,
                                ContactsContract.CommonDataKinds.Contactables.DATA1,
                                "phonebook_label"
                        };
                        String selection = null;
                        String[] selectionArgs = null;

                        // Rows come back ordered by the primary sort key, so the beans follow that
                        // order.
                        String sortOrder = ContactsContract.CommonDataKinds.Contactables.SORT_KEY_PRIMARY;
                        ContentResolver contentResolver = activity.getApplicationContext().getContentResolver();
                        Cursor cursor = contentResolver.query(uri,
                                projection,
                                selection,
                                selectionArgs,
                                sortOrder);
                        // A null cursor yields an empty list; otherwise each phone row becomes one
                        // bean, so a contact with two numbers appears twice.
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                PhoneCtxBean bean = new PhoneCtxBean();
                                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME));
                                String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DATA1));
                                String firstC = cursor.getString(cursor.getColumnIndex("phonebook_label"));
                                bean.setName(name);
                                bean.setPhone(phone);
                                bean.setFirstChar(firstC);
                                beans.add(bean);
                            }
                            cursor.close();
                        }
                        // Passes the list with its size as a string; the other arguments are fixed
                        // as false and null.
                        callback.call(beans, false, String.valueOf(beans.size()), null, null);
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        NaApplication.getInstance().alertBannerInfo("用户拒绝授权获取通讯录");
                    }
                });
    }

    public static void openNativeMap(BaseActivity activity, double lat, double lng, String name) {
        // Installed map apps are checked in order. The first gets the raw coordinates, which the
        // conversion below treats as BD-09, in a walking-route URI. The second gets a view URI
        // with the coordinates converted to GCJ-02. With neither installed, only a banner is
        // shown.
        if (AppInfoUtils.isPackageInstalled("com.baidu.BaiduMap")) {
            Uri uri = Uri.parse("baidumap://map/direction?destination=latlng:"
                    + lat + "," + lng + "|name:" + name
                    + "&mode=walking&src=andr.example.basicapp");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } else if (AppInfoUtils.isPackageInstalled("com.autonavi.minimap")) {
            // bd09ToGcj02 is called twice, with index 0 taken as latitude and index 1 as
            // longitude.
            String url = "androidamap://viewMap?sourceApplication=goodhelper&poiname="
                    + name + "&lat="
                    + bd09ToGcj02(lat, lng)[0] + "&lng="
                    + bd09ToGcj02(lat, lng)[1] + "&dev=0";
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } else {
            NaApplication.getInstance().alertBannerInfo("仅支持百度地图和高德地图，请安装");
        }
    }

    /**
     * Equal to π × 3000 / 180, about 52.36; it scales the coordinates inside the sine and cosine
     * correction terms.
     */
    private static double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

    // 百度坐标(BD-09)转高德坐标(GCJ-02)，返回{纬度, 经度}
    private static double[] bd09ToGcj02(double bd_lat, double bd_lon) {
        // Removes fixed offsets, then works in polar form. z is the distance from the origin and
        // theta the angle, each nudged by a tiny term (at most 0.00002 and 0.000003, since sine
        // and cosine stay within ±1). The pair is then turned back into longitude and latitude.
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        // Latitude comes first, matching how openNativeMap indexes the result.
        return new double[]{gg_lat, gg_lng};
    }

    /**
     * 调用安装工具安装Apk
     *
     * @param file
     */
    public static void installApk(BaseActivity activity, File file) {
        if (file == null || !file.exists()) {
            NaApplication.getInstance().alertBannerInfo("文件不存在");
            return;
        }
        // 安装应用
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        //执行的数据类型
        intent.setDataAndType(ResourceUtils.getUriFromFile(activity, file), "application/vnd.android.package-archive");
        // The package-archive MIME type routes the Intent to the installer; with no try/catch
        // here, a missing handler or a FileProvider error propagates to the caller.
        activity.startActivity(intent);
    }

    /**
     * 调用其他应用打开
     *
     * @param file
     */
    public static void openFile(BaseActivity activity, File file) {
        if (file == null || !file.exists()) {
            NaApplication.getInstance().alertBannerInfo("文件不存在");
            return;
        }
        try {
            LOGGER.info("【==== 调用其他应用打开附件 ====】" + file.getAbsolutePath());
            Intent intent = new Intent();
            //执行动作
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            String fileName = file.getName();
            String endName = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
            if ("jpg".equalsIgnoreCase(endName)
                    || "jpeg".equalsIgnoreCase(endName)
                    || "png".equalsIgnoreCase(endName)) {
                intent.setDataAndType(ResourceUtils.getUriFromFile(activity, file), "image/*");
            } else if ("mp3".equalsIgnoreCase(endName)
                    || "wma".equalsIgnoreCase(endName)) {
                intent.setDataAndType(ResourceUtils.getUriFromFile(activity, file), "audio/*");
            } else if ("mp4".equalsIgnoreCase(endName)
                    || "3gp".equalsIgnoreCase(endName)
                    || "wmv".equalsIgnoreCase(endName)) {
                intent.setDataAndType(ResourceUtils.getUriFromFile(activity, file), "video/*");
            } else if ("doc".equalsIgnoreCase(endName)) {
                intent.setDataAndType(ResourceUtils.getUriFromFile(activity, file), "application/msword");
            } else if ("docx".equalsIgnoreCase(endName)) {
                intent.setDataAndType(ResourceUtils.getUriFromFile(activity, file), "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            } else if ("xls".equalsIgnoreCase(endName)) {
                intent.setDataAndType(ResourceUtils.getUriFromFile(activity, file), "application/vnd.ms-excel");
            } else if ("xlsx".equalsIgnoreCase(endName)) {
                intent.setDataAndType(ResourceUtils.getUriFromFile(activity, file), "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            } else if ("ppt".equalsIgnoreCase(endName)) {
                intent.setDataAndType(ResourceUtils.getUriFromFile(activity, file), "application/vnd.ms-powerpoint");
            } else if ("pptx".equalsIgnoreCase(endName)) {
                intent.setDataAndType(ResourceUtils.getUriFromFile(activity, file), "application/vnd.openxmlformats-officedocument.presentationml.presentation");
            } else if ("pdf".equalsIgnoreCase(endName)) {
                intent.setDataAndType(ResourceUtils.getUriFromFile(activity, file), "application/pdf");
            } else {
                intent.setDataAndType(ResourceUtils.getUriFromFile(activity, file), "application/*");
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            // Reached when no app handles the type (ActivityNotFoundException) or the Uri cannot
            // be built; the user sees a banner instead of a crash.
            NaApplication.getInstance().alertBannerInfo("无法打开附件，请下载相关软件");
            e.printStackTrace();
        }
    }
}
