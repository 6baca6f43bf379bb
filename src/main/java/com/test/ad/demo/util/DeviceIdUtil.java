/*
 * Resolves one identifier for the device and caches it in a static field for the life of the
 * process. The first lookup takes, in order, an OAID stored in the "device_id_prefs" file, a
 * previously saved ID, or a new MD5 of hardware, screen and system identifiers, which it then
 * saves; an OAID is used but never saved as the ID. Because the cache is never refreshed, setOaid
 * affects the result only if called before the first getDeviceId or after clearDeviceId. The
 * remaining public methods log or score how reliable these inputs are.
 */
package com.test.ad.demo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 设备ID工具类
 * 支持重新安装应用后保持设备ID一致性
 */
public class DeviceIdUtil {
    private static final String TAG = "DeviceIdUtil";
    private static final String PREF_NAME = "device_id_prefs";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_OAID = "oaid";
    
    private static String sDeviceId;
    /**
     * Separate from AdReportUtil's OAID field and preferences file; nothing here keeps the two in
     * step.
     */
    private static String sOaid;
    
    /**
     * 获取设备ID
     * 优先级：OAID > 本地存储的设备ID > 新生成的稳定设备ID
     * 
     * @param context 上下文
     * @return 设备ID
     */
    public static String getDeviceId(Context context) {
        if (sDeviceId != null) {
            return sDeviceId;
        }
        
        // 1. 优先尝试获取OAID
        String oaid = getOaid(context);
        // An OAID found here becomes the ID but is not saved under KEY_DEVICE_ID, so if the OAID
        // is later cleared the next lookup falls through to a different saved or generated value.
        if (!TextUtils.isEmpty(oaid)) {
            sDeviceId = oaid;
            return sDeviceId;
        }
        
        // 2. 尝试从SharedPreferences获取已生成的设备ID
        String savedDeviceId = getSavedDeviceId(context);
        if (!TextUtils.isEmpty(savedDeviceId)) {
            sDeviceId = savedDeviceId;
            return sDeviceId;
        }
        
        // 3. 生成基于设备信息的稳定ID
        sDeviceId = generateStableDeviceId(context);
        // Saved so later processes stop at the second step instead of regenerating.
        saveDeviceId(context, sDeviceId);
        return sDeviceId;
    }
    
    /**
     * 获取OAID
     */
    public static String getOaid(Context context) {
        if (sOaid != null) {
            return sOaid;
        }
        
        // A null context throws here. With no stored OAID the field stays null, so each call
        // re-reads preferences until one is set.
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        sOaid = prefs.getString(KEY_OAID, null);
        return sOaid;
    }
    
    /**
     * 设置OAID
     */
    public static void setOaid(Context context, String oaid) {
        // Null or empty values are ignored, leaving any earlier OAID in place; a new value does
        // not replace an already cached device ID.
        if (!TextUtils.isEmpty(oaid)) {
            sOaid = oaid;
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            prefs.edit().putString(KEY_OAID, oaid).apply();
            Log.i(TAG, "OAID已保存: " + oaid);
        }
    }
    
    
    /**
     * 生成基于设备信息的稳定ID
     * 使用设备厂商、型号、品牌等相对稳定的信息
     */
    private static String generateStableDeviceId(Context context) {
        StringBuilder sb = new StringBuilder();
        
        try {
            // 基础设备信息（这些信息在重新安装后保持不变）
            sb.append(Build.MANUFACTURER);
            sb.append(Build.MODEL);
            sb.append(Build.BRAND);
            sb.append(Build.DEVICE);
            sb.append(Build.PRODUCT);
            sb.append(Build.BOARD);
            sb.append(Build.HARDWARE);
            sb.append(Build.CPU_ABI);
            
            // API 21+ 支持多ABI
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                sb.append(Build.SUPPORTED_ABIS[0]);
            }
            
            // 屏幕信息: the panel's real size, short side first, and its stable density, so neither
            // rotation nor the display size setting changes them
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
            // Ordering by size makes portrait and landscape agree: 1080×2400 and 2400×1080 both
            // append 1080 then 2400.
            sb.append(Math.min(dm.widthPixels, dm.heightPixels));
            sb.append(Math.max(dm.widthPixels, dm.heightPixels));
            sb.append(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? DisplayMetrics.DENSITY_DEVICE_STABLE : dm.densityDpi);
            
            // 尝试获取 ANDROID_ID（可能为null或已知的无效值）
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Left out when missing or equal to this excluded value, so such devices hash hardware
            // and screen data only; a changed ANDROID_ID changes the generated ID.
            if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
                sb.append(androidId);
            }
            
            // 尝试获取设备序列号（Android 8.0+ 无权限）
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // Only attempted below API 26; from that level the serial never contributes.
                try {
                    String serial = Build.SERIAL;
                    if (!TextUtils.isEmpty(serial) && !"unknown".equals(serial)) {
                        sb.append(serial);
                    }
                } catch (SecurityException e) {
                    Log.w(TAG, "无法获取设备序列号，缺少权限");
                }
            }
            
            // 如果以上信息都为空，使用备用方案
            if (sb.length() == 0) {
                sb.append("fallback_");
                sb.append(Build.MANUFACTURER);
                sb.append(Build.MODEL);
                sb.append(System.currentTimeMillis());
            }
            
            // 生成MD5哈希
            String deviceId = md5(sb.toString());
            // deviceId is 32 lowercase hex characters, or the raw composite text if md5 failed.
            Log.i(TAG, "生成的稳定设备ID: " + deviceId);
            Log.d(TAG, "设备信息组合: " + sb.toString());
            
            return deviceId;
        } catch (Exception e) {
            // Reached on any exception, such as a null context at getSystemService; this value
            // depends only on manufacturer, model and brand, so every device of that model gets
            // the same ID.
            Log.e(TAG, "生成稳定设备ID失败: " + e.getMessage());
            // 最后的备用方案
            return md5("fallback_" + Build.MANUFACTURER + Build.MODEL + Build.BRAND);
        }
    }
    
    /**
     * 获取保存的设备ID
     */
    private static String getSavedDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getString(KEY_DEVICE_ID, null);
    }
    
    /**
     * 保存设备ID
     */
    private static void saveDeviceId(Context context, String deviceId) {
        // An empty ID is never stored, so the next process would generate again.
        if (!TextUtils.isEmpty(deviceId)) {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
            Log.i(TAG, "设备ID已保存: " + deviceId);
        }
    }
    
    /**
     * MD5哈希
     */
    private static String md5(String input) {
        try {
            // Each byte is masked to 0–255 and written as two hex digits, e.g. 5 becomes "05".
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(input.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // On failure the unhashed input is returned, so the ID can be a long readable string
            // instead of 32 hex characters.
            Log.e(TAG, "MD5哈希失败: " + e.getMessage());
            return input; // 返回原始输入作为备用
        }
    }
    
    /**
     * 清除设备ID缓存
     */
    public static void clearDeviceId(Context context) {
        // Clears both caches and the whole preferences file, stored OAID included, while
        // AdReportUtil's OAID copy is untouched; the next getDeviceId generates again from the
        // same device inputs.
        sDeviceId = null;
        sOaid = null;
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        prefs.edit().clear().apply();
        Log.i(TAG, "设备ID缓存已清除");
    }
    
    /**
     * 测试设备ID获取（用于调试）
     */
    public static void testDeviceId(Context context) {
        Log.i(TAG, "=== 设备ID测试开始 ===");
        Log.i(TAG, "设备ID: " + getDeviceId(context));
        Log.i(TAG, "OAID: " + getOaid(context));
        // Generates a fresh value without saving or caching it, so it can be compared with the
        // resolved ID; the two differ when the resolved ID came from an OAID or the inputs have
        // changed.
        Log.i(TAG, "新生成的设备ID: " + generateStableDeviceId(context));
        
        // 验证重新安装一致性
        validateReinstallConsistency(context);
        
        Log.i(TAG, "=== 设备ID测试结束 ===");
    }
    
    /**
     * 验证重新安装后设备ID的一致性
     * 检查设备信息是否稳定
     */
    public static void validateReinstallConsistency(Context context) {
        Log.i(TAG, "=== 重新安装一致性验证 ===");
        
        // 检查设备信息的稳定性
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String brand = Build.BRAND;
        String device = Build.DEVICE;
        String product = Build.PRODUCT;
        String board = Build.BOARD;
        String hardware = Build.HARDWARE;
        // Logged for reference only; the fingerprint is part of neither the stability check nor
        // the generated ID.
        String fingerprint = Build.FINGERPRINT;
        
        Log.i(TAG, "设备制造商: " + manufacturer);
        Log.i(TAG, "设备型号: " + model);
        Log.i(TAG, "设备品牌: " + brand);
        Log.i(TAG, "设备代号: " + device);
        Log.i(TAG, "产品名称: " + product);
        Log.i(TAG, "主板: " + board);
        Log.i(TAG, "硬件: " + hardware);
        Log.i(TAG, "指纹: " + fingerprint);
        
        // 检查设备信息的稳定性
        boolean isStable = !TextUtils.isEmpty(manufacturer) && 
                          !TextUtils.isEmpty(model) && 
                          !TextUtils.isEmpty(brand) &&
                          !"unknown".equals(manufacturer) &&
                          !"unknown".equals(model);
        
        // isStable needs non-empty manufacturer, model and brand, but only manufacturer and model
        // are compared with "unknown".
        Log.i(TAG, "设备信息稳定性: " + (isStable ? "稳定" : "不稳定"));
        
        if (isStable) {
            Log.i(TAG, "✅ 重新安装后设备ID应该保持一致");
        } else {
            Log.w(TAG, "⚠️ 设备信息不完整，重新安装后设备ID可能改变");
        }
        
        Log.i(TAG, "=== 重新安装一致性验证结束 ===");
    }
    
    /**
     * 获取设备稳定性评分
     * @param context 上下文
     * @return 评分 (0-100, 越高越稳定)
     */
    public static int getDeviceStabilityScore(Context context) {
        // Sums fixed weights: 40 for OAID, 10 each for manufacturer, model and brand, 20 for
        // ANDROID_ID and 10 for serial, 100 at most. Example: on API 30 with an OAID and all other
        // inputs valid the score is 40+30+20 = 90, as the serial is never checked from API 26.
        int score = 0;
        
        // OAID可用性 (40分) - 最稳定
        String oaid = getOaid(context);
        if (!TextUtils.isEmpty(oaid)) {
            score += 40;
            Log.i(TAG, "OAID可用: +40分");
        }
        
        // 设备基础信息 (30分)
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String brand = Build.BRAND;
        
        if (!TextUtils.isEmpty(manufacturer) && !"unknown".equals(manufacturer)) {
            score += 10;
        }
        if (!TextUtils.isEmpty(model) && !"unknown".equals(model)) {
            score += 10;
        }
        if (!TextUtils.isEmpty(brand) && !"unknown".equals(brand)) {
            score += 10;
        }
        
        // ANDROID_ID可用性 (20分)
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
            score += 20;
        }
        
        // 设备序列号可用性 (10分)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                String serial = Build.SERIAL;
                if (!TextUtils.isEmpty(serial) && !"unknown".equals(serial)) {
                    score += 10;
                }
            } catch (SecurityException e) {
                // 权限不足，跳过
            }
        }
        
        Log.i(TAG, "设备稳定性评分: " + score + "/100");
        return score;
    }
}
