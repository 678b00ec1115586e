// Stand-in for the Umeng social share SDK's settings (com.umeng.socialize.Config), which no package
// registry serves.
package com.umeng.socialize;

public class Config {

    /** Whether the share editor is shown before sending; the stand-in has no editor. */
    public static boolean OpenEditor = true;
}
