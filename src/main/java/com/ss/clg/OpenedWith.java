/*
 * Plain holder pairing a launch URL with its string parameters; both start null.
 */
package com.ss.clg;

import java.util.HashMap;

class OpenedWith {
    public HashMap<String, String> Params;
    public String Url;
}
