/*
 * Builds a view intent for a route path and starts it from the application context. build wraps
 * the intent in a Postcard, each with method adds an extra and returns the same Postcard for
 * chaining, and navigation starts it.
 */
package com.base.router.launcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.gs.android.base.config.GameModel;

/**
 * Starts the activity that the manifest declares for a path (an intent filter on
 * gsrouter://route + path), with the extras given.
 */
public class Router {
    private static final Router INSTANCE = new Router();

    public static Router getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    public static class Postcard {
        private final Intent intent;

        Postcard(String path) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("gsrouter://route" + path)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        public Postcard withBoolean(String key, boolean value) {
            intent.putExtra(key, value);
            return this;
        }

        public Postcard withBundle(String key, Bundle value) {
            intent.putExtra(key, value);
            return this;
        }

        public void navigation() {
            Context context = GameModel.getApplicationContext();
            // Tying the intent to this app's package means only this app's own intent filters can
            // match the route.
            context.startActivity(intent.setPackage(context.getPackageName()));
        }
    }
}
