/*
 * Builds, without starting, a ProcessBuilder that runs a named program from a given directory with
 * optional arguments, and holds a static integer state that isReady reports on.
 */
package com.esri.arcgis.common.util;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 生成密钥的函数使用的进行类
 */
public class KeyToolProcessUtil {

    private static int state = 0;

    // 初始状态
    static {
        // The static block moves the initial 0 to 4, so isReady returns 0 until some caller runs
        // setState(0).
        if (getState() == 0) {
            setState(4);
        }
    }

    /**
     * 构造密钥生成的ProcessBuilder
     *
     * @param jdkHomePath  JDK的路径 <JDK_PATH>/bin/
     * @param keytoolProg  工具程序名
     * @param keytoolParam 工具命令参数
     * @return ProcessBuilder
     */
    public static ProcessBuilder generateKeytoolProcessBuilder(
            String jdkHomePath, String keytoolProg, String[] keytoolParam) {

        ProcessBuilder processBuilder = new ProcessBuilder();

        Path keytoolPath = Paths.get(jdkHomePath);
        processBuilder.directory(keytoolPath.toFile());

        List<String> keytoolArray = new ArrayList<String>();
        // The program path is resolved against the working directory and made absolute, e.g.
        // directory "/jdk/bin" and "keytool" give "/jdk/bin/keytool".
        keytoolArray.add(
                keytoolPath.resolve(keytoolProg).toAbsolutePath().toString());

        if (keytoolParam != null) {
            Collections.addAll(keytoolArray, keytoolParam);
        }

        // Error output is merged into standard output so a caller reads a single stream.
        processBuilder.redirectErrorStream(true);

        return processBuilder.command(keytoolArray);
    }

    /**
     * 设置当前状态
     *
     * @param state int
     */
    public static void setState(int state) {
        KeyToolProcessUtil.state = state;
    }

    /**
     * 获取当前状态
     *
     * @return int
     */
    public static int getState() {
        return state;
    }

    /**
     * 状态为0时返回1，否则返回0
     *
     * @return int
     */
    public static int isReady() {
        int rtn = 0;
        if (getState() == 0) {
            rtn = 1;
        }
        return rtn;
    }
}
