// Stand-in for AppUpdate's ExceptionHandler (com.vector.update_app, not served here): told of a
// failure while checking for a new version.
package com.vector.update_app.listener;

public interface ExceptionHandler {
    void onException(Exception e);
}
