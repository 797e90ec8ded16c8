// Stand-in for loginshare's platforms.
package com.blackchopper.loginshare.model;

public enum Type {
    WECHAT, WECHAT_MOMENT
}
