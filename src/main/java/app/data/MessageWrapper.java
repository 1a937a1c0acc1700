/*
 * Pairs an int code with any payload object. create fills both in one call; MgtManager uses it
 * with code 0.
 */
package app.data;

import cn.dalderel.nuwa.Hack;

public class MessageWrapper {
    public int what = 0;
    public Object obj = null;

    public MessageWrapper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static MessageWrapper create(int what, Object obj) {
        MessageWrapper msg = new MessageWrapper();
        msg.what = what;
        msg.obj = obj;
        return msg;
    }
}
