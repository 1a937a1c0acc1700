/*
 * Describes one page by group, name and file, turning null or empty parts into "" so that paths,
 * equality and hashing never see null; url is a separate mutable field that equality ignores.
 */
package com.teldalin.campo.page;

import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

public class Page {
    // 分组信息不可变
    // 该配置定义用于标识一个分组
    private String group;
    // 该配置定义用于标识同一分组下的哪一页
    private String name;
    // url or file
    // 该配置定义用于配置一页对应的URL或本地页面
    private String file;
    // 对应的url
    private String url;

    /**
     * Null or empty arguments become "", so Page(null, "help", x) has group "", and every getter
     * except getUrl returns a non-null value.
     */
    public Page(String group, String name, String file) {
        if (TextUtils.isEmpty(name)) {
            name = "";
        }

        if (TextUtils.isEmpty(file)) {
            file = "";
        }

        if (TextUtils.isEmpty(group)) {
            group = "";
        }

        this.name = name;
        this.file = file;
        this.group = group;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * An empty group returns the file as is, so absolute URLs pass through unchanged; otherwise
     * group and file are joined with a slash, e.g. ("corpCert", "certIndex", "index.html") gives
     * "corpCert/index.html".
     */
    public String getFullPath() {
        if (TextUtils.isEmpty(group)) {
            return file;
        }
        return joinPath(group, file);
    }

    /**
     * An empty subPackage falls back to getFullPath(), and an empty group returns the bare file.
     */
    public String resolvePath(String subPackage) {
        if (TextUtils.isEmpty(subPackage)) {
            return getFullPath();
        }
        if (TextUtils.isEmpty(group)) {
            return file;
        }
        return joinPath(group, subPackage, file);
    }

    public String getFile() {
        return file;
    }

    private static String joinPath(String group, String subPackage, String file) {
        return String.format("%s/%s", group, file);
    }

    private static String joinPath(String group, String file) {
        return String.format("%s/%s", group, file);
    }

    /**
     * Fields are compared directly because the constructor guarantees they are non-null; the same
     * three fields feed hashCode, which keeps the two consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Page temp = (Page) o;

        return group.equals(temp.group)
                && name.equals(temp.name)
                && file.equals(temp.file);
    }

    @Override
    public int hashCode() {
        int result = group.hashCode();
        result = 31 * result + name.hashCode();
        result = 31 * result + file.hashCode();
        return result;
    }
}
