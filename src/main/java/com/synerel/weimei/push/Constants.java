/*
 * Holds the server addresses used for push: several HTTP endpoints, each built on
 * NOTIFICATION_BASE, and the MQTT broker address with its tcp scheme and port.
 */
package com.synerel.weimei.push;

public class Constants {
    public static final String NOTIFICATION_BASE = "http://mp.shop.example";
    public static final String NOTIFICATION_GET_PUSH_MODE = NOTIFICATION_BASE + "/apns/message_delivery_mode";
    
    /**
     * The trailing question mark lets callers append a query string directly.
     */
    public static final String NOTIFICATION_REGISTER = NOTIFICATION_BASE + "/apns/device_reg?";
    public static final String NOTIFICATION_RECEIVE_LINK = NOTIFICATION_BASE + "/apns/get_single_msg?";
    public static final String NOTIFICATION_OPEN_MSG = NOTIFICATION_BASE + "/apns/message_open?";
    
    public static final String NOTIFICATION_MQTT_HOST = "tcp://gw.mp.shop.example:18080";

}
