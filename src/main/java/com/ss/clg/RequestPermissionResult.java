/*
 * Gson payload sent to Unity: the request code plus each permission name mapped to its grant
 * result.
 */
package com.ss.clg;

import java.util.HashMap;

class RequestPermissionResult {
    public int RequestCode;
    public HashMap<String, Integer> Results = new HashMap<String, Integer>();
}
