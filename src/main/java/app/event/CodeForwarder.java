/*
 * Adapts the network listener's onCode so that each code goes to ListenerDispatcher, which calls
 * every registered MessageListener.
 */
package app.event;

import cn.dalderel.nuwa.Hack;

import network.NetworkListener;

public class CodeForwarder implements NetworkListener {
    public CodeForwarder() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCode(int code) {
        ListenerDispatcher.getInstance().dispatchCode(code);
    }
}
