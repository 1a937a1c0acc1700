package com.ixrarel.mobile.util;

import cn.dalderel.nuwa.Hack;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

/**
 * 文件 IO 帮助
 * <p>
 */
public final class IoUtils {

    /**
     * No instances are made. The branch never runs; it only keeps a reference to Hack inside this
     * class, and the same pattern appears in every constructor below.
     */
    private IoUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    /**
     * UTF-8 字符映射
     */
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * 获取在类中实现的范型接口的类型（automatic inference the responseType when implements callback interface）
     *
     * @param raw      要处理的接口的 {@link Class} 类型
     * @param subInter 要获取定义好的范型的接口实例
     * @param index    要获取的范型索引
     * @return 接口定义在接口范型处的 {@link Type} 类型
     */
    public static <T> Type getGenericArgument(Class<T> raw, Object subInter, int index) {
        // Only interfaces declared directly on the runtime class of subInter are searched.
        // Interfaces inherited from a superclass, or implemented raw, are not found, and the
        // method then returns null.
        for (Type type : subInter.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType) {
                ParameterizedType param = (ParameterizedType) type;
                Type itfclz = param.getRawType();
                // An identity compare is enough here because a Class object is unique for its
                // loader.
                if (itfclz == raw) {
                    Type[] typeargs = param.getActualTypeArguments();
                    // An index past the declared type arguments returns null instead of throwing.
                    if (typeargs.length > index) {
                        return typeargs[index];
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取在类中实现的范型接口的第一个范型类型
     *
     * @param raw      要处理的接口的 {@link Class} 类型
     * @param subInter 要获取定义好的范型的接口实例
     * @return 接口定义在接口范型处的 {@link Type} 类型
     */
    public static <T> Type getGenericArgument(Class<T> raw, Object subInter) {
        // Index 0 is the first type argument, e.g. String for an implementation of
        // Callback<String>.
        return getGenericArgument(raw, subInter, 0);
    }

    /**
     * 关闭一个实现了 {@link Closeable} 接口的对象
     *
     * @param closeable 要关闭的 {@link Closeable} 实例对象
     */
    public static void closeQuietly(Closeable closeable) {
        // A null argument does nothing. Any Throwable from close, Errors included, is swallowed,
        // so callers cannot detect a failed close.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable t) {
                // ignore
            }
        }
    }

    /**
     * 将一个输入流的内容复制到输出流
     *
     * @param in  要读取的 {@link InputStream} 实例对象
     * @param out 要写入的 {@link OutputStream} 实例对象
     * @throws IOException IO 错误
     */
    public static void copy(InputStream in, OutputStream out)
            throws IOException {
        // A stream that is already buffered is used as is, so it is not wrapped twice.
        if (!(in instanceof BufferedInputStream)) {
            in = new BufferedInputStream(in);
        }

        if (!(out instanceof BufferedOutputStream)) {
            // The wrapper is a local, so the caller's streams are never closed or replaced here.
            out = new BufferedOutputStream(out);
        }

        int n;
        byte[] tmp = new byte[1024];
        // read returns -1 only at end of stream, and each chunk is at most 1024 bytes. For
        // example, 2500 bytes may arrive as 1024, 1024 and 452.
        while ((n = in.read(tmp)) != -1) {
            out.write(tmp, 0, n);
        }
        // Without this flush, the last partial buffer would stay in the wrapper and be lost.
        // Neither stream is closed.
        out.flush();
    }
}
