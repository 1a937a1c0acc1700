/*
 * OrderedMap whose get and getAt cast each stored value to T on the way out.
 */
package com.ixrarel.mobile.android.util2;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.model.OrderedMap;

/**
 * Map 的扩展，不对存储数据进行类型检查，但是在使用的时候会根据 T 类型对返回的数据做对应的类型转换。
 * 虽然不是强类型检查，但是可以尽量防止转换错误的发生。如果出现错误则抛出 ClassCastException。
 * 因为 java 的实现方式是增加了 T 类型的代理类型，因此不能在类的定义阶段做类型兼容检查。
 * 如果希望检查存储数据的类型，应在存储操作处进行相关的类型检查或验证。
 *
 */
public class TypedAccessor<T> extends OrderedMap {

    public TypedAccessor() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public T get(Object key) {
        // T is erased, so this cast checks nothing; a ClassCastException surfaces where the caller
        // assigns the result.
        return (T) super.get(key);
    }

    @Override
    public T getAt(int index) {
        return (T) super.getAt(index);
    }
}
