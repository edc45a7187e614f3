/*
 * Empty serializable type with no fields or behaviour.
 */
package com.torlalix.zixun.bean;

import java.io.Serializable;

public class MessageBean implements Serializable {
}
