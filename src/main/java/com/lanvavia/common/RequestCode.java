package com.lanvavia.common;

public class RequestCode {

    public static int RECORDE_SHOW = 10004;
}
