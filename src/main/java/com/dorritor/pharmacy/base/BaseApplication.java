/*
 * Starts OkGo once for the whole process. It keeps the application in a static field so that code
 * without a Context can reach it through getApplication().
 */
package com.dorritor.pharmacy.base;

import android.app.Application;
import android.content.Context;

import com.dorritor.pharmacy.util.User;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;

public class BaseApplication extends Application {
    private static BaseApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before initOkGo, which reads the token through this field.
        application = this;
        OkGo.getInstance().init(this);
        initOkGo();
    }

    public static Context getApplication() {
        return application;
    }

    /**
     * Sends the stored login token with every request; called again after each login.
     */
    public static void initOkGo() {
        HttpHeaders headers = new HttpHeaders();
        headers.put("Token", User.getInstance(application).getToken());
        OkGo.getInstance().addCommonHeaders(headers);
    }
}
