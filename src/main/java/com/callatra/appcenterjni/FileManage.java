package com.callatra.appcenterjni;

/**
 * 文件操作，与 com.pack.FileManage 相同
 */
public class FileManage extends com.pack.FileManage {
}
