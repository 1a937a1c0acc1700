/*
 * A plain key/value pair, used as one header entry in SendDataBean's headList.
 */
package bean;

public class HeadBean {
    public String key;
    public String value;

    @Override
    public String toString() {
        return "HeadBean{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
