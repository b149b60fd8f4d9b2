/*
 * Holds stateless helpers used across the app: manifest meta-data lookup, request signing, cent
 * and millimetre formatting, measurement form parameters, deep copies, and image uploads to
 * Alibaba OSS or Qiniu wrapped in RxJava Observables. Signing runs getSign or getSignObjJson
 * through appendParam into signWith, which ends in md5Hex. Uploads build names with newObjectKey
 * and join the resulting addresses. The only shared state is the SecureRandom used for nonces.
 */
package com.synovo.publicmodel.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UploadManager;
import com.synovo.publicmodel.bean.MeasureModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Shared helpers of the app.
 */
public class CommonUtils {

    /**
     * SecureRandom is thread-safe, so this one instance can serve callers on any thread.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    //上传的目录: 普通图片 / 资质证件
    private static final String DIR_IMAGES = "images/";
    /**
     * Both prefixes end in / because newObjectKey appends the day folder straight after them.
     */
    private static final String DIR_ASSETS = "assets/";

    /**
     * @return the manifest's application meta-data of that name, or null when it has none
     */
    public static String readMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Meta-data values can be ints or booleans in the bundle. Using get with
            // String.valueOf turns an integer 100 into "100", where getString would return null.
            if (info.metaData == null || info.metaData.get(name) == null) {
                return null;
            }
            return String.valueOf(info.metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    //签名用的时间戳: 当前毫秒数
    public static String NumsTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    //签名用的随机串: 16 位数字
    public static String NumsRandom() {
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            // Each digit is drawn on its own from 0 to 9, so the result always has 16 characters
            // and may start with 0.
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * 请求签名: 参数按 key 排序, 去掉空值, 拼成 k=v&k=v, 再拼上 &key=..&timestamp=..&nonce=..
     * (没有参数时不带开头的 &), 取 UTF-8 的 MD5, 大写十六进制。
     *
     * @param params 可以为 null(没有参数)
     */
    public static String getSign(Map<String, String> params, String key, String timestamp, String nonce) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            // TreeMap sorts keys in case-sensitive String order, so the caller's map order never
            // affects the signature. A null key throws NullPointerException here.
            for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
                appendParam(sb, entry.getKey(), entry.getValue());
            }
        }
        return signWith(sb, key, timestamp, nonce);
    }

    /**
     * 同 getSign, 值取 String.valueOf(value)(请求体里的字符串和数字)
     */
    public static String getSignObjJson(Map<String, Object> params, String key, String timestamp, String nonce) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
                // Values go through String.valueOf, so an Integer 5 signs as "5", a Double 5.0 as
                // "5.0", and a nested object as its toString().
                appendParam(sb, entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        return signWith(sb, key, timestamp, nonce);
    }

    private static void appendParam(StringBuilder sb, String name, String value) {
        // Null and empty values are skipped entirely, but a whitespace-only value is kept. For
        // example, {a="", b="2"} contributes only b=2.
        if (value == null || value.isEmpty()) {
            return;
        }
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(name).append('=').append(value);
    }

    private static String signWith(StringBuilder sb, String key, String timestamp, String nonce) {
        // For example, params {b="2", a="1"} with key k, timestamp t and nonce n hash
        // "a=1&b=2&key=k&timestamp=t&nonce=n". With no params, the text is
        // "key=k&timestamp=t&nonce=n".
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append("key=").append(key)
                .append("&timestamp=").append(timestamp)
                .append("&nonce=").append(nonce);
        return md5Hex(sb.toString()).toUpperCase(Locale.US);
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                // Masking with 0xff makes negative bytes print as two hex digits, so the 16 digest
                // bytes give 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }

    //分转元, 两位小数: 1250 -> "12.50"
    public static String countPrice(int cents) {
        // valueOf(unscaled, 2) moves the decimal point without floating point; negative amounts
        // keep their sign, so -5 gives "-0.05".
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    //分转元, 去掉多余的 0: 2000 -> "20", 2050 -> "20.5"
    public static String countPrice0(int cents) {
        // stripTrailingZeros turns 2000 cents into 2E+1, so toPlainString is needed to print "20".
        return BigDecimal.valueOf(cents, 2).stripTrailingZeros().toPlainString();
    }

    //取整到元(四舍五入), 仍以分为单位: 1325 -> 1300, 1350 -> 1400
    public static int countPriceYuan(int cents) {
        // Math.round rounds halves toward positive infinity, so -150 gives -1.5, then -1, then
        // -100.
        return (int) Math.round(cents / 100.0) * 100;
    }

    //测量尺寸毫米转厘米, 去掉多余的 0: 1234 -> "123.4", 1200 -> "120"
    public static String getFormatNum(int mm) {
        // DecimalFormat uses the default locale's symbols, so the decimal separator can be a comma
        // on some devices.
        return new DecimalFormat("0.#").format(mm / 10.0);
    }

    /**
     * @param imgs 逗号分隔的图片地址
     * @return 第一张(跳过空项), 没有时为 ""
     */
    public static String getTaskImgFirst(String imgs) {
        if (imgs != null) {
            // Entries that StringUtils.isStringEmpty rejects are skipped, and the first one
            // accepted is returned trimmed.
            for (String img : imgs.split(",")) {
                if (!StringUtils.isStringEmpty(img)) {
                    return img.trim();
                }
            }
        }
        return "";
    }

    /**
     * 测量宽高备注标签的查询编码, 由这些条件拼成:
     * "measure_wh_{windowType}_{position}_{categoryId}_{curtainBox}_{plasterLine}"
     *
     * @param windowType 窗型或标签窗型
     * @param position   0 普通窗, 1 飘窗内, 2 飘窗外
     */
    public static String getWidthTag(int windowType, int position, Long categoryId, int curtainBox, int plasterLine) {
        // A null categoryId is concatenated as "null", so (4, 0, null, 1, 0) gives
        // "measure_wh_4_0_null_1_0".
        return "measure_wh_" + windowType + "_" + position + "_" + categoryId + "_" + curtainBox + "_" + plasterLine;
    }

    /**
     * 测量记录转成测量添加/修改接口的表单参数: 参数名即 MeasureBean 的字段名, 值为字符串;
     * 空值不传。measureSon 由调用方另放在 "fullWallMeasure" 里, edit / cache 只是本地状态, 都不在其中。
     */
    public static Map<String, String> getMeasureMap(MeasureModel.MeasureBean bean) {
        // Gson leaves out null fields by default, so unset values produce no parameter, while a
        // numeric 0 is still sent as "0".
        JsonObject json = new Gson().toJsonTree(bean).getAsJsonObject();
        json.remove("measureSon");
        json.remove("edit");
        json.remove("cache");
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            // getAsString throws for a JsonObject or JsonArray, so any nested field left in
            // MeasureBean other than the three removed above fails here.
            params.put(entry.getKey(), entry.getValue().getAsString());
        }
        return params;
    }

    /**
     * 列表的深拷贝(经 Java 序列化), 改动拷贝里的对象不影响原列表
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> List<T> deepCopy(List<T> src) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // Copying into an ArrayList first means the written list is serializable even when
            // src's own class is not. Every element and everything it refers to must be
            // Serializable; otherwise writeObject throws, and that is rethrown as
            // IllegalStateException.
            out.writeObject(new ArrayList<>(src));
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return (List<T>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("deepCopy failed", e);
        }
    }

    //手机号: 1 开头的 11 位数字, 第二位 3-9
    public static boolean isMobileNum(String mobile) {
        // For example, "13800138000" passes, while spaces, a +86 prefix or 12 digits fail.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    //微信分享的 transaction: 类型加时间
    public static String buildTransaction(String type) {
        // For example, type "img" gives "img" followed by the current milliseconds; a null type
        // gives the milliseconds only.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    //微信分享的缩略图(png)
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG ignores the quality value. The bitmap is recycled only after it has been compressed,
        // and the caller must not use it after passing needRecycle as true.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        return output.toByteArray();
    }

    /**
     * 把本地图片依次上传到阿里云 OSS(调用方已按 ossStsToken 建好 client)。
     *
     * @param fileUrl 文件访问地址的前缀(以 / 结尾), 拼上对象名就是图片地址
     * @return 订阅后在当前线程上传, 全部成功时发出一次: 各图片地址用逗号连接; 任一失败则 onError
     */
    public static Observable<String> upLoadOss(String bucketName, List<String> filePaths, OSSClient oss, String fileUrl) {
        return putOss(DIR_IMAGES, bucketName, filePaths, oss, fileUrl);
    }

    /**
     * 同 upLoadOss, 用于营业执照等资质证件, 放在 OSS 的 assets 目录
     */
    public static Observable<String> upLoadOssAssets(String bucketName, List<String> filePaths, OSSClient oss, String fileUrl) {
        return putOss(DIR_ASSETS, bucketName, filePaths, oss, fileUrl);
    }

    private static Observable<String> putOss(final String dir, final String bucketName, final List<String> filePaths,
                                             final OSSClient oss, final String fileUrl) {
        // fromCallable defers the work: nothing is uploaded until subscription, and putObject then
        // blocks on the subscribing thread unless subscribeOn moves it.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                List<String> urls = new ArrayList<>();
                // Uploads run one at a time. If the third of five fails, the first two are already
                // stored, but no address is emitted and the error goes to onError.
                for (String path : filePaths) {
                    String objectKey = newObjectKey(dir, path);
                    oss.putObject(new PutObjectRequest(bucketName, objectKey, path));
                    urls.add(fileUrl + objectKey);
                }
                return join(urls);
            }
        });
    }

    /**
     * 把本地图片依次上传到七牛(token 来自 qiNiuUpToken); 已是网址的图片(已上传过, 如已存记录或缓存记录的图片)原样保留。
     *
     * @param imgUrl 文件访问地址的前缀(以 / 结尾), 拼上 key 就是图片地址
     * @return 订阅后在当前线程上传, 全部成功时发出一次: 各图片地址用逗号连接; 任一失败则 onError
     */
    public static Observable<String> upLoad(final List<String> filePaths, final UploadManager uploadManager,
                                            final String token, final String imgUrl) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                List<String> urls = new ArrayList<>();
                for (String path : filePaths) {
                    // Any path that starts with "http", including "https", is passed through
                    // unchanged and keeps its place in the output order.
                    if (path.startsWith("http")) {
                        urls.add(path);
                        continue;
                    }
                    String key = newObjectKey(DIR_IMAGES, path);
                    ResponseInfo info = uploadManager.syncPut(path, key, token, null);
                    // syncPut reports failure in its ResponseInfo rather than by throwing, so this
                    // check raises an exception that fromCallable delivers to onError.
                    if (info == null || !info.isOK()) {
                        throw new Exception("upload failed: " + path + " " + (info == null ? "" : info.error));
                    }
                    urls.add(imgUrl + key);
                }
                return join(urls);
            }
        });
    }

    //对象名: 目录/日期/随机名.扩展名
    private static String newObjectKey(String dir, String path) {
        String ext = ".jpg";
        int dot = path.lastIndexOf('.');
        // The extension is kept only if its dot comes after the last slash and is not the final
        // character. For example, "/sd/a.png" gives ".png", while "/sd.dir/photo" and "a." both
        // fall back to ".jpg".
        if (dot > path.lastIndexOf('/') && dot < path.length() - 1) {
            ext = path.substring(dot);
        }
        // The day uses the device's time zone. A new SimpleDateFormat is built per call because
        // that class is not thread-safe.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // A UUID without dashes is 32 hex characters, giving names such as images/yyyyMMdd/<32
        // hex>.png that do not clash between uploads.
        return dir + day + "/" + UUID.randomUUID().toString().replace("-", "") + ext;
    }

    private static String join(List<String> items) {
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            // An empty list gives "", so an upload with no paths emits an empty string rather than
            // an error.
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(item);
        }
        return sb.toString();
    }
}
