/*
 * Lets start-up code get the pay service without naming the platform class.
 */
package com.gs.android.base.platform;

import com.gs.android.base.service.IQooAppPayService;

/**
 * A build's platform: hands out the pay service of that platform.
 */
public interface IPlatform {
    IQooAppPayService getPayService();
}
