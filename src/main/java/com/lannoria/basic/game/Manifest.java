/*
 * Holds a single custom permission name as a string constant.
 */
package com.lannoria.basic.game;

public final class Manifest {

    public static final class permission {
        public static final String baidu = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.come.jinse.djddzyhfhd.baidu";
    }
}
