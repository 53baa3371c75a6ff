/*
 * Returns a new QooAppPayServiceImpl on every getPayService call, so each caller gets its own
 * instance.
 */
package com.gs.android.base.platform;

import com.gs.android.base.service.IQooAppPayService;
import com.gs.android.qooapppaylib.QooAppPayServiceImpl;

/**
 * The global_9626_qooapp platform: pays through QooApp.
 */
public class Global9626QooApp implements IPlatform {
    @Override
    public IQooAppPayService getPayService() {
        return new QooAppPayServiceImpl();
    }
}
