/*
 * A Hashtable of String keys to Object values; null keys or values throw.
 */
package com.eltetec.bean;

import java.util.Hashtable;

public class BeanHttpRequest extends Hashtable<String, Object> {

	private static final long serialVersionUID = 1L;

}
