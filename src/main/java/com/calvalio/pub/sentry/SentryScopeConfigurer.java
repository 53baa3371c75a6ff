/*
 * Lazily checks, once, whether the optional GscSentryHelper class can be loaded, caching the
 * answer in static flags. configureScope runs initSentry on its first call, then forwards
 * extraData to the helper only if the class was found, swallowing any exception the helper throws.
 * Both methods return at once when PatchProxy reports isSupported.
 */
package com.calvalio.pub.sentry;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.lib.sentry.GscSentryHelper;

import java.util.Map;

/**
 * Sentry scope 配置器 - 动态检测版本
 *
 * 检测 gsc_sentry 模块是否可用：
 * - 可用时正常上报
 * - 不可用时静默忽略，不上报
 */
public class SentryScopeConfigurer {

    /**
     * 缓存检测结果，避免重复检测
     */
    public static boolean initialized = false;
    public static boolean sentryAvailable = false;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 设置 Sentry 的 scope 信息
     *
     * @param extraData extra 数据
     */
    public static void configureScope(Map<String, String> extraData) {
        if (PatchProxy.proxy(new Object[]{extraData}, null, changeQuickRedirect, true, 16777, new Class[]{Map.class}, void.class).isSupported) {
            return;
        }
        // Later calls skip the class lookup because initSentry sets initialized.
        if (!initialized) {
            initSentry();
        }

        // gsc_sentry 不可用时，静默忽略
        if (!sentryAvailable) {
            return;
        }

        try {
            GscSentryHelper.configureScope(extraData);
        } catch (Exception e) {
            // 调用异常时静默忽略，不影响主流程
        }
    }

    /**
     * 初始化 Sentry，检测模块是否可用
     */
    public static void initSentry() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16778, new Class[0], void.class).isSupported) {
            return;
        }
        try {
            // Loading by name avoids a hard dependency, so a missing class lands in the catch
            // instead of failing the caller.
            Class.forName("com.calvalio.lib.sentry.GscSentryHelper");
            sentryAvailable = true;
        } catch (Exception e) {
            sentryAvailable = false;
        }
        // Set whatever the lookup result, so a failed lookup is not retried.
        initialized = true;
    }
}
